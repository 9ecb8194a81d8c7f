/*
 * Base screen whose onCreate builds the DrawerController that both setContentView overloads then
 * wrap the content in. onResume registers the activity as current and starts the session timer,
 * onPause unregisters it, and every user interaction keeps the session alive. Info and progress
 * dialogs are fragments under two tags, and a new one replaces the old one. Service replies arrive
 * through one local broadcast receiver, which onDestroy unregisters. Every path to sign-in or the
 * landing page finishes this activity.
 */
package com.telvatra.godough.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.format.PasswordExpirationReminder;
import com.telvatra.godough.core.fragments.dialogs.ProgressDialogFragment;
import com.telvatra.godough.core.fragments.dialogs.StyledDialogFragment;
import com.telvatra.godough.core.logout.service.LogoutService;
import com.telvatra.godough.core.menu.DrawerController;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;
import com.telvatra.godough.core.service.BaseService;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.core.session.SessionTimeoutWarningActivity;
import com.telvatra.godough.exception.GoDoughException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: wraps the content in the flyout menu (DrawerController), shows the
 * dialogs, receives the replies of the BaseService services and leads to the landing page, to
 * sign-in and out.
 */
public abstract class AbstractActivity extends AppCompatActivity implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Fragment tags that dismissDialog uses to find the current dialog of each kind.
	 */
	private static final String INFO_DIALOG = "InfoDialogFragment";
	private static final String PROGRESS_DIALOG = "ProgressDialogFragment";

	/**
	 * An action to run again, for instance after an error dialog's Retry.
	 */
	public interface RetryAction extends Serializable
	{
		void run();
	}

	/**
	 * Transient, so left out of the serialized form; onCreate and setupReceiver set them again.
	 */
	private transient DrawerController drawerController;
	private transient BroadcastReceiver receiver;
	/**
	 * Read by setContentView when the toolbar is built, so set it before then; also decides what
	 * the home button does.
	 */
	private boolean showArrowOnToolbar;
	private boolean needsSettings = true;
	private boolean landingScreenFirstLaunch;

	/**
	 * Hosts the error dialogs of setupReceiver; when null, the plain error dialog is shown
	 * instead.
	 */
	protected abstract Fragment getTargetFragment();

	/**
	 * Called when a screen that needs a signed-in user finds none: back to sign-in.
	 */
	protected void onNullUserMenu()
	{
		gotoLogin();
	}

	/**
	 * Receives the replies registered with {@link #setupReceiver}.
	 */
	public void processReceiverResponse(Intent intent)
	{
	}

	/**
	 * Handed to ErrorDialogHandler as the action to run again; null unless a subclass supplies
	 * one.
	 */
	public RetryAction getRunnable()
	{
		return null;
	}

	public void setShowArrowOnToolbar(boolean showArrowOnToolbar)
	{
		this.showArrowOnToolbar = showArrowOnToolbar;
	}

	public boolean showBackArrowOnToolbar()
	{
		return showArrowOnToolbar;
	}

	public void setNeedsSettings(boolean needsSettings)
	{
		this.needsSettings = needsSettings;
	}

	public void setLandingScreenFirstLaunch(boolean landingScreenFirstLaunch)
	{
		this.landingScreenFirstLaunch = landingScreenFirstLaunch;
	}

	public void lockNavDrawer(boolean lock)
	{
		// Does nothing while the controller has no drawer layout.
		if (drawerController != null && drawerController.getDrawerLayout() != null)
		{
			drawerController.getDrawerLayout().setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
					: DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		drawerController = new DrawerController(this);
		// finish() does not end this method, so a subclass's onCreate still runs after
		// super.onCreate even when sign-in was started.
		if (GoDoughApp.getUserSettings() == null)
		{
			onNullUserMenu();
		}
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Goes through the View overload so that inflated layouts get the drawer wrapping too.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view)
	{
		// drawerController is null until onCreate, so content must be set after super.onCreate.
		super.setContentView(drawerController.buildView(view, showArrowOnToolbar));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		GoDoughApp.setCurrentActivity(this);
		drawerController.refreshTitle();
		SessionManager.startTimer(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Clears the reference only while it still points here, so another activity that has
		// registered itself is left in place.
		if (GoDoughApp.getCurrentActivity() == this)
		{
			GoDoughApp.setCurrentActivity(null);
		}
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		SessionManager.keepAlive();
	}

	@Override
	protected void onDestroy()
	{
		// LocalBroadcastManager keeps registered receivers, and this one holds the activity, so it
		// is removed before the activity goes away.
		if (receiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a timeout warning that ended in sign-out leads back to sign-in; other results are
		// ignored here.
		if (requestCode == SessionTimeoutWarningActivity.SESSION_TIMEOUT && resultCode == SessionTimeoutWarningActivity.LOGGING_OUT)
		{
			// The session timed out and the user was signed out.
			gotoLogin();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		drawerController.applyConfiguration(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home button acts as Back only while the arrow is shown; otherwise the drawer handles
		// it.
		if (item.getItemId() == android.R.id.home && showArrowOnToolbar)
		{
			onBackPressed();
			return true;
		}
		if (drawerController.getDrawerLayout() != null && drawerController.handleOptionsItem(item))
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Registers for the replies of BaseService services with these actions. A reply carrying an
	 * error goes to ErrorDialogHandler (the interceptor first), any other to
	 * {@link #processReceiverResponse}.
	 */
	public void setupReceiver(String[] actions, final ErrorDialogHandler.ErrorInterceptor interceptor)
	{
		// One receiver per activity: a second call replaces the first, so actions from the earlier
		// call are no longer received.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		if (receiver != null)
		{
			manager.unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The error extra must be a GoDoughException; any other Serializable type in it
				// throws ClassCastException here.
				GoDoughException error = (GoDoughException) intent.getSerializableExtra(BaseService.EXTRA_ERROR);
				if (error != null)
				{
					// The pending request's progress dialog is removed before any error dialog is
					// shown.
					dismissLoadingDialog();
					Fragment fragment = getTargetFragment();
					if (fragment != null)
					{
						new ErrorDialogHandler(fragment, getRunnable()).handleError(interceptor, error);
					}
					else
					{
						// Without a target fragment the interceptor and the retry action are not
						// used.
						showDialog(getString(ResourceIds.CoreStringIds.dg_error_title), DialogBuilder.getErrorMessage(error));
					}
				}
				else
				{
					processReceiverResponse(intent);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		// An empty array gives a filter without actions, so nothing is received.
		for (String action : actions)
		{
			filter.addAction(action);
		}
		manager.registerReceiver(receiver, filter);
	}

	public void showDialog(String title, String message)
	{
		showDialog(new DialogBuilder.MessageDialog(title, message));
	}

	public void showDialog(DialogBuilder.MessageDialog dialog)
	{
		showStyledDialog(dialog, true);
	}

	public void showNonCancelableDialog(DialogBuilder.MessageDialog dialog)
	{
		showStyledDialog(dialog, false);
	}

	private void showStyledDialog(DialogBuilder.MessageDialog dialog, boolean cancelable)
	{
		// Only one info dialog at a time: the one showing is removed first.
		dismissInfoDialog();
		// Allowing state loss lets a reply that arrives after the state was saved still show a
		// dialog, though the dialog may not survive a restore.
		getSupportFragmentManager().beginTransaction().add(StyledDialogFragment.newInstance(dialog, cancelable), INFO_DIALOG)
				.commitAllowingStateLoss();
	}

	public void dismissInfoDialog()
	{
		dismissDialog(INFO_DIALOG);
	}

	public void showLoadingDialog()
	{
		showLoading(ProgressDialogFragment.newInstance());
	}

	public void showLoadingDialog(String message)
	{
		showLoading(ProgressDialogFragment.newInstance(message));
	}

	private void showLoading(ProgressDialogFragment dialog)
	{
		dismissLoadingDialog();
		getSupportFragmentManager().beginTransaction().add(dialog, PROGRESS_DIALOG).commitAllowingStateLoss();
	}

	public void dismissLoadingDialog()
	{
		dismissDialog(PROGRESS_DIALOG);
	}

	private void dismissDialog(String tag)
	{
		FragmentManager manager = getSupportFragmentManager();
		// The tag must name a DialogFragment, or the cast throws.
		DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
		if (dialog != null)
		{
			manager.beginTransaction().remove(dialog).commitAllowingStateLoss();
		}
	}

	/**
	 * The error dialog for a failed request; OK leaves it there.
	 */
	public void showGeneralErrorRedirectDialog(int code, String message)
	{
		// The code is not used; only the message is shown.
		showDialog(getString(ResourceIds.CoreStringIds.dg_error_title), message);
	}

	public void showNoNetworkDialog()
	{
		showNoNetworkDialog(new Bundle());
	}

	/**
	 * Tells that the server could not be reached, or, for a signed-in user, that the session has
	 * ended. Before sign-in, Retry runs the bundle's BUNDLE_RETRY_RUNNABLE; a signed-in user's OK
	 * signs out.
	 */
	public void showNoNetworkDialog(Bundle bundle)
	{
		// A missing key gives null, as it always does from the empty bundle of the no-argument
		// overload.
		final RetryAction retry = (RetryAction) bundle.getSerializable("BUNDLE_RETRY_RUNNABLE");
		// Signed in: the session-ended text, OK, and sign-out. Signed out with a retry action: the
		// no-network text, and Retry runs it. Signed out without one: OK only closes the dialog.
		final boolean signedIn = GoDoughApp.getUserSettings() != null;
		List<DialogBuilder.DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
		buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE,
				getString(!signedIn && retry != null ? ResourceIds.CoreStringIds.btn_retry : ResourceIds.CoreStringIds.btn_ok)));
		DialogBuilder.MessageDialog dialog = new DialogBuilder.MessageDialog(
				getString(signedIn ? ResourceIds.CoreStringIds.dg_session_ended_title : ResourceIds.CoreStringIds.dg_no_network_title),
				getString(signedIn ? ResourceIds.CoreStringIds.dg_session_ended_message : ResourceIds.CoreStringIds.dg_no_network_message),
				buttons);
		dialog.setButtonListener(new DialogBuilder.DialogButtonListener()
		{
			@Override
			public void onDialogButtonClicked(DialogBuilder.DialogButton button)
			{
				if (signedIn)
				{
					processLogout();
				}
				else if (retry != null)
				{
					retry.run();
				}
			}
		});
		// Not cancelable, so the button's action always runs.
		showNonCancelableDialog(dialog);
	}

	/**
	 * Shows the password-change reminder that the user settings ask for.
	 */
	public void handleUserMessage()
	{
		if (GoDoughApp.getUserSettings() != null)
		{
			new PasswordExpirationReminder(this, new PasswordExpirationReminder.IntentStarter()
			{
				@Override
				public void startIntent(String intentName)
				{
					// The name must match a NavType constant, or valueOf throws
					// IllegalArgumentException.
					startActivity(NavigationLauncher.createIntent(NavigationConfig.NavType.valueOf(intentName), AbstractActivity.this));
				}
			}).checkPasswordExpiration(NavigationConfig.NavType.PASSWORDCHANGE.name());
		}
	}

	/**
	 * Opens the flyout menu's choice.
	 */
	public void onButtonClicked(GoDoughMenuItem.Type type)
	{
		Intent intent = NavigationLauncher.resolveIntent(null, NavigationConfig.navTypeFor(type), this);
		// A null intent or one without a component starts nothing.
		if (intent != null && intent.getComponent() != null)
		{
			startActivity(intent);
		}
	}

	public void gotoLandingPage()
	{
		gotoLandingPage(GoDoughApp.getLandingPage());
	}

	public void gotoLandingPage(GoDoughMenuItem.Type page)
	{
		Intent intent = NavigationLauncher.createIntent(NavigationConfig.navTypeFor(page), this);
		// If the landing screen is already in the task, the screens above it are cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Signs out in the background and returns to sign-in at once.
	 */
	public void processLogout()
	{
		// Does not wait for the service; sign-in opens right away.
		startLogoutService();
		gotoLogin();
	}

	/**
	 * Signs out, showing progress until the server has answered, then returns to sign-in.
	 */
	public void processLogutWithProgress()
	{
		showLoadingDialog(getString(ResourceIds.CoreStringIds.dg_processing));
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		// One-shot receiver that unregisters on the first LOGOUT_ACTION. It is registered before
		// the service starts so a quick reply is not missed, and it stays registered until that
		// broadcast comes.
		manager.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				manager.unregisterReceiver(this);
				dismissLoadingDialog();
				gotoLogin();
			}
		}, new IntentFilter(LogoutService.LOGOUT_ACTION));
		startLogoutService();
	}

	private void startLogoutService()
	{
		Intent intent = new Intent(this, LogoutService.class);
		intent.setAction(LogoutService.LOGOUT_ACTION);
		startService(intent);
	}

	private void gotoLogin()
	{
		Intent login = NavigationLauncher.createIntent(NavigationConfig.NavType.LOGIN, this);
		// Clearing the task ensures Back cannot return to signed-in screens.
		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(login);
		finish();
	}
}
