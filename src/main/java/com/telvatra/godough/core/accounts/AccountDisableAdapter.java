/*
 * Paged sticky-section list adapter bound to one account, which disables every row when that
 * account is a credit card and otherwise leaves row enablement to the base adapter. Both
 * constructors pass the same fixed flag and zero to the base; the shorter one supplies a default
 * styled list-item layout.
 */
package com.telvatra.godough.core.accounts;

import android.content.Context;

import com.telvatra.android.util.adapter.SectionRenderer;
import com.telvatra.android.util.adapter.StickyPagedAdapter;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.model.GoDoughAccount;

public class AccountDisableAdapter<T> extends StickyPagedAdapter {

    GoDoughAccount account;

    public AccountDisableAdapter(Context context, int sectionResId, int textViewResId, SectionRenderer<T> sectionRenderer, int pageSize, GoDoughAccount value)
    {
        super(context, true, 0, pageSize, sectionRenderer, sectionResId);
        account = value;
    }

    public AccountDisableAdapter(Context context, SectionRenderer<T> sectionRenderer, int pageSize, GoDoughAccount value)
    {
        super(context, true, 0, pageSize, sectionRenderer, ResourceIds.Layout.jha_list_item_styled_layout);
        account = value;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // The check uses only the account and never the position, so a credit-card account
        // disables all rows at once.
        if (account.getAccountType().equals("Credit Card"))
        {
            return false;
        }
        return super.isEnabled(position);
    }
}
