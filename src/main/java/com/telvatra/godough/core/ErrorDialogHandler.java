/*
 * Shows the right dialog or navigation for a failed operation, based on the exception type and
 * error code. handleError is the entry point: it records the exception, gives DetailedException
 * instances to an optional interceptor, and turns their message into a GoDoughRedirect for
 * handleRedirect. Other exceptions go to showErrorDialog. Both paths work through the fragment's
 * AbstractActivity and return false when the fragment has no activity, so the caller knows nothing
 * was shown.
 */
package com.telvatra.godough.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.format.DialogBuilder.DialogButton;
import com.telvatra.godough.core.format.DialogBuilder.DialogButtonListener;
import com.telvatra.godough.core.format.DialogBuilder.MessageDialog;
import com.telvatra.godough.core.launch.SplashActivity;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.exception.ClientException;
import com.telvatra.godough.exception.CodedException;
import com.telvatra.godough.exception.DetailedException;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.RetryableException;
import com.telvatra.godough.exception.SessionExpiredException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handler for displaying error dialogs.
 */
public class ErrorDialogHandler
{
   /**
    * Last exception passed to handleError. The default branch of handleRedirect reads its message,
    * so handleError must set it before handleRedirect runs.
    */
   private GoDoughException error;
   private Fragment fragment;
   /**
    * Passed to the no-network dialog through a Bundle with putSerializable, so RetryAction has to
    * be Serializable for that call to compile.
    */
   private final AbstractActivity.RetryAction retryCallback;

   /**
    * Constructor for defining how retrying should work.
    * @param retryCallback the handler for responding to a retry event.
    */
   public ErrorDialogHandler(final Fragment fragment, final AbstractActivity.RetryAction retryCallback)
   {
      this.fragment = fragment;
      this.retryCallback = retryCallback;
   }


   /**
    * Returns false when there is no activity or the exception type matches no branch. It returns
    * true both when it shows a dialog itself and when it hands off to the activity's own
    * general-error or no-network dialog.
    */
   private boolean showErrorDialog(final GoDoughException exception)
   {
      final AbstractActivity activity = (AbstractActivity) fragment.getActivity();
      boolean showDialog = true;
      if (activity == null)
      {
         showDialog = false;
      }
      else
      {
         MessageDialog dialog;
         String message = exception.getMessage();
         // Unauthorized errors show no message text
         if (exception.getErrorCode() == 401)
         {
            // A 401 keeps whatever dialog its exception type selects, but with an empty body.
            message = "";
         }
         // The instanceof checks run in this order, so a CodedException takes this branch even if
         // it also matches a later type.
         if (exception instanceof CodedException)
         {
            final List<DialogButton> buttons = new ArrayList<DialogButton>();
            buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, activity.getString(ResourceIds.CoreStringIds.btn_ok)));
            dialog = new MessageDialog(activity.getString(ResourceIds.CoreStringIds.dg_no_api_title),
                  message,
                  buttons);
            // On the splash screen the button click is forwarded to the activity itself, which
            // means SplashActivity must implement DialogButtonListener or the cast inside the
            // listener fails.
            if (activity instanceof SplashActivity)
            {
               dialog.setButtonListener(new DialogBuilder.DialogButtonListener()
               {

                  @Override
                  public void onDialogButtonClicked(DialogButton button)
                  {
                     ((DialogButtonListener) activity).onDialogButtonClicked(button);
                  }
               });
            }
            else if (GoDoughApp.getSession() != null)
            {
               // With an active session, OK returns to the landing page. If the activity is not
               // the splash screen and there is no session, no listener is attached.
               dialog.setButtonListener(new DialogBuilder.DialogButtonListener()
               {
                  @Override
                  public void onDialogButtonClicked(DialogButton button)
                  {
                     activity.gotoLandingPage();
                  }
               });
            }
         }
         else if ((exception instanceof RetryableException) || (exception instanceof ClientException))
         {
            // Takes the warning dialog for any 403 ClientException, or a 403 RetryableException
            // whose getRetryable() is false. For example, a RetryableException with code 403 and
            // retryable true skips this and goes to the general redirect dialog.
            if ((exception.getErrorCode() == 403) &&
                  (!(exception instanceof RetryableException) || !((RetryableException) exception).getRetryable()))
            {
               final List<DialogButton> buttons = new ArrayList<DialogButton>();
               buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, activity.getString(ResourceIds.CoreStringIds.btn_ok)));
               dialog = new MessageDialog(activity.getString(ResourceIds.CoreStringIds.warning),
                     message,
                     buttons);
               dialog.setButtonListener(new DialogBuilder.DialogButtonListener()
               {
                  @Override
                  public void onDialogButtonClicked(DialogButton button)
                  {
                     activity.gotoLandingPage();
                  }
               });
            }
            else 
            {
               // Returns early because the activity builds and shows this dialog, so there is no
               // local dialog to show.
               activity.showGeneralErrorRedirectDialog(5032, message);
               return showDialog;
            }
         } 
         else if (exception instanceof SessionExpiredException)
         {
            final Bundle bundle = new Bundle();
            // The activity reads the retry callback back from the bundle under this key.
            bundle.putSerializable("BUNDLE_RETRY_RUNNABLE", retryCallback);
            activity.showNoNetworkDialog(bundle);
            return showDialog;
         }
         else
         {
            // Unrecognized exception types are reported as unhandled so the caller can deal with
            // them.
            showDialog = false;
            return showDialog;
         }

         // Only the CodedException and 403 warning branches reach this point, and each of them
         // assigns dialog.
         activity.showDialog(dialog);
      }
      return showDialog;
   }

   /**
    * Runs the navigation or dialog for one redirect type and returns false only when the fragment
    * has no activity.
    */
   private boolean handleRedirect(final GoDoughRedirect redirect)
   {
      final AbstractActivity activity = (AbstractActivity) fragment.getActivity();
      boolean handled = true;
      if (activity != null)
      {
         MessageDialog dialog;
         switch (redirect.getType())
         {
         case USERSETTINGS:
            // Assumes an active session, because the target page comes from the session's user
            // settings.
            activity.gotoLandingPage(GoDoughApp.getSession().getUserSettingsPage());
            break;
         case HOME:
            activity.gotoLandingPage();
            break;
         case OFFLINE:
         {
            final List<DialogBuilder.DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
            buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, activity.getString(ResourceIds.CoreStringIds.btn_exit)));
            buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(ResourceIds.CoreStringIds.btn_continue)));
            dialog = new DialogBuilder.MessageDialog(activity.getString(ResourceIds.CoreStringIds.dg_offline_title),
                  activity.getString(ResourceIds.CoreStringIds.dg_offline_message),
                  buttons);

            dialog.setButtonListener(new DialogBuilder.DialogButtonListener()
            {

               @Override
               public void onDialogButtonClicked(DialogBuilder.DialogButton button)
               {
                  switch (button.getId())
                  {
                  case DialogInterface.BUTTON_POSITIVE:
                     // Exit restarts SplashActivity with CLEAR_TOP and EXTRA_FINISH set, then
                     // finishes the current activity. Continue goes to the landing page instead.
                     final Intent intent = new Intent(GoDoughApp.getAppContext(), SplashActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     intent.putExtra("EXTRA_FINISH", true);
                     activity.startActivity(intent);
                     activity.finish();
                     break;
                  case DialogInterface.BUTTON_NEGATIVE:
                     activity.gotoLandingPage();
                     break;
                  default:
                     break;
                  }
               }
            });
            activity.showDialog(dialog);
         }
         break;
         // Any other redirect type shows a generic error dialog.
         default:
         {
            final List<DialogBuilder.DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
            buttons.add(new DialogBuilder.DialogButton(DialogInterface.BUTTON_POSITIVE, activity.getString(ResourceIds.CoreStringIds.btn_ok)));
            // Uses the stored error field, not the redirect, for the message text.
            dialog = new DialogBuilder.MessageDialog(activity.getString(ResourceIds.CoreStringIds.dg_error_title),
                  error.getMessage(),
                  buttons);
            dialog.setButtonListener(new DialogBuilder.DialogButtonListener()
            {

               @Override
               public void onDialogButtonClicked(DialogBuilder.DialogButton button)
               {
                  if (button.getId() == DialogInterface.BUTTON_POSITIVE)
                  {
                     // Any other button leaves the activity open.
                     activity.finish();
                  }
               }
            });
            activity.showDialog(dialog);
         }
         break;
         }
      }
      else
      {
         handled = false;
      }
      return handled;
   }

   /**
    * Returns true when the interceptor consumed the error or a dialog or redirect was handled. It
    * returns false when there is no activity or showErrorDialog did not recognize the exception.
    */
   public boolean handleError(ErrorInterceptor interceptor, final GoDoughException exception)
   {
      error = exception;
      final AbstractActivity activity = (AbstractActivity) fragment.getActivity();
      boolean handled = true;
      if (activity != null)
      {
         // Detailed errors carry a redirect type in their message unless the interceptor handles them
         if (exception instanceof DetailedException)
         {
            // An interceptor returning true stops all further handling, including the redirect.
            if (interceptor != null && interceptor.intercept(activity, (DetailedException) exception))
            {
               return true;
            }
            // The message is uppercased with Locale.US so the mapping to a RedirectType does not
            // change with device locale. A Turkish locale, for example, would otherwise turn "i"
            // into a dotted capital letter.
            GoDoughRedirect redirect = new GoDoughRedirect(GoDoughRedirect.RedirectType.fromString(exception.getMessage().toUpperCase(Locale.US)));
            handled = this.handleRedirect(redirect);
         }
         // Special processing for other generic exceptions
         else
         {
            handled = this.showErrorDialog(exception);
         }
      }
      else
      {
         handled = false;
      }
      return handled;
   }
   
   /**
    * Lets callers take over a DetailedException before it becomes a redirect. Returning true marks
    * the error as handled.
    */
   public interface ErrorInterceptor
   {
      boolean intercept(AbstractActivity activity, DetailedException exception);
   }
}
