/*
 * Loads the deposit history from DepositService and renders each transaction as a sticky-header
 * list row. Each row shows a label, a success or failure icon, a date and a colored amount.
 * getPage fetches the whole history in one call. renderItem gets the current item and another
 * item, and compares the two to decide whether to show the date. handleUnhandledError turns a
 * FeatureDisabledException into a message screen that replaces the host activity, and passes other
 * errors to showError.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.android.util.adapter.PageResult;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.adapter.StickyHeaderErrorHandler;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaDrawableIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaStringIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;
import com.telvatra.godough.core.rda.model.DepositTransaction;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.registration.RDAMessageFragmentActivity;
import com.telvatra.godough.exception.FeatureDisabledException;

import java.util.List;

/**
 * Adapter for deposits' past transaction details
 */
public class DepositHistoryAdapter extends StickyHeaderErrorHandler<DepositTransaction> {

    /**
     * Layout inflated for each row. The one-argument constructor supplies the deposit history row
     * layout.
     */
    private int layoutResId;
    /**
     * Host fragment, used to launch the message screen and to finish its activity.
     */
    private Fragment fragment;

    public DepositHistoryAdapter(int layoutResId, Fragment fragment) {
        super(fragment);
        this.layoutResId = layoutResId;
        this.fragment = fragment;
    }

    public DepositHistoryAdapter(Fragment fragment) {
        this(RdaLayoutIds.list_item_deposit_history, fragment);
    }

    @Override
    public PageResult<DepositTransaction> getPage(int num) throws FeatureDisabledException {
        DepositService ds = new DepositService();
        // Before the history is requested, the service is given the device type as the lower-cased
        // name of its enum constant.
        ds.setDeviceType(GoDoughApp.getSettings().getDeviceInfo().getDeviceType().name().toLowerCase());
        List<DepositTransaction> history = ds.getDepositHistory();
        // num is ignored, and the entire history is wrapped in a single PageResult with false and
        // -1.
        return new PageResult<DepositTransaction>(history, false, -1);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void renderItem(LayoutInflater inflater, ViewGroup parent,
            DepositTransaction thisItem, DepositTransaction otherItem) {
        // Inflating with a non-null parent attaches the row and returns parent itself. So the
        // lookups below search parent, and the tag sits on that same view.
        View view = inflater.inflate(this.layoutResId, parent);
        parent.setTag(thisItem);
        TextView payee = (TextView) view.findViewById(RdaViewIds.payee);
        TextView date = (TextView) view.findViewById(RdaViewIds.day_date);
        TextView tvAmount = (TextView) view.findViewById(RdaViewIds.tv_amount);

        payee.setText(GoDoughApp.getContext().getString(RdaStringIds.lbl_check_deposit));
        Drawable right;
        int size;
        // Successful deposits get the check icon at 16sp and failed ones the failure icon at 14sp.
        // Sp is converted to pixels with the display metrics, so where 1sp equals 2px the check
        // icon is 32 by 32.
        if (thisItem.isSuccessful()) {
            right = GoDoughApp.getContext().getResources().getDrawable(RdaDrawableIds.rda_check_image);
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, GoDoughApp.getContext().getResources().getDisplayMetrics());
        } else {
            right = GoDoughApp.getContext().getResources().getDrawable(RdaDrawableIds.deposit_failed);
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, GoDoughApp.getContext().getResources().getDisplayMetrics());
        }
        // setCompoundDrawables draws with the bounds as given, so they must be set first or the
        // icon has no size.
        right.setBounds(0, 0, size, size);
        payee.setCompoundDrawables(null, null, right, null);

        String d = thisItem.getDisplayDate();
        // The date is shown when there is no other item or when the two date texts differ. A row
        // whose date text matches otherItem hides its date.
        if (otherItem == null || !otherItem.getDisplayDate().equals(d)) {
            date.setVisibility(View.VISIBLE);
            date.setText(d);
        } else {
            date.setVisibility(View.GONE);
        }

        tvAmount.setText(AmountColors.formatAmount(thisItem.getAmount()));
        tvAmount.setTextColor(AmountColors.getAmountColor(thisItem.getAmount()));

    }

    @Override
    public boolean handleUnhandledError(View v, Exception e) {
        // A disabled feature becomes an RDAMessage with status FEATURE_DISABLED_LOCAL, passed to
        // the message activity, and the host activity is finished. True is returned even when the
        // fragment has no activity and nothing is launched.
        if (e instanceof FeatureDisabledException) {
            RDAMessage message = new RDAMessage(1, e.getMessage());
            message.setStatus("FEATURE_DISABLED_LOCAL");
            Intent intent = new Intent(GoDoughApp.getContext(), RDAMessageFragmentActivity.class);
            intent.putExtra("EXTRA_USER_STATUS_RESPONSE", message);
            if(fragment.getActivity() != null) {
                fragment.startActivity(intent);
                fragment.getActivity().finish();
            }
            return true;
        }
        // Any other error goes to showError, and false is returned.
        showError(e);
        return false;
    }

}
