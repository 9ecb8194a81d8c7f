/*
 * Shows a list of bill-pay payees, one row each, and offers a one-letter section label per row for
 * the fast-scroll list. onCreateViewHolder and onBindViewHolder delegate to createPayeeViewHolder
 * and bindPayee. bindPayee fills the title and a type subtitle, and sends row taps back to the
 * owning PaymentAddSelectPayeeFragment through onPayeeClicked. The adapter reads the list it was
 * given directly, so row count, binding and section names all follow that same list.
 */
package com.telvatra.godough.core.payments.payments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PaymentLabels;
import com.telvatra.godough.core.payments.payees.fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Displays {@link BillPayPayees}
 */
public class PaymentPayeesAdapter extends RecyclerView.Adapter implements FastScrollRecyclerView.SectionedAdapter
{

    /**
     * The empty list is replaced in the constructor by the caller's list, which is stored by
     * reference and not copied.
     */
    private ArrayList<BillPayPayees> payees = new ArrayList<>();
    private PaymentAddSelectPayeeFragment fragment;

    public PaymentPayeesAdapter(PaymentAddSelectPayeeFragment fragment, ArrayList<BillPayPayees> payees)
    {
        this.payees = payees;
        this.fragment = fragment;
    }

    public PayeeViewHolder createPayeeViewHolder(ViewGroup parent, int viewType)
    {
        PayeeViewHolder l_udnPayeesViewHolder;
        LayoutInflater l_oInflater = LayoutInflater.from(parent.getContext());
        View l_oLayoutView = l_oInflater.inflate(R.layout.list_item_payment_payees, parent, false);

        l_udnPayeesViewHolder = new PayeeViewHolder(l_oLayoutView);

        return l_udnPayeesViewHolder;
    }

    public void bindPayee(PayeeViewHolder viewHolder, int position)
    {
        final BillPayPayees payee = payees.get(position);
        // The nickname wins when it is non-null. Otherwise the full payee name is shown. The payee
        // object itself is attached as the view's tag.
        viewHolder.name.setText(payee.getPayeeNickname() != null ? payee.getPayeeNickname() : payee.getPayeeName());
        viewHolder.name.setTag(payee);

        // The bill-pay type is lowercased with Locale.US before the lookup, so "Person" and
        // "PERSON" both match a "person" key. The value found is passed to setText(int) as a
        // string resource id. A null bill-pay type throws a NullPointerException here.
        Integer value = PaymentLabels.payeeTypeLabels.containsKey(payee.getBillPayType().toLowerCase(Locale.US))
                ? (Integer) PaymentLabels.payeeTypeLabels.get(payee.getBillPayType().toLowerCase(Locale.US)) : null;

        // payee types without a label leave the subtitle empty
        if (value != null)
        {
            viewHolder.subtitle.setText(value);
        } else
        {
            // The text is cleared explicitly because the holder may be recycled from a payee whose
            // subtitle was set.
            viewHolder.subtitle.setText(null);
        }
        viewHolder.row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener captures this position's payee at bind time, so a tap reports the
                // payee that was bound, not the list's current contents.
                fragment.onPayeeClicked(payee);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return payees.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position)
    {
        // The section letter comes from getName(), not from the nickname shown in the row. An
        // empty name throws StringIndexOutOfBoundsException.
        return payees.get(position).getName().charAt(0) + "";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindPayee((PayeeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createPayeeViewHolder(parent, viewType);
    }


    /**
     * name and subtitle come from the line1 and line2 views. row is the whole item view, so the
     * click listener covers the entire row.
     */
    public static class PayeeViewHolder extends RecyclerView.ViewHolder
    {
        public TextView name;
        public TextView subtitle;
        public View row;

        public PayeeViewHolder(View itemView)
        {
            super(itemView);
            name = itemView.findViewById(R.id.line1);
            subtitle = itemView.findViewById(R.id.line2);
            row = itemView;
        }
    }
}
