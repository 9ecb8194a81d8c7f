package com.telvatra.godough.core.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.format.DialogBuilder.DialogButton;
import com.telvatra.godough.core.format.DialogBuilder.MessageDialog;

import java.util.List;

/**
 * This class is a wrapper for AlertDialog so that it can be displayed as a single dialog instance in a dialog
 * fragment instead of a Dialog widget. The fragment is retained across configuration changes.
 */
public class StyledDialogFragment extends DialogFragment {

	/**
	 * Kept only in this field, not in the arguments bundle, so the dialog's content survives a
	 * configuration change only because the instance is retained.
	 */
	private MessageDialog params;
	private AlertDialog dlg;

	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 *
	 * @param params
	 *            defines the properties of the dialog.
	 */
	public static StyledDialogFragment newInstance(MessageDialog params) {
		return newInstance(params, false);
	}

	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 *
	 * @param params
	 *            defines the properties of the dialog.
	 */
	public static StyledDialogFragment newInstance(MessageDialog params, boolean cancelable) {
		StyledDialogFragment frag = new StyledDialogFragment();
		frag.params = params;
		frag.setCancelable(cancelable);
		return frag;
	}

	/**
	 * Empty constructor is required for DialogFragment.
	 */
	public StyledDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps params and dlg across rotation; a recreated fragment would
		// not get them back from the arguments.
		setRetainInstance(true);
		// Made again from saved state after its activity was ended: params and their listener
		// are gone, so the dialog closes instead of being shown.
		if (params == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (params.getContentView() != null) {
			LayoutInflater inflater = LayoutInflater.from(GoDoughApp.getAppContext());

			// Empty layout is given to the inflater so that the layout parameters of the content view can be read at
			// this position in the view tree
			ViewGroup dummyRoot = new RelativeLayout(getActivity());
			LinearLayout root = (LinearLayout) inflater.inflate(ResourceIds.Layout.dialog, dummyRoot, false);
			ViewGroup frame = (ViewGroup) root.findViewById(ResourceIds.Id.content_frame);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// The outer field is named explicitly because the local params above shadows it with
			// the frame's layout params.
			ViewGroup oldParent = (ViewGroup) StyledDialogFragment.this.params.getContentView().getParent();
			if (oldParent != null) {
				oldParent.removeView(StyledDialogFragment.this.params.getContentView());
			}
			frame.addView(StyledDialogFragment.this.params.getContentView(), params);
			builder.setView(root);
		} else {
			builder.setMessage(params.getMessage());
		}
		final List<DialogButton> buttons = params.getButtons();

		// With no buttons, a single OK button is shown and the listener receives null rather than
		// a DialogButton.
		if (buttons.size() == 0) {
			builder.setPositiveButton(GoDoughApp.getAppContext().getString(ResourceIds.CoreStringIds.btn_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							StyledDialogFragment.this.dismiss();
							if (params.getListener() != null) {
								params.getListener().onDialogButtonClicked(null);
							}
						}
					});
		}
		// Buttons map by index: 0 is positive, 1 negative, 2 neutral; entries past the third are
		// never shown.
		if (buttons.size() > 0) {
			builder.setPositiveButton(buttons.get(0).getText(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					StyledDialogFragment.this.dismiss();
					if (params.getListener() != null) {
						params.getListener().onDialogButtonClicked(buttons.get(0));
					}
				}
			});
		}
		if (buttons.size() > 1) {
			builder.setNegativeButton(buttons.get(1).getText(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					StyledDialogFragment.this.dismiss();
					if (params.getListener() != null) {
						params.getListener().onDialogButtonClicked(buttons.get(1));
					}
				}
			});
		}
		if (buttons.size() > 2) {
			builder.setNeutralButton(buttons.get(2).getText(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					StyledDialogFragment.this.dismiss();
					if (params.getListener() != null) {
						params.getListener().onDialogButtonClicked(buttons.get(2));
					}
				}
			});
		}
		dlg = builder.create();
		if (params.getTitle() == null) {
			// The feature request has to happen before the dialog is shown, which is why it
			// follows create() but precedes the return.
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dlg.setTitle(params.getTitle());
		}
		return dlg;
	}

	@Override
	public void onDestroyView() {
		// With a retained instance, the dismiss message would otherwise close the dialog and drop
		// the fragment when its view is torn down during a configuration change.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);

		// Hides instead of dismissing, so the fragment stays attached and its dialog can be shown
		// again.
		if (dlg.isShowing()) {
			dlg.hide();
		}
		super.onDestroyView();
	}
}
