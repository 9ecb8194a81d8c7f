/*
 * Defines the operations PermissionHelper needs from whatever hosts it: checking and requesting
 * permissions, rationale checks, string lookup, dialogs, starting activities and finishing.
 */
package com.telvatra.godough.core;

import android.content.Intent;

import com.telvatra.godough.core.format.DialogBuilder.MessageDialog;

public interface PermissionHost
{
   int checkPermission(String permission);
   String getString2(int stringId);
   void finish2();
   void startActivity2(Intent intent);
   void showDialog2(MessageDialog dialog);
   boolean shouldShowRationale(String permission);
   void requestPermissions(String permissions[], int requestCode);
}
