/*
 * Shows the user's bill-pay payees in a fast-scroll list and drives add, edit, view, delete and
 * filter actions on them. Payees are loaded through PaymentPayeesLoader on the activity's loader
 * manager the first time the fragment becomes visible. Each finished load rebuilds PayeesAdapter
 * and reapplies the stored filter. Add, edit, detail and filter screens are started for a result,
 * and an OK result either applies a new filter or restarts the loader. Deleting goes through a
 * confirmation dialog, then DeletePayeeTask and DeletePayeeCallback, which reloads the list on
 * success.
 */
package com.telvatra.godough.core.payments.payees;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.payments.model.Payees;
import com.telvatra.godough.core.payments.payees.favorites.FavoritesStore;
import com.telvatra.godough.core.payments.payees.fastscroll.views.FastScrollRecyclerView;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.exception.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class PayeesFragment extends GoDoughFragment {
	/**
	 * Request codes for startActivityForResult. onActivityResult handles the filter result on its
	 * own, while add, edit and detail results all trigger a reload.
	 */
	public static final int		PAYEE_FILTER_REQUEST	= 0;
	public static final int		PAYEE_EDIT_REQUEST		= 1;
	public static final int		PAYEE_DETAILS_REQUEST	= 2;
    public static final int     PAYEE_ADD_REQUEST       = 3;

	/**
	 * Null until the first load finishes. setUserVisibleHint checks it to choose between starting
	 * the loader and reattaching the existing adapter.
	 */
	protected PayeesAdapter		adapter;
	/**
	 * Kept so later restartLoader calls reuse the same callbacks; set in initLoaders.
	 */
	GoDoughLoaderCallback<Payees> payeesCallback;

	private FastScrollRecyclerView		listView;
	private Integer								selectedItem;
    private LinearLayoutManager mLayoutManager;
	private View								layout;
	private TextView							emptyView;

	/**
	 * Loader id on the activity's loader manager, shared by the init, destroy and restart calls.
	 */
	private int								LOADER_ID_PAYEE	= 1;
	protected DeletePayeeTask				deleteTask;
	/**
	 * Last filter chosen in PayeesFilterActivity. Null means no filter is applied, and the value
	 * is sent back to that activity when it is opened again.
	 */
	String										filterType;
	/**
	 * Holds this fragment so the anonymous loader callback can pass it to PayeesAdapter.
	 */
	private PayeesFragment					frag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		frag = this;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout= inflater.inflate(PaymentsResources.Layouts.payments_payees_fragment, container, false);
		
		listView = (FastScrollRecyclerView) layout.findViewById(PaymentsResources.ViewIds.list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);


		
		
		emptyView = (TextView) layout.findViewById(PaymentsResources.ViewIds.empty_view);


		layout.findViewById(PaymentsResources.ViewIds.payement_payees_fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createNewPayee();
			}
		});
		return layout;
	}
	
	public void createNewPayee() {
		Intent addPayeeIntent = new Intent(GoDoughApp.getAppContext(), PayeeAddFragmentActivity.class);
		startActivityForResult(addPayeeIntent, PAYEE_ADD_REQUEST);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loading waits until the fragment is first shown to the user. Later visibility changes
		// only reattach the adapter built by the earlier load.
		if (isVisibleToUser) {
			if (adapter == null) {
				initLoaders();
			} else {
				listView.setAdapter(adapter);
			}
		}
	}

	private void initLoaders() {
		showLoadingDialog();
		// The retry posts the destroy-and-reinit to a new Handler. It runs in a later message
		// rather than inside the current call, and it recreates the loader from scratch.
		AbstractActivity.RetryAction reloadLoader = new AbstractActivity.RetryAction() {

			@Override
			public void run() {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID_PAYEE);
						initLoaders();
					}
				});
			}
		};

		payeesCallback = new GoDoughLoaderCallback<Payees>(this, reloadLoader) {

			public void onPayeesLoaded(Loader<Payees> loader, Payees response) {
				dismissLoadingDialog();
				List<BillPayPayees> payees = response.getPayees();
				// A null or empty list shows the empty view but still installs an empty adapter,
				// so adapter is non-null after any successful load.
				if (payees == null || payees.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					adapter = new PayeesAdapter(frag, new ArrayList<BillPayPayees>());
				} else {
					emptyView.setVisibility(View.GONE);
					// The adapter gets its own copy of the payee list.
					adapter = new PayeesAdapter(frag, new ArrayList<BillPayPayees>(payees));
				}
				listView.setAdapter(adapter);
				// Reapplies the stored filter so a reload, such as after a delete, keeps the
				// user's current filter.
				if (filterType != null) {
					adapter.getFilter().filter(filterType);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public Loader<Payees> onCreateLoader(int id, Bundle args) {
				return new PaymentPayeesLoader(getActivity());
			}

			@Override
			public void onLoadComplete(Loader<Payees> loader, Payees response) {
				onPayeesLoaded(loader, response);
			}

			@Override
			public void onLoadError(Loader<Payees> loader, GoDoughException e) {
				// Error reporting goes to handleGeneralError, then onLoadErrorHandled dismisses
				// the loading dialog.
				handleGeneralError(e);
				onLoadErrorHandled(loader, e);
			}

			@Override
			public void onLoadErrorHandled(Loader<Payees> loader, GoDoughException e) {
				dismissLoadingDialog();
			}

			@Override
			public void onLoaderReset(Loader<Payees> loader) {
			}

		};
		// initLoader reuses an existing loader with this id, which is why the retry action
		// destroys it first.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID_PAYEE, null, payeesCallback);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(PaymentsResources.Menus.action_bar_payees_filter, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == PaymentsResources.ViewIds.menu_filter_payees) {
			Intent intent = new Intent(GoDoughApp.getAppContext(), PayeesFilterActivity.class);
			// The current filter, if any, is handed to the filter screen.
			if (filterType != null) {
				intent.putExtra(PayeeFilterFragment.PAYEE_FILTER, filterType);
			}
			startActivityForResult(intent, PAYEE_FILTER_REQUEST);
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the filter screen changes filterType. If no load has finished
		// yet, the value is kept and applied once the adapter is built.
		if (resultCode == Activity.RESULT_OK && requestCode == PAYEE_FILTER_REQUEST) {
			filterType = data.getStringExtra(PayeeFilterFragment.PAYEE_FILTER);
			if (adapter != null) {
				adapter.getFilter().filter(filterType);
			}
		}
		// Add, edit or detail screens that return OK may have changed the payees. The list is
		// refetched with the same callbacks, which rebuild the adapter.
		if (resultCode == Activity.RESULT_OK && (requestCode == PAYEE_ADD_REQUEST || requestCode == PAYEE_EDIT_REQUEST || requestCode == PAYEE_DETAILS_REQUEST)) {
			showLoadingDialog();
			getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYEE, null, payeesCallback);
		}
	}

	public void onItemFavoritesClicked(BillPayPayees payee) {
		// Favorite state lives in FavoritesStore; the adapter is only told to redraw.
		FavoritesStore.toggleFavorite(payee);
		adapter.notifyDataSetChanged();
	}

	public void onPayeeClicked(BillPayPayees payee) {

		Intent payeeDetailIntent = new Intent(GoDoughApp.getAppContext(), PayeeDetailFragmentActivity.class);
		// The detail screen gets the payee's id together with its bill-pay type.
		payeeDetailIntent.putExtra(PayeeDetailFragmentActivity.PAYEE_ID, payee.getPayeeId());
		payeeDetailIntent.putExtra(PayeeDetailFragmentActivity.PAYEE_TYPE, payee.getBillPayType());
		startActivityForResult(payeeDetailIntent, PAYEE_DETAILS_REQUEST);
	}

	public void onPayeeActionClicked(int itemId, BillPayPayees payee) {
		// Handles the per-row menu. Edit opens the edit screen for a result, and delete asks for
		// confirmation first.
		if (itemId == PaymentsResources.ViewIds.menu_payments_payee_edit) {

			Intent editPayeeIntent = new Intent(GoDoughApp.getAppContext(), PayeeEditFragmentActivity.class);

			editPayeeIntent.putExtra(PayeeEditFragmentActivity.PAYEE_ID, payee.getPayeeId());
			editPayeeIntent.putExtra(PayeeEditFragmentActivity.PAYEE_TYPE, payee.getBillPayType());

			startActivityForResult(editPayeeIntent, PAYEE_EDIT_REQUEST);
		} else if (itemId == PaymentsResources.ViewIds.menu_payments_payee_delete) {
			final String payeeId = payee.getPayeeId();
			final String payeeType = payee.getBillPayType();
			
			List<DialogButton> buttons = new ArrayList<DialogButton>();
	        buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(PaymentsResources.Ids.btn_ok)));
	        buttons.add(new DialogButton(DialogInterface.BUTTON_NEUTRAL, getString(PaymentsResources.Ids.btn_cancel)));
	        // The dialog names the payee by nickname when one is set, otherwise by full name.
	        String message = payee.getPayeeNickname() != null ? payee.getPayeeNickname() : payee.getPayeeName();
	        MessageDialog dialog =
	                new MessageDialog(getString(PaymentsResources.Ids.are_you_sure_title),
	                        getString(PaymentsResources.Ids.are_you_sure_msg, message), buttons);
	        dialog.setButtonListener(new DialogButtonListener() {
	            @Override
	            public void onDialogButtonClicked(DialogButton button) {
	                // Only the positive OK button deletes; the neutral Cancel button triggers
	                // nothing here.
	                if (button.getButtonId() == DialogInterface.BUTTON_POSITIVE) {
	                    deletePayeeById(payeeId, payeeType);
	                }
	            }
	        });
	        ((AbstractActivity) getActivity()).showDialog(dialog);
		}
	}

	public void deletePayeeById(final String payeeId, final String payeeType) {

		showLoadingDialog(getString(PaymentsResources.Ids.ellipse_processing));

		// The retry action repeats the whole delete with the same id and type, including the
		// processing dialog.
		AbstractActivity.RetryAction editPayeeAction = new AbstractActivity.RetryAction() {
			@Override
			public void run() {
				deletePayeeById(payeeId, payeeType);
			}
		};

		DeletePayeeCallback deletePayeeCallback = new DeletePayeeCallback(PayeesFragment.this, editPayeeAction);
		// The task is kept in deleteTask, and onError clears it once the error is handled.
		deleteTask = new DeletePayeeTask(deletePayeeCallback, payeeId, payeeType);
		deleteTask.execute();
	}

	private class DeletePayeeCallback extends RetryableFragmentTask<PayeeStatus> {

		public DeletePayeeCallback(Fragment frag, AbstractActivity.RetryAction OnRetry) {
			super(frag, OnRetry);
		}

		@Override
		public void onResult(PayeeStatus result) {
			// Dismisses the dialog first, then stops if the fragment is detached. The toast, the
			// loader manager and the dialogs below all need the activity.
			dismissLoadingDialog();
			if (getActivity() == null) {
				return;
			}
			// On success the list is reloaded through the same loader. On failure, the message
			// from PayeeStatus is shown in an error dialog.
			if (result.getWasSuccessful()) {
				Toast.makeText(getActivity(), "Payee Deleted", Toast.LENGTH_LONG).show();
				showLoadingDialog();
				getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_PAYEE, null, payeesCallback);
			}
			else {
				AbstractActivity activity = (AbstractActivity) getActivity();
				if (activity != null) {
					activity.showDialog(getString(PaymentsResources.Ids.dg_error_title), result.getMessage());
				}
			}
		
		}

		@Override
		public void onProgress(Integer progress) {
		}

		@Override
		public boolean onError(GoDoughException e) {
			dismissLoadingDialog();
			AbstractActivity activity = (AbstractActivity) getActivity();
			if (activity != null) {
				// super.onError gets the first chance to handle the error, and the plain error
				// dialog is shown only when it returns false.
				if (!super.onError(e)) {
					activity.showDialog(getString(PaymentsResources.Ids.dg_error_title), e.getMessage());
				}
				deleteTask = null;
			}
            // Always reports the error as handled, even when the fragment is detached.
            return true;
		}
	}
}
