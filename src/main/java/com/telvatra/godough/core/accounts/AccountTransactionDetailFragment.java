package com.telvatra.godough.core.accounts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.core.accounts.model.CheckImageData;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.DateFormatter;
import com.telvatra.godough.core.tasks.FragmentTask;
import com.telvatra.godough.exception.GoDoughException;

import java.lang.reflect.Array;

/**
 * Shows one account transaction read from the activity intent: reference number, description,
 * date, coloured amount and balance, plus a check image when the transaction has any. Check images
 * are fetched through AccountImageTask and cached per item and side in itemImages, so the same
 * image is downloaded only once per fragment instance. CheckImageResultTask delivers the bitmap or
 * error back to the fragment, and onStart replays a result that finished while the fragment had no
 * activity. Tapping the image opens CheckImageFragmentActivity with the same transaction.
 */
public class AccountTransactionDetailFragment extends GoDoughFragment {

    public static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";

    private ImageView checkImage;

    private AccountTransaction transaction;

    // User interface specific constants
    private final int          DOCUMENT_SIDES    = 2;

    private final int          SIDE_FRONT        = 0;

    private final int          SIDE_BACK         = 1;

    /**
     * Holds the in-flight image request; onStart and the callbacks use null here to mean no
     * pending result.
     */
    protected AccountImageTask task;

    /**
     * Indexed as [item][side], where side is SIDE_FRONT or SIDE_BACK; a null entry means that
     * image has not been fetched yet.
     */
    private Bitmap[][]         itemImages;

    private int                currentImage      = 0;

    private int                currentSide       = SIDE_FRONT;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The transaction must be present in the activity's intent extras under EXTRA_TRANSACTION,
        // since every view below reads from it.
        transaction = (AccountTransaction)getActivity().getIntent().getExtras().getSerializable(
                EXTRA_TRANSACTION);

        // Cache for the front and back image of each item.
        final int[] DIMENSSIONS = {
        transaction.getCheckImages() == null ? 0 : transaction.getCheckImages().size(), DOCUMENT_SIDES};
        // Array.newInstance with dimensions {n, 2} builds an n by 2 array of null bitmaps, for
        // example 3 check images give a 3 by 2 cache; with no check images the first dimension is
        // 0.
        itemImages = (Bitmap[][])Array.newInstance(Bitmap.class, DIMENSSIONS);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.account_transaction_detail_fragment, container, false);
        String title = getString(R.string.transaction_details);
        getActivity().setTitle(title);

        checkImage = (ImageView)view.findViewById(R.id.check_image);
        if (transaction.getCheckImages() != null && transaction.getCheckImages().size() > 0) {
            // Only the first item's front side is requested, as currentImage and currentSide start
            // at 0 and SIDE_FRONT.
            requestCheckImage(currentImage, currentSide);
            checkImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (transaction.getCheckImages() != null && transaction.getCheckImages().size() > 0) {
                        Intent intent = new Intent(GoDoughApp.getContext(), CheckImageFragmentActivity.class);
                        intent.putExtra(EXTRA_TRANSACTION, transaction);
                        // Launched for a result with request code 100, so the detail screen's
                        // result handling gets control back when the viewer closes.
                        startActivityForResult(intent, 100);
                    }

                }

            });

            TextView itemCountView = (TextView)view.findViewById(R.id.item_count);
            itemCountView.setText(Integer.toString(transaction.getCheckImages().size()));
        } else {
            // With no check images the image, its item count row and the divider are all hidden,
            // leaving no empty space.
            checkImage.setVisibility(View.GONE);
            view.findViewById(R.id.item_count_section).setVisibility(View.GONE);
            view.findViewById(R.id.item_count_divider).setVisibility(View.GONE);
        }

        // The reference number is hidden when empty or when its lowercased text equals the
        // not-available string resource.
        if (!TextUtils.isEmpty(transaction.getReferenceNumber())
                && !transaction.getReferenceNumber().toLowerCase().equals(
                getString(R.string.accounts_ref_num_not_available))) {
            TextView refNum = (TextView)view.findViewById(R.id.ref_num);
            refNum.setText(transaction.getReferenceNumber());
        } else {
            View section = view.findViewById(R.id.ref_num_section);
            section.setVisibility(View.GONE);
        }

        TextView transDesc = (TextView)view.findViewById(R.id.transaction_detail);
        transDesc.setText(transaction.getDescription());

        TextView transDate = (TextView)view.findViewById(R.id.transaction_date);
        transDate.setText(DateFormatter.formatDate(GoDoughApp.getContext(),
                transaction.getDate().getTimeInMillis()));

        TextView amount = (TextView)view.findViewById(R.id.transaction_amount);
        amount.setText(transaction.getFormattedAmount());
        // The amount colour depends on both the amount and the transaction type, while the balance
        // colour uses the balance alone.
        amount.setTextColor(AmountColors.getColor(transaction.getAmount(), transaction.getTransactionType()));

        TextView balance = (TextView)view.findViewById(R.id.transaction_balance);
        balance.setText(transaction.getFormattedBalance());
        balance.setTextColor(AmountColors.getColor(transaction.getBalance()));

        return view;
    }

    /**
     * Serves a cached bitmap straight away; otherwise shows the loading dialog and starts a
     * download whose callback fills the cache.
     */
    private void requestCheckImage(final int itemIndex, final int side) {

        if (itemImages[itemIndex][side] != null) {
            setCheckImage(itemImages[itemIndex][side]);
        } else {
            // Start the check image task.
            final boolean COMPACT = side == SIDE_FRONT ? true : false;
            showLoadingDialog(getString(R.string.ellipse_requesting_image));

            CheckImageResultTask callback = new CheckImageResultTask(this, itemIndex, side,
                    new AbstractActivity.RetryAction() {

                        @Override
                        public void run() {

                            // Retrying calls this method again with the same item and side, so a
                            // bitmap cached in the meantime is used instead of a new download.
                            requestCheckImage(itemIndex, side);
                        }
                    });
            task = new AccountImageTask(((CheckImageData)transaction.getCheckImages().get(itemIndex)).getId(),
                    COMPACT, callback);
            task.execute();
        }

    }

    private class CheckImageResultTask extends FragmentTask<Bitmap> {

        int side;

        int itemIndex;

        public CheckImageResultTask(Fragment fragment, int itemIndex, int side,
                AbstractActivity.RetryAction callback) {

            super(fragment, callback);
            this.side = side;
            this.itemIndex = itemIndex;
        }

        @Override
        public void onProgress(Integer progress) {

            // Do nothing.
        }

        @Override
        public void onResult(Bitmap result) {

            // Nothing is done while the fragment is detached, and task stays set, so onStart can
            // replay this result once the fragment is attached again.
            if (AccountTransactionDetailFragment.this.getActivity() != null) {
                AccountTransactionDetailFragment.this.dismissLoadingDialog();

                if (result == null) {
                    final AbstractActivity activity =
                            (AbstractActivity)AccountTransactionDetailFragment.this.getActivity();
                    if (null != activity) {
                        activity.showDialog(AccountTransactionDetailFragment.this.getString(R.string.dg_error_title),
                                AccountTransactionDetailFragment.this.getString(R.string.empty_image));
                    }
                } else {
                    AccountTransactionDetailFragment.this.setCheckImage(result);
                    // Only a non-null bitmap is cached, so an empty result is requested again next
                    // time.
                    itemImages[itemIndex][side] = result;
                    currentImage = itemIndex;
                    currentSide = side;
                }

                task = null;
            }
        }

        @Override
        public boolean onError(GoDoughException error) {

            AccountTransactionDetailFragment.this.dismissLoadingDialog();
            // The error dialog is shown only when the base class did not handle the error itself.
            if (!super.onError(error)) {
                final AbstractActivity activity =
                        (AbstractActivity)AccountTransactionDetailFragment.this.getActivity();
                if (null != activity) {
                    activity.showDialog(AccountTransactionDetailFragment.this.getString(R.string.dg_error_title),
                            error.getMessage());
                }
            }
            if (AccountTransactionDetailFragment.this.getActivity() != null) {
                task = null;
            }
            // Returning true reports the error as handled whether the dialog was shown or not.
            return true;
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // Covers a request that was still pending while the fragment was stopped: a finished task
        // has its stored result or error passed to its callback, and an unfinished one gets its
        // loading dialog shown again.
        if (task != null) {
            if (task.isFinished()) {
                if (task.hasError()) {
                    task.getCallback().onError(task.getError());
                } else {
                    task.getCallback().onResult(task.getResult());
                }
            } else {
                showLoadingDialog(getString(R.string.ellipse_requesting_image));
            }
        }

    }

    /**
     * Only updates the view; callers that want caching store the bitmap in itemImages themselves.
     */
    public void setCheckImage(Bitmap chkImage) {

        checkImage.setImageBitmap(chkImage);
    }
}
