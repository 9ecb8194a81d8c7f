/*
 * Shows the disclosure for one account balance. It reads the account and a balance type ordinal
 * from its arguments, puts the matching balance label into the activity title and the heading, and
 * fills the body with the account's disclosure text.
 */
package com.telvatra.godough.core.accounts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.model.GoDoughAccount;

public class AvailableBalanceDisclosureFragment extends GoDoughFragment {
    public static final String TAG = "AvailableBalanceDisclosureFragment";
    public static final String ACCOUNT = "CONTENT";
    public static final String BALANCE_TYPE = "BALANCE_TYPE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        GoDoughAccount content = (GoDoughAccount) args.getSerializable(ACCOUNT);
        int contentId = args.getInt(BALANCE_TYPE, -1);

        // BALANCE_TYPE is used as an index into BalanceType.values(), so callers must store a
        // valid ordinal there.
        GoDoughAccount.BalanceType type = GoDoughAccount.BalanceType.values()[contentId];

        RelativeLayout baseView = (RelativeLayout) inflater.inflate(R.layout.available_balance_disclosure_fragment, container, false);

        TextView contentTitle = (TextView) baseView.findViewById(R.id.disclosures_title);

        // Only AVAILABLE and CURRENT set the title and heading. The heading is the what_is_the
        // string, a space, the label and a question mark.
        if (type == GoDoughAccount.BalanceType.AVAILABLE) {
            getActivity().setTitle(content.getAvailableBalanceLabel());
            contentTitle.setText(getString(R.string.what_is_the) + " " + content.getAvailableBalanceLabel() + "?");
        } else if (type == GoDoughAccount.BalanceType.CURRENT) {
            getActivity().setTitle(content.getCurrentBalanceLabel());
            contentTitle.setText(getString(R.string.what_is_the) + " " + content.getCurrentBalanceLabel() + "?");
        }

        TextView contentText = (TextView) baseView.findViewById(R.id.disclosures_text);
        // A null disclosure leaves the layout's own text in place.
        if (content.getBalanceDisclosure() != null) {
            contentText.setText(content.getBalanceDisclosure());
        }

        return baseView;
    }
}
