/*
 * Shows whether two factor authentication is on and offers a button that requests the opposite
 * state. A click builds a one-entry UserProfile, hands it to SaveUserProfileTask and shows a
 * processing dialog. The inner UpdateTask callback then dismisses the dialog, writes the new value
 * into the app's user settings and refreshes the labels. The running task is kept in a field so
 * that onStart can deliver an outcome that arrived while the fragment was stopped, or reshow the
 * dialog if the task is still running. Errors from the save go through TfaRedirectHandler first.
 */
package com.telvatra.godough.core.prefmenu.twofactor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.format.LoadingDialogs;
import com.telvatra.godough.core.model.AbstractApiRequestStatus;
import com.telvatra.godough.core.prefmenu.model.UserProfile;
import com.telvatra.godough.core.prefmenu.useroptions.SaveUserProfileTask;
import com.telvatra.godough.core.prefmenu.useroptions.UserOptions;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.FragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.exception.GoDoughException;

import java.util.HashMap;

/**
 * Fragment that shows the current two factor authentication status with a button to
 * enable or disable it.
 */

public class TFAPageFragment extends GoDoughFragment {

  private static final String VERIFY_DIALOG =
      "VERIFY_DIALOG";
  /**
   * Holds the save in flight. UpdateTask sets it to null on any error, or after handling a result
   * while an activity is attached, so onStart replays only outcomes that were not yet shown.
   */
  protected CallbackAsyncTask task;
  private View layout;
  private LoadingDialogs loadingDialogs;

  private TextView tfastatus;
  private ActionButton button;

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * The status text and the button both read TfaEnabled, which defaults to false. With it true,
   * the text uses tfa_enabled and the button reads Disable.
   */
  private void updateLabels () {
    tfastatus.setText(getString(ResourceIds.CoreStringIds.preferences_current_page, getString(
        UserOptions.getBooleanOption("TfaEnabled", false) ? ResourceIds.CoreStringIds.tfa_enabled
            : ResourceIds.CoreStringIds.tfa_disabled)));
    button
        .setText(UserOptions.getBooleanOption("TfaEnabled", false) ? "Disable" : "Enable");
  }

  /**
   * Refreshes the labels after any returning activity, including the TFA page that
   * TfaRedirectHandler opens with SETTINGS_LOADER.
   */
  @Override public void onActivityResult (int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    updateLabels();
  }

  @Nullable
  @Override public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    layout = inflater.inflate(ResourceIds.Layout.tfa_page_fragment, container, false);

    tfastatus = (TextView) layout.findViewById(ResourceIds.Id.tfa_status);
    // The status text is set here before the button is found, because updateLabels needs both
    // views. updateLabels runs again further down.
    tfastatus.setText(getString(ResourceIds.CoreStringIds.preferences_current_page, getString(
        UserOptions.getBooleanOption("TfaEnabled", false) ? ResourceIds.CoreStringIds.tfa_enabled
            : ResourceIds.CoreStringIds.tfa_disabled)));
    button = (ActionButton) layout.findViewById(ResourceIds.Id.btn_tfa);

    button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick (View v) {
        // Sends only the flipped flag. With TfaEnabled currently false, the map is
        // {TfaEnabled="true"}.
        final UserProfile userProfile = new UserProfile();
        userProfile.setItems(new HashMap<String, String>());
        userProfile.getItems().put("TfaEnabled",
            String.valueOf(!UserOptions.getBooleanOption("TfaEnabled", false)));
        updateUserOption(userProfile);
      }
    });

    updateLabels();

    return layout;
  }

  @Override
  public void onStart () {

    // This is created before the replay below, because updateUserOption and the UpdateTask
    // callbacks call show and dismiss on it.
    loadingDialogs = new LoadingDialogs((AbstractActivity) this.getActivity());
    super.onStart();

    // Check for task result
    if (task != null) {
      // A task that finished while the fragment was stopped has its outcome passed to its callback
      // again. A task that is still running gets the processing dialog back, since a new
      // LoadingDialogs was just created.
      if (task.isFinished()) {
        if (task.hasError()) {
          task.getCallback().onError(task.getError());
        } else {
          task.getCallback().onResult(task.getResult());
        }
      } else {
        loadingDialogs.show(getString(ResourceIds.CoreStringIds.dg_processing));
      }
    }
  }

  /**
   * Shows the dialog, then starts a SaveUserProfileTask whose callback is UpdateTask. The retry
   * action reruns this method with the same profile, so a retry builds a new task and shows the
   * dialog again.
   */
  public void updateUserOption (final UserProfile userProfile) {

    loadingDialogs.show(getString(ResourceIds.CoreStringIds.dg_processing));

    final UpdateTask updateTask = new UpdateTask(this, new AbstractActivity.RetryAction() {
      @Override
      public void run () {
        TFAPageFragment.this.updateUserOption(userProfile);
      }
    });
    task = new SaveUserProfileTask(updateTask, userProfile);
    ((SaveUserProfileTask) task).execute();

  }

  /**
   * Callback for the save. Its exception handler is a TfaRedirectHandler bound to this fragment,
   * so a TFA redirect error opens the TFA page.
   */
  private class UpdateTask extends FragmentTask<AbstractApiRequestStatus> {

    public UpdateTask (Fragment fragment, AbstractActivity.RetryAction retryAction) {
      super(fragment, retryAction);
      setExceptionHandler(new TfaRedirectHandler((TFAPageFragment) fragment));
    }

    @Override public void onResult (AbstractApiRequestStatus result) {

      // Does nothing while detached and keeps the task field set, so onStart can replay this
      // result later.
      if (TFAPageFragment.this.getActivity() != null) {
        TFAPageFragment.this.loadingDialogs.dismiss();
        task = null;
        // The save went through, so the local option takes the value that was sent.
        GoDoughApp.getUserSettings().getItems().put("TfaEnabled",
            String.valueOf(!UserOptions.getBooleanOption("TfaEnabled", false)));
        updateLabels();
      }
    }

    @Override public void onProgress (Integer value) {

    }

    @Override public boolean onError (GoDoughException error) {
      // Clears the task even when detached, then returns whatever the parent's onError decides.
      task = null;
      if (TFAPageFragment.this.getActivity() != null) {
        TFAPageFragment.this.loadingDialogs.dismiss();
      }

      return super.onError(error);
    }
  }
}
