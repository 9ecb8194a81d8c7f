/*
 * Shows a sectioned list of payments, with header rows (view type 0) mixed into payment rows (view
 * type 1). Each payment row can slide aside to reveal edit and delete actions. allItems holds
 * every row. visibleItems is what is displayed: it starts as the same list, and PaymentsFilter
 * replaces it after filtering by a day window parsed from a JSON constraint. openedPositions
 * records which visible positions have their action row open. Binding reads it to restore that
 * state on recycled holders, and publishing a filter result clears it. Taps and actions are
 * forwarded to the owning PaymentsFragment.
 */
package com.telvatra.godough.core.payments.payments;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.android.util.CalendarUtils;
import com.telvatra.android.widget.SectionedListAdapter;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.model.ListItem;
import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.AbstractPayment;
import com.telvatra.godough.core.payments.model.AbstractPaymentWithHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays {@link AbstractPayment }
 */
public class PaymentsAdapter extends SectionedListAdapter
{

    /**
     * This is the list every position-based method reads. It holds the same reference as allItems
     * until a filter result is published.
     */
    private ArrayList<AbstractPaymentWithHeader> visibleItems = new ArrayList<>();
    private ArrayList<AbstractPaymentWithHeader> allItems = new ArrayList<>();
    /**
     * These are positions in visibleItems, not payment identities. They stay valid only until
     * visibleItems is replaced, which is why publishResults clears them.
     */
    private TreeSet<Integer> openedPositions = new TreeSet<>();
    private PaymentsFragment fragment;

    public PaymentsAdapter(PaymentsFragment fragment, ArrayList<AbstractPaymentWithHeader> allItems)
    {
        this.allItems = allItems;
        // The two fields alias one list, so with no filter applied, changes made by the caller to
        // allItems show up directly.
        this.visibleItems = this.allItems;
        this.openedPositions = new TreeSet<>();
        this.fragment = fragment;
    }

    @Override
    public ListItem getListItem(int position)
    {
        return visibleItems.get(position);
    }

    @Override
    public int getHeaderPosition(int position)
    {
        // Walks backward from position to the nearest header at or before it. For the rows [H, p,
        // p, H, p], position 4 gives 3 and position 2 gives 0.
        if (visibleItems.size() > 0)
        {
            for (int i = position; i >= 0; i--)
            {
                if (visibleItems.get(i) != null && visibleItems.get(i).isHeader())
                {
                    return i;
                }
            }
        }

        // no header at or before this position
        return -1;
    }

    /**
     * Counts the rows strictly between position and the next header. For [H, p, p, H, p], position
     * 0 finds the header at 3 and returns 3 - 0 - 1 = 2. Positions in the last section return -1.
     */
    @Override
    public int getItemsUntilNextHeader(int position)
    {
        // pass the current position
        for (int i = position + 1; i < visibleItems.size(); i++)
        {
            if (visibleItems.get(i) != null && visibleItems.get(i).isHeader())
            {
                // we found the next header
                return i - position - 1;
            }
        }

        // we never found a header to count until
        return -1;
    }

    @Override
    public Filter getFilter()
    {
        // A new filter is created on each call, but every instance writes to this adapter's
        // visibleItems and openedPositions.
        return new PaymentsFilter();
    }

    @Override
    public int getItemCount()
    {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Headers map to 0 and payments to 1. onCreateViewHolder and the bind switch rely on these
        // same two values.
        return !visibleItems.get(position).isHeader() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final AbstractPaymentWithHeader payment = visibleItems.get(position);
        final PaymentViewHolder paymentHolder;

        switch (holder.getItemViewType())
        {
            case 0: // Header View
                HeaderViewHolder header = (HeaderViewHolder) holder;
                header.title.setText(payment.getHeaderTitle());
                break;

            case 1: // Payment View
                paymentHolder = (PaymentViewHolder) holder;
                String date = payment.getFormattedDate();
                paymentHolder.dayDate.setText(date);
                // Decides whether to show the date label. A payment right after a header always
                // shows its date. Otherwise the label is hidden when the previous row has the same
                // formatted date. For example, [H, p(Mar 3), p(Mar 3)] hides the label at position
                // 2. When neither branch applies, the holder keeps the visibility it had before.
                if (position > 0 && visibleItems.get(position - 1).isHeader())
                {
                    // the first payment after a header always shows its date
                    paymentHolder.dayDate.setVisibility(View.VISIBLE);
                } else if (position > 1)
                {
                    // position >= 2 necessary to account for header
                    String previousDate = visibleItems.get(position - 1).getFormattedDate();
                    paymentHolder.dayDate.setVisibility(previousDate.equals(date) ? View.GONE : View.VISIBLE);
                }

                if (payment.isPast())
                {
                    // INVISIBLE keeps the icon's layout space, so past and upcoming rows line up.
                    paymentHolder.actionIconArea.setVisibility(View.INVISIBLE);
                } else
                {
                    paymentHolder.actionIconArea.setVisibility(View.VISIBLE);
                    paymentHolder.actionIconArea.setTag(payment);
                    paymentHolder.actionIconArea.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The position captured at bind time is what gets recorded in
                            // openedPositions.
                            paymentHolder.openActions(position);
                        }
                    });
                }

                // Restores an open row without animation. A recycled holder must also undo any
                // slide offset left by an earlier openActions, which is why the closed branch
                // resets translationX to 0.
                if (openedPositions.contains(position))
                {
                    paymentHolder.itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getContext(), R.color.screenBackground));
                    paymentHolder.actionRow.setVisibility(View.VISIBLE);
                    paymentHolder.itemRow.setVisibility(View.GONE);
                } else
                {
                    paymentHolder.itemRow.setTranslationX(0);
                    paymentHolder.itemRow.setVisibility(View.VISIBLE);
                    paymentHolder.actionRow.setVisibility(View.GONE);
                    paymentHolder.itemRow.setBackgroundResource(R.drawable.transparent);
                }

                paymentHolder.line1.setText(payment.getPayeeDetails().getPayeeNickname() != null ? payment.getPayeeDetails().getPayeeNickname() : payment.getPayeeDetails().getPayeeName());

                paymentHolder.line2.setText(payment.getPaymentRecurring()
                        ? R.string.lbl_payment_reoccuring : R.string.lbl_payment_one_time);

                // The amount's color comes from AmountColors based on the numeric payment amount,
                // not the formatted text.
                paymentHolder.line1right.setText(payment.getFormattedAmount());
                paymentHolder.line1right.setTextColor(AmountColors.getColor(payment.getPaymentAmount()));
                paymentHolder.line2right.setText(payment.getPaymentStatus());

                paymentHolder.actionCloseArea.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        paymentHolder.closeActions(position);
                    }
                });
                paymentHolder.paymentAction1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Each action passes a menu id and the payment to the fragment, then
                        // slides the row closed and drops its position from openedPositions.
                        fragment.onPaymentActionClicked(R.id.menu_edit_payment, payment); // Edit
                        paymentHolder.closeActions(position);
                    }
                });
                paymentHolder.paymentAction2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        fragment.onPaymentActionClicked(R.id.menu_delete_payment, payment);
                        paymentHolder.closeActions(position);
                    }
                });
                paymentHolder.paymentArea.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        fragment.onPaymentClicked(payment);
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Only type 1 inflates a payment row. Any other type gets a header holder.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v;
        if (viewType == 1)
        {
            // Payments View
            v = inflater.inflate(R.layout.list_item_payments, parent, false);
            holder = new PaymentViewHolder(v);
        } else
        {
            // Header View
            v = inflater.inflate(R.layout.list_item_sticky_header_layout, parent, false);
            holder = new HeaderViewHolder(v);
        }
        return holder;
    }

    private class PaymentsFilter extends Filter
    {
        /**
         * Keeps the payments dated inside a day window relative to now. startCal is moved to the
         * day before startDateOffset and endCal to the day after endDateOffset, each then adjusted
         * by CalendarUtils. Strict after/before comparisons exclude both boundary instants. With
         * offsets -30 and 60, the bounds fall on day -31 and day +61. Header rows are dropped, and
         * the kept payments are passed to fragment.addHeaders, whose returned list becomes the
         * result.
         */
        private ArrayList<AbstractPaymentWithHeader> filterByDateRange(ArrayList<AbstractPaymentWithHeader> payments,
                                                                       int startDateOffset, int endDateOffset)
        {
            int length = payments.size();
            Calendar startCal = Calendar.getInstance();
            startCal.add(Calendar.DATE, startDateOffset - 1);
            CalendarUtils.setEndOfDay(startCal);

            Calendar endCal = Calendar.getInstance();
            endCal.add(Calendar.DATE, endDateOffset + 1);
            CalendarUtils.clearTime(endCal);

            ArrayList<AbstractPayment> inRange = new ArrayList<>();
            for (int i = 0; i < length; i++)
            {
                AbstractPaymentWithHeader obj = payments.get(i);
                if (!obj.isHeader() && obj.getPaymentDates().getDate().after(startCal) && obj.getPaymentDates().getDate().before(endCal))
                {
                    inRange.add(obj);
                }
            }

            return fragment.addHeaders(inRange);
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();
            // The constraint is a JSON object holding day counts. For example,
            // {"payments_historical_filter":"30","payments_scheduled_filter":"60"} gives startDate
            // -30 and endDate 60. Both keys must be present; if only one is present, the result is
            // an empty list.
            if (constraint != null && constraint.length() > 0)
            {
                try
                {
                    JSONObject constrain = new JSONObject(constraint.toString());
                    String historyString = null;
                    String futureString = null;

                    if (constrain.has("payments_historical_filter"))
                        historyString = constrain.getString("payments_historical_filter");
                    if (constrain.has("payments_scheduled_filter"))
                        futureString = constrain.getString("payments_scheduled_filter");

                    ArrayList<AbstractPaymentWithHeader> payments = new ArrayList<>();

                    if (historyString != null && futureString != null)
                    {
                        // Check for non-null values
                        int startDate = 0 - Integer.valueOf(historyString.toString());
                        int endDate = Integer.valueOf(futureString.toString());
                        payments = filterByDateRange(allItems, startDate, endDate);
                    }

                    results.values = payments;
                    results.count = payments.size();

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else
            {
                // No filter is applied so return all unfiltered items
                results.count = allItems.size();
                // The same list reference is returned, so clearing the filter makes visibleItems
                // alias allItems again.
                results.values = allItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results)
        {
            // Positions recorded against the old list would point at different rows, so the
            // open-row set is cleared before the whole list is redrawn.
            visibleItems = (ArrayList<AbstractPaymentWithHeader>) results.values;
            openedPositions.clear();
            notifyDataSetChanged();
        }
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder
    {
        public TextView dayDate;
        public TextView line1;
        public TextView line1right;
        public TextView line2;
        public TextView line2right;
        public View paymentArea;
        public View actionIconArea;
        public View actionRow;
        public View actionCloseArea;
        public LinearLayout paymentAction1;
        public LinearLayout paymentAction2;
        public LinearLayout actionHolder;
        public View actionSeparator;
        /**
         * Field initializers run after super(itemView) inside the constructor, so itemView is
         * already set when this lookup runs.
         */
        public View itemRow = itemView.findViewById(R.id.item_row);

        public PaymentViewHolder(View itemView)
        {
            super(itemView);
            dayDate = itemView.findViewById(R.id.day_date);
            line1 = itemView.findViewById(R.id.line1);
            line1right = itemView.findViewById(R.id.line1right);
            line2 = itemView.findViewById(R.id.line2);
            line2right = itemView.findViewById(R.id.line2right);
            paymentArea = itemView.findViewById(R.id.payment_area);
            actionIconArea = itemView.findViewById(R.id.action_icon_area);
            actionRow = itemView.findViewById(R.id.action_row);
            actionCloseArea = itemView.findViewById(R.id.action_close_area);
            paymentAction1 = itemView.findViewById(R.id.payment_action1);
            paymentAction2 = itemView.findViewById(R.id.payment_action2);
            actionHolder = itemView.findViewById(R.id.action_holder);
            actionSeparator = itemView.findViewById(R.id.action_separator);
        }

        /**
         * This runs when the slide-out finishes, so the action row behind is left showing on its
         * own.
         */
        Runnable hideRowRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                itemRow.setVisibility(View.GONE);
            }
        };

        /**
         * This runs after the slide-back finishes, so the action row and the opaque background
         * stay in place while the item row moves.
         */
        Runnable resetRowRunnable = new Runnable()
        {
            @Override
            public void run() {
                actionRow.setVisibility(View.GONE);
                itemRow.setBackgroundResource(R.drawable.transparent);
            }
        };

        /**
         * The background is set and the action row shown before the item row starts sliding left
         * by its own width over 600 ms. The position is recorded right away, so a rebind during
         * the animation already shows the open state.
         */
        public void openActions(int position)
        {
            itemRow.setBackgroundColor(ContextCompat.getColor(GoDoughApp.getContext(), R.color.screenBackground));
            actionRow.setVisibility(View.VISIBLE);
            itemRow.animate()
                    .setDuration(600)
                    .translationX(-itemRow.getWidth())
                    .withEndAction(hideRowRunnable)
                    .start();
            openedPositions.add(position);
        }

        /**
         * The row must be made visible first, because hideRowRunnable left it GONE.
         * remove(position) boxes the int, since a Set has no index-based remove, so it drops that
         * position value.
         */
        public void closeActions(int position)
        {
            itemRow.setVisibility(View.VISIBLE);
            itemRow.animate()
                    .setDuration(600)
                    .translationX(0)
                    .withEndAction(resetRowRunnable)
                    .start();
            openedPositions.remove(position);
        }
    }

    /**
     * Binds only the header's title text, taken from getHeaderTitle of the header row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);
            title = itemView.findViewById(R.id.header);
        }
    }
}
