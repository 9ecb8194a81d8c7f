/*
 * Adapts a support Fragment to PermissionHost so PermissionHelper can run from a fragment.
 * Strings, dialogs, activity starts and finishing go to the hosting AbstractActivity. Permission
 * requests go through the fragment, so Android delivers the result to that fragment.
 */
package com.telvatra.godough.core;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.format.DialogBuilder.MessageDialog;

public class FragmentPermissionHost implements PermissionHost
{
   Fragment fragment;
   public FragmentPermissionHost(Fragment fragment)
   {
      this.fragment = fragment;
   }

   private AbstractActivity getHostActivity()
   {
      // Every delegating method needs the fragment attached to an AbstractActivity, because the
      // cast and the calls on its result depend on it.
      return (AbstractActivity) fragment.getActivity();
   }
   @Override
   public int checkPermission(String permission)
   {
      return ActivityCompat.checkSelfPermission(fragment.getActivity(), permission);
   }

   @Override
   public String getString2(int stringId)
   {
      return getHostActivity().getString(stringId);
   }

   @Override
   public void finish2()
   {
      getHostActivity().finish();
   }

   @Override
   public void startActivity2(Intent intent)
   {
      getHostActivity().startActivity(intent);
   }

   @Override
   public void showDialog2(MessageDialog dialog)
   {
      getHostActivity().showDialog(dialog);
   }

   @Override
   public boolean shouldShowRationale(String permission)
   {
      return ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission);
   }

   @Override
   public void requestPermissions(String[] permissions, int requestCode)
   {
      // Uses the fragment's own requestPermissions rather than the activity's, so the result
      // callback arrives at this fragment.
      fragment.requestPermissions(permissions, requestCode);
   }
}
