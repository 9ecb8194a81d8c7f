/*
 * Feeds a spinner with PaymentSelector entries. The closed spinner shows only the description,
 * while each dropdown row shows the description and, when the item asks for it, the formatted
 * amount coloured by AmountColors. Rows whose amount is shown and is zero or below are dimmed in
 * createDropDownView and refused by isEnabled, so the two checks must stay in step. For example,
 * an amount of 0 with showAmount true is dimmed and disabled, while the same amount with
 * showAmount false is enabled and shows no amount line.
 */
package com.telvatra.godough.core.accounts.creditcard;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.accounts.AccountResources;
import com.telvatra.godough.core.accounts.creditcard.model.PaymentSelector;
import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.format.AmountColors;

import java.util.List;

/**
 * PaymentSelectorAdapter
 * <p>
 * Adapter used to display payment selector info.
 *
 */
public class PaymentSelectorAdapter extends BaseSpinnerAdapter<PaymentSelector> {


    /**
     * PaymentSelectorAdapter Constructor
     *
     * @param context the current context
     * @param items   the items to display
     */
    public PaymentSelectorAdapter(final Context context, final List<PaymentSelector> items) {
        // The row methods look up line1 and line2 in dropdown rows and text1 in the selected row,
        // so these layouts must define those ids or the setText calls fail on null views.
        super(context, items, AccountResources.layout.spinner_item_2_line_dropdown, AccountResources.layout.spinner_item_1_line_selected_color_state_alpha);
    }

    @Override
    public View createDropDownView(final int position, final View convertView, final ViewGroup parent) {

        final View view = getInflater().inflate(getDropDownResId(), parent, false);

        final TextView line1 = (TextView) view.findViewById(AccountResources.id.line1);
        final TextView line2 = (TextView) view.findViewById(AccountResources.id.line2);
        final PaymentSelector item = getItem(position);

        line1.setText(item.getDescription());

        // Without the amount, the second line is removed from layout, so the row shows the
        // description alone.
        if (item.isShowAmount()) {
            line2.setText(AmountColors.formatAmount(item.getAmount()));
            line2.setTextColor(AmountColors.getAmountColor(item.getAmount()));
        } else {
            line2.setVisibility(View.GONE);
        }
        // Amounts of zero or less cannot be selected, so they are shown dimmed
        if (getItem(position).getAmount() > 0 || !getItem(position).isShowAmount()) {
            line1.setTextColor(ContextCompat.getColor(getContext(), AccountResources.color.primaryText));
            line2.setTextColor(AmountColors.getAmountColor(item.getAmount()));
        } else {
            // Both lines drop to half alpha; this branch runs only for shown amounts of zero or
            // less.
            line1.setTextColor(AmountColors.applyAlpha(ContextCompat.getColor(getContext(), AccountResources.color.primaryText), 0.5f));
            line2.setTextColor(AmountColors.applyAlpha(AmountColors.getAmountColor(item.getAmount()), 0.5f));
        }

        return view;
    }

    @Override
    public View createView(final int position, final View convertView, final ViewGroup parent) {

        final View view = getInflater().inflate(getItemResId(), parent, false);

        final TextView line1 = (TextView) view.findViewById(AccountResources.id.text1);

        line1.setText(getItem(position).getDescription());

        return view;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Same test as the dimming in createDropDownView; all other rows defer to the base
        // adapter.
        if (getItem(position).isShowAmount() && getItem(position).getAmount() <= 0) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }
}
