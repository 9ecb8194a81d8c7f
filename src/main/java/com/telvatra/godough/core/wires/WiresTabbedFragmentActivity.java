/*
 * Shows two wire lists as tabs in a ViewPager: position 0 is the ready list and position 1 is the
 * "AP" approval list. Each fragment pushes its tab label, including the count, through updateTab.
 * The pager adapter saves the current tab texts in its own state and puts them back on restore. A
 * RESULT_OK from a detail screen broadcasts a reload to both fragments. The reloadData flag, read
 * from the intent or saved state, tells the fragments to reload in onStart.
 */
package com.telvatra.godough.core.wires;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

import java.util.ArrayList;

public class WiresTabbedFragmentActivity extends AbstractActivity implements WiresFragment.UpdateListener {
	public static String RELOAD_LIST = "RELOAD_LIST";
	private WiresTabAdapter dAdapter;
	private boolean reloadData = false;
	private TabLayout tabLayout;
	
	/**
	 * Null until the pager has instantiated position 0. FragmentPagerAdapter skips getItem when it
	 * reattaches fragments the FragmentManager restored, so they are picked up in instantiateItem.
	 */
	@Override
	protected Fragment getTargetFragment() {
		return dAdapter.getWiresFragment();
	}
	
	public boolean isReloadData() {
		return reloadData;
	}

	@Override
	public boolean isReloading() {
		return isReloadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code counts; a RESULT_OK result reloads both tabs, because both fragments
		// listen for the same action.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
			Intent intentReload = new Intent();
			intentReload.setAction(WiresFragment.RELOAD_ACTION); 
			broadcaster.sendBroadcast(intentReload);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setShowArrowOnToolbar(false);
		setContentView(R.layout.wires_tabbed_fragment_activity);
		setTitle(GoDoughApp.getUserSettings().getFeatures().getWires().getTitle());
		
		// Set ViewPager for each Tab
		ViewPager viewPager = (ViewPager) findViewById(R.id.wires_view_pager);
		tabLayout = (TabLayout) findViewById(R.id.tablayout_wires);
		
		// The adapter must be set before setupWithViewPager so the TabLayout can build its tabs
		// from getPageTitle.
		dAdapter = new WiresTabAdapter(getSupportFragmentManager(),this);
		viewPager.setAdapter(dAdapter);
		tabLayout.setupWithViewPager(viewPager);
		
		// On first creation the flag comes from the launch intent; after recreation it comes from
		// the value saved in onSaveInstanceState.
		if(savedInstanceState == null) {
			reloadData = (getIntent().getBooleanExtra(WiresTabbedFragmentActivity.RELOAD_LIST, false));
		} else {
			reloadData = savedInstanceState.getBoolean(RELOAD_LIST, false);
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(RELOAD_LIST, reloadData);
	}
	
	public void setReloadData(boolean reloadData) {
		this.reloadData = reloadData;
	}

	public class WiresTabAdapter extends FragmentPagerAdapter {
		private WiresFragment wireFrag;
		private WiresFragment wireFragApproval;
		/**
		 * Two tabs, matching the two branches in getItem and instantiateItem.
		 */
		private int NUM_TABS = 2;
		private final String TAB_TITLE_LIST = "TAB_TITLE_LIST";
		
		WiresTabAdapter(FragmentManager fm, Context context) {
			super(fm);
		}
		
		WiresFragment getWiresFragment() {
			return wireFrag;
		}
		
		WiresFragment getWiresForApprovalFragment() {
			return wireFragApproval;
		}
		
		@Override
		public int getCount() {
			return NUM_TABS;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Position 0 builds the ready list with no status; every other position builds the
			// approval list.
			if(position == 0) {
				wireFrag = WiresFragment.newInstance(null);
				return wireFrag;
			}
			else {
				wireFragApproval = WiresFragment.newInstance("AP");
				return wireFragApproval;
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			// This keeps the fragment fields set even when getItem was not called; any position
			// other than 0 is stored as the approval fragment.
			if (position == 0) wireFrag = (WiresFragment) f;
			else wireFragApproval = (WiresFragment) f;
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab's current text, which may already include a count, is preferred; for
			// example, position 1 with no tab yet gives the static approval label.
			if(tabLayout.getTabAt(position) != null) {
				return tabLayout.getTabAt(position).getText().toString();
			}
			else {
				return WiresFragment.getStaticLabel(position);
			}
			
		}
		
		@Override
		public Parcelable saveState() {
			Bundle bundle = new Bundle();
			ArrayList<String> tabTitleList = new ArrayList<String>();
			// Every tab's text is copied in order, so index i in the list matches tab position i.
			for(int i = 0; i < tabLayout.getTabCount(); i++) {
				tabTitleList.add(tabLayout.getTabAt(i).getText().toString());
			}
			bundle.putStringArrayList(TAB_TITLE_LIST, tabTitleList);
	        return bundle;
	    }
		
		@Override
	    public void restoreState(Parcelable state, ClassLoader loader) {
			// The base adapter's restore still runs; then each saved title goes back onto the tab
			// at the same position, so counts shown before recreation reappear.
			super.restoreState(state, loader);
			Bundle bundle = (Bundle)state;
			ArrayList<String> tabTitleList = bundle.getStringArrayList(TAB_TITLE_LIST);
			for(int i = 0; i < tabTitleList.size(); i++) {
				tabLayout.getTabAt(i).setText(tabTitleList.get(i));
			}
	    }

	}

	@Override
	public void updateTab(String label, int index) {
		// Index 0 maps to the first tab and any other index to the second, so WIRE_NEED_APPROVAL
		// (1) labels the approval tab.
		int position = 0;
		if(index == 0) {
			position = 0;
		}
		else  {
			position = 1;
		}
		// If the tab does not exist yet, the label is dropped.
		if(tabLayout.getTabAt(position) != null) {
			tabLayout.getTabAt(position).setText(label);	
		}
	}
}
