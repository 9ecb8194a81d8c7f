package com.telvatra.godough.core.geezeo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.DialogBuilder.DialogButton;
import com.telvatra.godough.core.format.DialogBuilder.MessageDialog;
import com.telvatra.godough.core.geezeo.model.GeezeoSsoSettings;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.ServerException;
import com.telvatra.godough.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one Geezeo page per tab. SSO runs once through a loader, and each tab's page is loaded
 * only when that tab is selected.
 */
public class GeezeoTabbedFragmentActivity extends AbstractActivity {

	protected static final String KEY_SSO_REDIRECT = "KEY_SSO_REDIRECT";
	protected static final String KEY_SSO_COMPLETE = "KEY_SSO_COMPLETE";
	protected static final String KEY_LAST_TAB = "KEY_LAST_TAB";
	/**
	 * Saved in the instance state so a rotated activity skips the SSO loader and reuses
	 * geezeoRedirectUrl.
	 */
	private boolean ssoComplete = false;
	/**
	 * Identifies the SSO loader; initLoader reuses an existing loader with this id and delivers
	 * its last result instead of loading again.
	 */
	private int LOADER_ID_GEEZEO = 1183;
	private String geezeoRedirectUrl;
	private TabLayout tabLayout;
	/**
	 * -1 means no tab has loaded yet, so instantiateItem triggers no load before SSO completes.
	 */
	private int lastTab = -1;

	GeezeoViewPager dPager;
	private GeezeoTabAdapter dAdapter;
	GoDoughLoaderCallback<GeezeoSsoSettings> geezeoTokenGoDoughCallback;

	/**
	 * Override parent for this fragment
	 */
	@Override
	protected Fragment getTargetFragment() {
		return getSupportFragmentManager().findFragmentById(GeezeoResources.GeezeoViewIds.dummy);
	}

	/**
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after previously being shut down then this Bundle contains the
	 *            data it most recently supplied.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.logInfo("GeezeoTabbed", "onCreate ");
		super.onCreate(savedInstanceState);
		setShowArrowOnToolbar(false);
		setContentView(GeezeoResources.GeezeoLayoutIds.geezeo_tabbed_fragment_activity);

		setTitle(GoDoughApp.getUserSettings().getConfiguration().getPfm().getDisplayName());
		dPager = (GeezeoViewPager) findViewById(GeezeoResources.GeezeoViewIds.geezeo_view_pager);
		tabLayout = (TabLayout) findViewById(GeezeoResources.GeezeoViewIds.tablayout_geezeo);

		// Now, we call setupWithViewPager, which links together the
		// Tabs with the ViewPager.
		setupAdapter();

		// Restore the SSO state and the last selected tab
		if (savedInstanceState != null) {
			// Restored after setupAdapter; the pager instantiates its pages later, during layout,
			// so instantiateItem compares against the restored lastTab.
			ssoComplete = savedInstanceState.getBoolean(KEY_SSO_COMPLETE, false);
			geezeoRedirectUrl = savedInstanceState.getString(KEY_SSO_REDIRECT, "");
			// Falls back to tab 0 if the key is missing.
			lastTab = savedInstanceState.getInt(KEY_LAST_TAB, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Send the back event to the webview fragment
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int index = dPager.getCurrentItem();
			GeezeoFragment frag = dAdapter.getFragmentAt(index);
			if (frag != null) {
				// Back walks the current tab's WebView history first; the activity handles back
				// only when that history is empty or the tab has no fragment yet.
				return frag.goBack() ? true : super.onKeyDown(keyCode, event);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return false;
		}
	}

	/**
	 * Keep the SSO redirect so we can return to an already logged into Geezeo
	 * 
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_SSO_COMPLETE, ssoComplete);
		outState.putString(KEY_SSO_REDIRECT, geezeoRedirectUrl);
		outState.putInt(KEY_LAST_TAB, lastTab);
	}

	/**
	 * If the sso was not completed then initialize the loader. If the sso completed once then the active tab will be
	 * loaded in pageListener
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Once SSO has succeeded, no loader runs; the restored tab is reloaded from
		// instantiateItem instead.
		if (!ssoComplete) {
			initLoaders();
		} else {
			dismissLoadingDialog();
		}
	}

	/**
	 * Sets up the loader callback
	 */
	private void initLoaders() {
		AppLog.logInfo("GeezeoTabbed", "initLoaders");
		showLoadingDialog();

		AbstractActivity.RetryAction retry = new AbstractActivity.RetryAction() {
			/**
			 * Reinitializes the loaders
			 */
			@Override
			public void run() {
				// Posting defers initLoaders until the current call has returned rather than
				// re-entering the loader setup from inside it.
				Handler h = new Handler();
				h.post(new Runnable() {
					@Override
					public void run() {
						getSupportLoaderManager().destroyLoader(LOADER_ID_GEEZEO);
						initLoaders();
					}
				});
			}
		};
		geezeoTokenGoDoughCallback = new GoDoughLoaderCallback<GeezeoSsoSettings>(getTargetFragment(), retry) {
			@Override
			public Loader<GeezeoSsoSettings> onCreateLoader(int id, Bundle args) {
				return new GeezeoSsoLoader(GeezeoTabbedFragmentActivity.this);
			}

			/**
			 * Called when error occurs prior to handling. If the error is a ServerException then the tabs are hidden
			 * and the error view declared in the layout file is shown; otherwise it is handled as a general error.
			 *
			 * @param loader
			 * @param exception
			 */
			@Override
			public void onLoadError(Loader loader, GoDoughException exception) {
				if (exception instanceof ServerException) {
					dPager.setVisibility(View.GONE);
					tabLayout.setVisibility(View.GONE);
					TextView error = (TextView) GeezeoTabbedFragmentActivity.this
							.findViewById(GeezeoResources.GeezeoViewIds.geezeo_error);
					error.setVisibility(View.VISIBLE);
					error.setText(GeezeoTabbedFragmentActivity.this.getString(
							GeezeoResources.GeezeoStringIds.geezeo_error,
							GoDoughApp.getUserSettings().getConfiguration().getPfm().getDisplayName()));
				} else {
					handleGeneralError(exception);
				}
				// Both branches end here so the loading dialog is always dismissed.
				onLoadErrorHandled(loader, exception);
			}

			/**
			 * Dismisses the loading dialog
			 *
			 * @param loader
			 * @param exception
			 */
			@Override
			public void onLoadErrorHandled(Loader loader, GoDoughException exception) {
				GeezeoTabbedFragmentActivity.this.dismissLoadingDialog();
			}

			/**
			 * Dismisses the loading dialog, stores the redirect URL, and calls pageListener to load the first page;
			 * shows a dialog if there is no redirect URL
			 *
			 * @param loader
			 * @param token
			 */
			@Override
			public void onLoadComplete(Loader<GeezeoSsoSettings> loader, GeezeoSsoSettings token) {
				AppLog.logInfo("GeezeoTabbed", "onLoadComplete");
				GeezeoTabbedFragmentActivity.this.dismissLoadingDialog();
				geezeoRedirectUrl = token.getRedirectURL();

				if (geezeoRedirectUrl != null) {
					ssoComplete = true;
					// The pager does not call onPageSelected for its initial page, so the first
					// tab is loaded by calling the listener directly.
					pageListener.onPageSelected(0);
				} else {
					noRedirectDialog();
				}
			}

			/**
			 * Required method but a no-op
			 *
			 * @param loader
			 */
			@Override
			public void onLoaderReset(Loader loader) {
			}
		};
		getSupportLoaderManager().initLoader(LOADER_ID_GEEZEO, null, geezeoTokenGoDoughCallback);
	}

	private void noRedirectDialog() {
		List<DialogButton> dialogButtons = new ArrayList<DialogButton>();
		dialogButtons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE,
				getString(GeezeoResources.GeezeoStringIds.btn_ok)));

		// ssoComplete stays false in this case, so every onStart runs initLoaders again.
		showDialog(new MessageDialog(getString(GeezeoResources.GeezeoStringIds.geezeo_welcome_title),
				getString(GeezeoResources.GeezeoStringIds.geezeo_welcome_msg), dialogButtons));
	}

	private void setupAdapter() {
		dAdapter = new GeezeoTabAdapter(getSupportFragmentManager(), this);
		dPager.setAdapter(dAdapter);
		tabLayout.setupWithViewPager(dPager);
		// pageListener is a field initializer and is therefore already assigned when onCreate
		// reaches this line.
		dPager.addOnPageChangeListener(pageListener);
	}

	/**
	 * Returns the Geezeo url to redirect to.
	 *
	 * @return a Geezeo URL to redirect to
	 */
	public String getGeezeoRedirectUrl() {
		return geezeoRedirectUrl;
	}


	/**
	 * Loads the Geezeo page of the selected tab.
	 */
	ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Load a geezeo url only when the page is selected
			AppLog.logInfo("GeezeoTabbed", "onPageSelected " + position);
			GeezeoFragment frag = dAdapter.getFragmentAt(position);
			// Null until the pager has instantiated this position.
			if (frag != null) {
				// The current tab matches this tab; remember in case rotated
				lastTab = position;
				// This loads the page
				frag.loadGeezeoUrl();
			} else {
				AppLog.logInfo("GeezeoTabbed", "onPageSelected fragment not defined");
			}
		}
	};

	/**
	 * Pager adapter holding one Geezeo fragment per tab.
	 */
	public class GeezeoTabAdapter  extends  FragmentPagerAdapter{
		private GeezeoFragment accountsFrag;
		private GeezeoFragment budgetFrag;
		private GeezeoFragment cashFlowFrag;

		/**
		 * Nested class that contains data about a tab: title, route and the fragment associated with a tab.
		 */
		private class TabInfo {
			private String title;
			private String route;
			private Fragment fragment;

			public TabInfo(String title, String route) {
				this.route = route;
				this.title = title;
			}

			public String getRoute() {
				return route;
			}

			public void setFragment(Fragment fragment) {
				this.fragment = fragment;
			}

			public String getTitle() {
				return title;
			}

			public Fragment getFragment() {
				return fragment;
			}
		}

		private ArrayList<TabInfo> tabInfo = new ArrayList<TabInfo>();

		GeezeoTabAdapter(FragmentManager fm, Context c) {
			super(fm);
			// List order sets each tab's position and title; reordering changes which tab a saved
			// lastTab restores. Each route is appended after GEEZEO_NAVLESS.
			tabInfo.add(new TabInfo("Dashboard", "")); // Home page
			tabInfo.add(new TabInfo("Budget", "/budget/budgethome"));
			tabInfo.add(new TabInfo("Cashflow", "/cashflow/cashflowhome"));
			tabInfo.add(new TabInfo("Goals", "/goals/goalshome"));
			tabInfo.add(new TabInfo("Accounts", "/user1/accounts"));
			tabInfo.add(new TabInfo("Transaction Search", "/transactionsearch/transactionsearchhome"));
			tabInfo.add(new TabInfo("Net Worth", "/networth/networthhome"));
			tabInfo.add(new TabInfo("Alerts", "/alerts/alertshome"));
			tabInfo.add(new TabInfo("Aggregation", "/aggregation/aggregationAdd"));
		}

		@Override
		public int getCount() {
			return tabInfo.size();
		}

		/**
		 * Public method to get the fragment of a tab; null until the fragment was created.
		 * This does not do bounds checking, assumes the caller is sending in a valid value!
		 */
		public GeezeoFragment getFragmentAt(int index) {
			AppLog.logInfo("GeezeoTabbed", "getFragmentAt " + index);
			// Index must be 0 to getCount() - 1.
			return (GeezeoFragment) tabInfo.get(index).getFragment();
		}

		/**
		 * Creates a new fragment with a given URL and saves the fragment association in the tabInfo
		 */
		@Override
		public Fragment getItem(int position) {
			AppLog.logInfo("GeezeoTabbed", "getItem " + position);
			// Called only when the FragmentManager has no fragment for this position; fragments
			// restored after recreation bypass it.
			tabInfo.get(position).setFragment(GeezeoFragment.newInstance(tabInfo.get(position).getRoute()));
			return tabInfo.get(position).getFragment();
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return tabInfo.get(i).getTitle();
		}

		/**
		 * Invokes the fragment loader if a new page is instantiated and the page that is being instantiated is the last
		 * active page
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AppLog.logInfo("GeezeoTabbed", "instantiateItem " + position);
			Fragment f = (Fragment) super.instantiateItem(container, position);
			// Records the fragment whether newly created or restored, so getFragmentAt also works
			// after rotation.
			tabInfo.get(position).setFragment((GeezeoFragment) f);
			// if position is last active, load its page
			if (position == lastTab) {
				AppLog.logInfo("GeezeoTabbed", "instantiateItem matches lastTab");
				pageListener.onPageSelected(lastTab);
			}
			return f;
		}

	}
}
