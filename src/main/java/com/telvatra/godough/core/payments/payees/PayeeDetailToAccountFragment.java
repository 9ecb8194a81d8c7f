/*
 * Shows a payee's to-account number with every character replaced by the mask resource. The parent
 * passes in the payee with setPayee before adding the fragment, and onCreateView reads it right
 * away, so setPayee must come first.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayee;

public class PayeeDetailToAccountFragment extends GoDoughFragment {

    private AbstractPayee abstractPayee;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.payee_details_to_account_fragment, container, false);

        TextView number = (TextView) layout.findViewById(R.id.payee_to_account_number);

        String account = (String) abstractPayee.getField(4096);
        StringBuilder mask = new StringBuilder(account);

        // Only the account's length is used. Example: a 6-character account shows the first 6
        // characters of payee_number_mask, and the mask must be at least that long for substring
        // to succeed.
        mask.replace(0, mask.length(), getString(R.string.payee_number_mask).substring(0, mask.length()));
        number.setText(mask.toString());

        return layout;
    }

    public void setPayee(AbstractPayee abstractPayee){
        this.abstractPayee = abstractPayee;
    }
}
