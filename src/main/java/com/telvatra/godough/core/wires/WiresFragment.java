/*
 * Shows one paged list of wires, either ready wires or wires awaiting approval, and reloads it
 * when a local broadcast arrives, when the host activity calls it, or at start if the host reports
 * it is reloading. onCreate registers the broadcast receiver, builds the list adapter and starts
 * paging. The adapter only gets the "AP" status when the user has wire approval. Each data change
 * sends the host a tab label that includes the item count. Tapping a wire opens its detail screen
 * for a result, with the request code chosen from the wire's status.
 */
package com.telvatra.godough.core.wires;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.util.adapter.PagedAdapter;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.wires.model.Wire;

public class WiresFragment extends GoDoughFragment implements ReloadListener {
	
	public static final String TAG = WiresFragment.class.getSimpleName();
	
	public static final String RELOAD_ACTION = TAG + ".reloadaction";
	
	/**
	 * These values are used both as the tab index passed to updateTab and as the request code for
	 * the detail screen.
	 */
	public static final int WIRE_NEED_APPROVAL = 1;
	public static final int WIRE_READY = 0;
	
	/**
	 * Stays WIRE_READY unless the user has wire approval and the arguments carry the "AP" key.
	 */
	private Integer listStatus = WIRE_READY;
	
	private PagedAdapter<Wire> adapter;
	
	private ReloadReceiver reloadReceiver;
	
	public interface UpdateListener {
		void updateTab(String label, int index);
		boolean isReloading();
	}
	
	public class ReloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			reloadData();
		}	
	}
	
	/**
	 * Only 0 gives the ready label; any other value, including WIRE_NEED_APPROVAL, gives the
	 * approval label.
	 */
	public static String getStaticLabel(int i) {
		if(i==0){
			return GoDoughApp.getInstance().getString(R.string.wires_tab_ready);
		}else{
			return GoDoughApp.getInstance().getString(R.string.wires_tab_approve);
		}
	}

	/**
	 * A null status leaves the arguments empty, so onCreate treats the fragment as the ready list.
	 */
	public static WiresFragment newInstance(String status) {
		WiresFragment f = new WiresFragment();
		Bundle args = new Bundle();
		if(status != null) {
			args.putString("AP", status);
		}
		f.setArguments(args);
		return f;
	}
	
	/**
	 * Paging is reset and the items are emptied before notifying, so the observer registered in
	 * onCreate sees the emptied list.
	 */
	private void reloadData() {
		adapter.reset();
		adapter.setHasMore(true);
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * For example, a list holding 5 wires gives the static label followed by " (5)".
	 */
	public String getTabLabel() {
		return getStaticLabel(listStatus) + " (" + adapter.getCount() + ")";
	}
	
	@Override
	public void onActivityTriggerReload() {
		reloadData();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so it receives broadcasts
		// for the whole life of the fragment.
		reloadReceiver = new ReloadReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(RELOAD_ACTION);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadReceiver, intentFilter);

		final WireListAdapter wireListAdapter;
		// Without wire approval the status argument is ignored, and listStatus stays WIRE_READY
		// even if "AP" was passed.
		if(!GoDoughApp.getUserSettings().hasWireApproval()) {
			wireListAdapter = new WireListAdapter(this);
		}
		else {
			String status = null;
			if (this.getArguments() != null && this.getArguments().containsKey("AP")) {
				status = this.getArguments().getString("AP");
				listStatus = WIRE_NEED_APPROVAL;
			}
			wireListAdapter = new WireListAdapter(this, status);
		}
		
		// The paged adapter is built and started only once; if one already exists, the
		// wireListAdapter built above is not used.
		if(adapter == null) {
			adapter = new PagedAdapter<Wire>(getActivity(), true, wireListAdapter);
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// The observer can fire after the fragment is detached, when there is no
					// activity to update.
					if(getActivity() == null) {
						return;
					}
					// Updates are skipped while a page is loading, so the label count is only
					// taken between loads.
					if(getActivity() instanceof UpdateListener && !adapter.isLoading()) {
						((UpdateListener)getActivity()).updateTab(getTabLabel(), listStatus);
					}
				}
			});
			adapter.startLoading();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.wires_fragment, container, false);
		ListView list = (ListView)v.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setEmptyView(v.findViewById(android.R.id.empty));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Wire wire = (Wire) adapter.getItem(position);
				onWireClicked(wire);
			}
		});
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The host activity must implement UpdateListener; while its reload flag is set, every
		// start reloads the list.
		if(((UpdateListener)getActivity()).isReloading()) {
			reloadData();
		}
	}
	
	public void onWireClicked(Wire wire) {
		if(getActivity() == null) {
			return;
		}
		final Intent intent = new Intent(GoDoughApp.getInstance(), WireDetailFragmentActivity.class);
		intent.putExtra("EXTRA_WIRE", wire);
		// A wire with status "AP" opens with request code 1 (WIRE_NEED_APPROVAL); any other status
		// opens with 0.
		int requestCode = wire.getStatus().equals("AP")? WIRE_NEED_APPROVAL: WIRE_READY;
		getActivity().startActivityForResult(intent, requestCode);
	}
	
}
