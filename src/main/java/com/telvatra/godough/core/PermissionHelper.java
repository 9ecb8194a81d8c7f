/*
 * Requests runtime permissions through a PermissionHost, and shows a rationale dialog or a
 * settings dialog when the user has to be told why. requestPermissions sets a requesting flag and
 * returns true only when every permission is already granted. Otherwise the outcome arrives later
 * and goes to handlePermissionResult, which clears the flag. That method treats a code of 0 as
 * success and shows the settings dialog for any other code.
 */
package com.telvatra.godough.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.format.DialogBuilder.DialogButton;
import com.telvatra.godough.core.format.DialogBuilder.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper
{

   private boolean requesting = false;
   PermissionHost host;

   private PermissionHelper(PermissionHost host)
   {
      this.host = host;
   }

   /**
    * Reuses the helper that is passed in when it is not null, in which case host is ignored.
    * Otherwise it creates a new helper bound to host.
    */
   public static PermissionHelper getInstance(PermissionHost host, PermissionHelper helper)
   {
      if (helper == null)
      {
         helper =  new PermissionHelper(host);
      }
      return helper;

   }

   /**
    * Nothing is shown for a null message. OK asks again for exactly the permissions that were
    * still missing.
    */
   private void showRationaleDialog(String message, final ArrayList<String> permissions, final int requestCode)
   {
      if(message != null)
      {
         final List<DialogButton> buttons = new ArrayList<DialogButton>();
         buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, host.getString2(ResourceIds.CoreStringIds.btn_ok)));
         MessageDialog dialog = new MessageDialog(host.getString2(ResourceIds.CoreStringIds.permission_needed),
               message,
               buttons);
         dialog.setButtonListener(new DialogBuilder.DialogButtonListener()
         {
            @Override
            public void onDialogButtonClicked(DialogButton button)
            {
               if (button.getId() == DialogInterface.BUTTON_POSITIVE)
               {
                  host.requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
               }
            }
         });
         host.showDialog2(dialog);
      }

   }

   private void showSettingsDialog(String message, final boolean finishOnDismiss)
   {
      if (message != null)
      {
         final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
               Uri.fromParts("package", GoDoughApp.getAppContext().getPackageName(), null));
         // The view-settings button is added only when some activity can handle the app-details
         // settings intent.
         final boolean hasSettingsScreen = intent.resolveActivity(GoDoughApp.getAppContext().getPackageManager()) != null;
         final List<DialogButton> buttons = new ArrayList<DialogButton>();
         buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, host.getString2(ResourceIds.CoreStringIds.btn_continue)));
         if(hasSettingsScreen)
            buttons.add(new DialogButton(DialogInterface.BUTTON_NEGATIVE, host.getString2(ResourceIds.CoreStringIds.view_settings)));
         MessageDialog dialog = new MessageDialog(host.getString2(ResourceIds.CoreStringIds.permission_needed), message, buttons);
         dialog.setButtonListener(new DialogBuilder.DialogButtonListener()
         {
            @Override
            public void onDialogButtonClicked(DialogButton button)
            {
               // The settings button opens the system screen. The other button finishes the host
               // only when finishOnDismiss is true.
               if (button.getId() == DialogInterface.BUTTON_NEGATIVE)
                  host.startActivity2(intent);
               else if (finishOnDismiss)
                  host.finish2();

            }
         });
         host.showDialog2(dialog);
      }

   }

   public boolean isRequesting()
   {
      return requesting;
   }

   public boolean handlePermissionResult(int requestCode, final String settingsMessage, boolean finishOnDismiss)
   {
      requesting = false;
      // A value of 0 counts as success, and no dialog is shown.
      if (requestCode == 0)
      {
         return true;
      }
      // A null settingsMessage gives false with no dialog.
      showSettingsDialog(settingsMessage, finishOnDismiss);
      return false;
   }

   public boolean requestPermission(String rationaleMessage, String permission, int requestCode)
   {
      return requestPermissions(rationaleMessage, new String[]{permission}, requestCode);
   }

   public boolean requestPermissions(String rationaleMessage, String[] permissions, int requestCode)
   {
      this.requesting = true;
      boolean shouldShowRationale = false;
      ArrayList<String> permissionsNeeded = new ArrayList<>();
      // Collects every permission that is not yet granted. One that needs a rationale marks the
      // whole request for a rationale.
      for (String permission : permissions)
      {
         if (host.checkPermission(permission) != PackageManager.PERMISSION_GRANTED)
         {
            if (host.shouldShowRationale(permission))
            {
               shouldShowRationale = true;
            }
            permissionsNeeded.add(permission);
         }
      }


      // The rationale dialog is shown only when a message is provided. With a null message the
      // missing permissions are requested directly.
      if (shouldShowRationale && rationaleMessage != null)
      {
         showRationaleDialog(rationaleMessage, permissionsNeeded, requestCode);
         return false;
      } else if(permissionsNeeded.size() > 0){
         host.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
         return false;
      }

      // Reached when nothing is missing, including for an empty array, so the flag is cleared and
      // the caller can proceed at once.
      this.requesting = false;
      return true;
   }
}
