/*
 * Base activity that makes sure coarse and fine location access has been asked for before it calls
 * the subclass's onPermissionSuccess. Each onStart with no check in flight checks both permissions
 * and requests both together if either is missing. onRequestPermissionsResult then either reports
 * success or shows a dialog offering to continue or to open app settings. Two flags, saved and
 * restored across recreation, keep this order: permissionsRunning blocks a second request while
 * one is pending, and permissionsCheckComplete makes later starts report success without asking
 * again.
 */
package com.telvatra.godough.core.locations;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.telvatra.godough.core.AbstractNoUserMenuActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.PermissionHelper;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLocationsPermissionsActivity extends AbstractNoUserMenuActivity {

    private static final String LOCATION_COARSE_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
    private static final String LOCATION_FINE_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    private static final int REQUEST_LOCATIONS_PERMISSIONS = 200;

    private static final String PERMISSION_CHECK_COMPLETE = "PERMISSION_CHECK_COMPLETE";
    private static final String PERMISSION_CHECK_RUNNING = "PERMISSION_CHECK_RUNNING";

    /**
     * Set after the first answer to any permission request; from then on, onStart calls success
     * even if access is still denied.
     */
    private boolean permissionsCheckComplete;
    /**
     * True from the start of a check until success or the settings button; while it is true,
     * onStart does nothing.
     */
    private boolean permissionsRunning;
    private PermissionHelper permissionHelper;
    /**
     * Same as this; used by the dialog listeners and the permission calls.
     */
    private AbstractLocationsPermissionsActivity context;

    /**
     * Clears permissionsRunning first, so the next onStart can run a new check.
     */
    private void callSuccess() {
        permissionsRunning = false;
        onPermissionSuccess();
    }

    /**
     * A null message shows no dialog. OK requests the given permissions again under requestCode,
     * so the answer comes back to onRequestPermissionsResult.
     */
    private void showRationaleDialog(String message, final ArrayList<String> permissions, final int requestCode) {
        if (message != null) {
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(AppResources.StringIds.btn_ok)));
            String title = getString(AppResources.StringIds.permission_needed);
            MessageDialog dialog = new MessageDialog(title, message, buttons);
            dialog.setListener(new DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(DialogButton button) {
                    if (button.getId() == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(context, permissions.toArray(new String[permissions.size()]), requestCode);
                    }
                }
            });
            showDialog(dialog);
        }
    }

    private void showReactionDialog(String message) {
        if (message != null) {
            final Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));

            // The settings button appears only when some activity can handle the app-details
            // intent.
            boolean canViewSettings = settingsIntent.resolveActivity(GoDoughApp.getInstance().getPackageManager()) != null;
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(AppResources.StringIds.btn_continue)));
            if (canViewSettings) {
                buttons.add(new DialogButton(DialogInterface.BUTTON_NEGATIVE, getString(AppResources.StringIds.view_settings)));
            }
            String title = getString(AppResources.StringIds.permission_needed);
            MessageDialog dialog = new MessageDialog(title, message, buttons);
            dialog.setListener(new DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(DialogButton button) {
                    if (button.getId() == DialogInterface.BUTTON_NEGATIVE) {
                        // Opening settings does not call callSuccess. permissionsRunning is
                        // cleared, so returning from settings runs the check again in onStart.
                        permissionsRunning = false;
                        startActivity(settingsIntent);
                    } else {
                        // Continue reports success even though access was denied.
                        callSuccess();
                    }
                }
            });
            showDialog(dialog);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            permissionsCheckComplete = savedInstanceState.getBoolean(PERMISSION_CHECK_COMPLETE);
            // Restoring both flags keeps a recreated activity from sending a second request while
            // one is pending.
            permissionsRunning = savedInstanceState.getBoolean(PERMISSION_CHECK_RUNNING);
        }
        context = this;
    }

    /**
     * Called through callSuccess, with permissionsRunning already cleared, after a grant, after
     * Continue on the denial dialog, or on a start once the check is complete. It is
     * package-private, so only subclasses in this package can implement it.
     */
    abstract void onPermissionSuccess();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        StringBuilder msg = new StringBuilder();
        // Results for other request codes skip both the dialog and success, and empty arrays for
        // this request code go straight to success; the check is still marked complete below.
        if (requestCode == REQUEST_LOCATIONS_PERMISSIONS && permissions.length > 0 && results.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(LOCATION_COARSE_PERMISSION)
                        || permissions[i].equals(LOCATION_FINE_PERMISSION)) {
                    // The msg check adds the text only once: for [COARSE, FINE] with results
                    // [DENIED, DENIED], one message is appended and the dialog shows once.
                    if (results[i] != PackageManager.PERMISSION_GRANTED && msg.length() == 0) {
                        msg.append(getString(AppResources.StringIds.location_permission_needed));
                    }
                }
            }
            if (msg.length() > 0) {
                showReactionDialog(msg.toString());
            } else {
                callSuccess();
            }
        } else if (requestCode == REQUEST_LOCATIONS_PERMISSIONS) {
            callSuccess();
        }
        // Set even while the dialog is still showing, so the next check skips the request.
        permissionsCheckComplete = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PERMISSION_CHECK_COMPLETE, permissionsCheckComplete);
        outState.putBoolean(PERMISSION_CHECK_RUNNING, permissionsRunning);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Skipped while a check is pending, so a restart during it does not ask twice.
        if (!permissionsRunning) {
            permissionsRunning = true;
            ArrayList<String> permissions = new ArrayList<>();
            // check permissions
            if (ActivityCompat.checkSelfPermission(context, LOCATION_COARSE_PERMISSION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, LOCATION_FINE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                // Both are added if either is missing, so they are always requested together.
                permissions.add(LOCATION_COARSE_PERMISSION);
                permissions.add(LOCATION_FINE_PERMISSION);
            }
            // After a denial the check is complete, so later starts, including the return from
            // settings, call success without asking again.
            if (permissions.size() == 0 || permissionsCheckComplete) {
                callSuccess();
            } else {
                ActivityCompat.requestPermissions(context,
                        permissions.toArray(new String[permissions.size()]), REQUEST_LOCATIONS_PERMISSIONS);
            }
        }
    }
}
