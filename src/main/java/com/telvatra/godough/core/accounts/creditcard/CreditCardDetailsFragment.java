/*
 * Shows one credit card account's details, taken from the hosting activity's intent. onCreate
 * reads the serialized GoDoughAccount from the EXTRA_ACCOUNT extra and casts its details to
 * CreditCardData. onCreateView then fills each field of the inflated layout from those two
 * objects, colouring amounts with AmountColors.getAmountColor. The Fragment lifecycle runs
 * onCreate before onCreateView, which is what lets onCreateView rely on both fields being set.
 */
package com.telvatra.godough.core.accounts.creditcard;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.accounts.creditcard.model.CreditCardData;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.GoDoughAccount;

public class CreditCardDetailsFragment extends GoDoughFragment {

    public static final String TAG = "CreditCardDetailsFragment";
    /**
     * Key of the extra read in onCreate; it is the same string as
     * CreditCardDetailsFragmentActivity.EXTRA_ACCOUNT.
     */
    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    private GoDoughAccount goDoughAccount;
    /**
     * Same object as goDoughAccount.getDetails(); the cast in onCreate throws ClassCastException
     * if the details are some other type.
     */
    private CreditCardData creditCardDetails;
    private View baseLayout;

    /**
     * Replaces the label only when labelText is non-null and non-empty, so the layout's own text
     * stays otherwise; the secondary text colour is applied in both cases.
     */
    private void setBalanceLabel(TextView label, String labelText) {
        if (labelText != null && labelText.length() > 0) {
            label.setText(labelText);
        }
        label.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads from the activity's intent rather than fragment arguments, so the host must be
        // started with this extra; without it the value is null and the next line throws
        // NullPointerException.
        goDoughAccount = (GoDoughAccount) getActivity().getIntent().getSerializableExtra(EXTRA_ACCOUNT);
        creditCardDetails = (CreditCardData) goDoughAccount.getDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        baseLayout = inflater.inflate(R.layout.credit_card_details_fragment, container, false);

        // header section
        ((TextView) baseLayout.findViewById(R.id.card_name)).setText(creditCardDetails.getProduct());

        // card details
        TextView tv = (TextView) baseLayout.findViewById(R.id.current_balance);
        tv.setText(goDoughAccount.getCurrentBalanceText());
        // Text comes from the preformatted balance text while the colour is picked from the
        // numeric balance.
        tv.setTextColor(AmountColors.getAmountColor(goDoughAccount.getCurrentBalance()));
        setBalanceLabel((TextView) baseLayout.findViewById(R.id.current_balance_label), goDoughAccount.getCurrentBalanceLabel());

        tv = (TextView) baseLayout.findViewById(R.id.available_balance);
        tv.setText(goDoughAccount.getAvailableBalanceText());
        tv.setTextColor(AmountColors.getAmountColor(goDoughAccount.getAvailableBalance()));
        setBalanceLabel((TextView) baseLayout.findViewById(R.id.available_balance_label), goDoughAccount.getAvailableBalanceLabel());

        ((TextView) baseLayout.findViewById(R.id.last_statement_date)).setText(AmountColors.format(creditCardDetails.getLastStatementDate()));

        tv = (TextView) baseLayout.findViewById(R.id.last_statement_balance);
        tv.setText(AmountColors.format(creditCardDetails.getLastStatementBalance()));
        tv.setTextColor(AmountColors.getAmountColor(creditCardDetails.getLastStatementBalance()));

        ((TextView) baseLayout.findViewById(R.id.card_num)).setText(creditCardDetails.getMaskedNumber());
        ((TextView) baseLayout.findViewById(R.id.payment_due_date)).setText(AmountColors.format(creditCardDetails.getNextPaymentDate()));

        tv = (TextView) baseLayout.findViewById(R.id.min_payment_amount);
        tv.setText(AmountColors.format(creditCardDetails.getMinimumPaymentAmount()));
        tv.setTextColor(AmountColors.getAmountColor(creditCardDetails.getMinimumPaymentAmount()));

        (baseLayout.findViewById(R.id.days_past_due_section)).setVisibility(creditCardDetails.getDaysPastDue() > 0 ? View.VISIBLE : View.GONE);
        if (creditCardDetails.getDaysPastDue() > 0) {
            ((TextView) baseLayout.findViewById(R.id.days_past_due)).setText(String.valueOf(creditCardDetails.getDaysPastDue()));
            ((TextView) baseLayout.findViewById(R.id.past_due_amount)).setText(AmountColors.format(creditCardDetails.getPastDueAmount()));
        }

        tv = (TextView) baseLayout.findViewById(R.id.credit_limit_amount);
        tv.setText(AmountColors.format(creditCardDetails.getLineOfCreditLimit()));
        tv.setTextColor(AmountColors.getAmountColor(creditCardDetails.getLineOfCreditLimit()));

        ((TextView) baseLayout.findViewById(R.id.last_payment_date)).setText(AmountColors.format(creditCardDetails.getLastPaymentDate()));

        tv = (TextView) baseLayout.findViewById(R.id.last_payment_amount);
        tv.setText(AmountColors.format(creditCardDetails.getLastPaymentAmount()));
        tv.setTextColor(AmountColors.getAmountColor(creditCardDetails.getLastPaymentAmount()));

        tv = (TextView) baseLayout.findViewById(R.id.interest_ytd);
        tv.setText(AmountColors.format(creditCardDetails.getInterestPaidYearToDate()));
        tv.setTextColor(AmountColors.getAmountColor(creditCardDetails.getInterestPaidYearToDate()));

        ((TextView) baseLayout.findViewById(R.id.apr)).setText(String.format("%s%%", creditCardDetails.getAnnualPercentageRate()));

        // hide the loyalty section
        View loyaltySection = baseLayout.findViewById(R.id.loyalty_section);
        // Hidden for every card, whatever the data holds.
        loyaltySection.setVisibility(View.GONE);

        return baseLayout;
    }
}
