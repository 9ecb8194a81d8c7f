/*
 * Lists the user's deposit history in a ListView backed by a StickyPagedAdapter wrapping a
 * DepositHistoryAdapter, and opens DepositStatusFragmentActivity for a tapped row. The adapter is
 * created only once remote deposit enrollment is confirmed: either in onCreateView when the stored
 * verification status is "EnrolledEnabled", or later when the host calls runOnSuccess.
 * reloadDeposits clears the current adapter and replaces it with a new one.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.util.adapter.StickyPagedAdapter;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.format.LoadingDialogs;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;
import com.telvatra.godough.core.rda.model.DepositTransaction;

public class DepositReviewFragment extends GoDoughFragment {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setupAdapter runs. onCreateView sets it on the list even while it is null, and
	 * reloadDeposits does nothing in that state.
	 */
	private StickyPagedAdapter<DepositTransaction> adapter;
	private ListView list;
	View emptyView;
	private LoadingDialogs loadingDialogs;

	public DepositReviewFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Because the instance is retained, adapter survives configuration changes, and
		// onCreateView attaches the existing one to the newly inflated ListView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(RdaLayoutIds.deposit_review_fragment, container, false);
		list = (ListView) v.findViewById(RdaViewIds.list);
		emptyView = v.findViewById(android.R.id.empty);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Reads the adapter field when the click happens, so after reloadDeposits swaps
				// it, positions are resolved against the new adapter.
				DepositTransaction thisTransaction = (DepositTransaction) adapter.getItem(position);
				onDepositClicked(thisTransaction);
			}
		});
		// Without exactly this status, adapter stays null and the list stays empty until
		// runOnSuccess builds it.
		if (GoDoughApp.getUserSettings().getRdaVerificationStatus() != null
				&& GoDoughApp.getUserSettings().getRdaVerificationStatus().getStatus().equals("EnrolledEnabled"))
			setupAdapter();
		return v;
	}

	public void onDepositClicked(DepositTransaction deposit) {
		Intent intent = new Intent(GoDoughApp.getAppContext(), DepositStatusFragmentActivity.class);
		// Passed as an extra under "depositTransaction", so putExtra compiles only because
		// DepositTransaction is Parcelable or Serializable.
		intent.putExtra("depositTransaction", deposit);
		startActivity(intent);
	}

	public void reloadDeposits() {
		if (adapter != null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
			// Shown right away because the cleared list has no rows while the new adapter is being
			// set.
			list.getEmptyView().setVisibility(View.VISIBLE);
			adapter = new StickyPagedAdapter<DepositTransaction>(this.getActivity(), true, new DepositHistoryAdapter(
					this));
			list.setAdapter(adapter);
		}
	}

	public void runOnSuccess() {
		setupAdapter();
	}

	public void setupAdapter() {
		list.setEmptyView(emptyView);
		list.setVisibility(View.VISIBLE);
		if (adapter == null) {
			// A freshly built adapter has no rows yet, so the empty view starts out visible.
			list.getEmptyView().setVisibility(View.VISIBLE);
			adapter = new StickyPagedAdapter<DepositTransaction>(this.getActivity(), true, new DepositHistoryAdapter(
					this));
			list.setAdapter(adapter);
		} else {
			// A retained adapter hides the empty view only when it already has rows. For example,
			// a count of 3 gives GONE and a count of 0 gives VISIBLE.
			list.getEmptyView().setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		}
	}

}
