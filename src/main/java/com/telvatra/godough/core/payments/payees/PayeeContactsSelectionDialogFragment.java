/*
 * Dialog that lets the user pick one nickname, one phone, and either an email or a postal address
 * from lists passed to setDetails. setDetails must run before onCreateDialog, which reads those
 * fields and dereferences the listener. Each list that has values gets a spinner, while a null or
 * empty list hides its section and leaves its spinner null. On OK, each non-null spinner's
 * selected item is sent to the listener and null is sent for the rest. Cancel only dismisses. The
 * showEmail flag decides whether the email or the address section is offered, and the other one is
 * always hidden.
 */
package com.telvatra.godough.core.payments.payees;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.widgets.GoDoughSpinner;

import java.util.ArrayList;

public class PayeeContactsSelectionDialogFragment extends DialogFragment
{

    /**
     * Set only by setDetails, and each may be null; a null list is treated like an empty one.
     */
    private ArrayList<String> addresses, nicknames, phones, emails;

    private GoDoughSpinner addressSpinner, phoneSpinner, nicknameSpinner, emailSpinner;

    private ArrayAdapter<String> addressAdapter, phoneAdapter, nicknameAdapter, emailAdapter;

    private boolean showEmail;

    View dialogView;

    PayeeDetailSelectionListener onClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        // Retaining the instance keeps the lists and listener from setDetails across configuration
        // changes, since they are never written to the saved-state bundle.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the spinner with the values, or hides the section when there are none.
     */
    private GoDoughSpinner setupSection(ArrayList<String> values, int sectionId, int spinnerId, GoDoughSpinner spinner, ArrayAdapter<String> adapter)
    {
        // The spinner and adapter parameters are local copies of the references, so only the
        // returned spinner reaches the caller; that is why every call assigns the result.
        if (values != null && !values.isEmpty())
        {
            spinner = (GoDoughSpinner) dialogView.findViewById(spinnerId);
            adapter = new ArrayAdapter<>(getActivity(), PaymentsResources.layout.payee_contact_item, values);
            spinner.setAdapter(adapter);
            return spinner;
        }
        else
        {
            // Hiding the section and returning null tells the OK handler to report this detail as
            // null.
            dialogView.findViewById(sectionId).setVisibility(View.GONE);
            return null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Inflating against a throwaway RelativeLayout with attachToRoot false lets the root's
        // layout params resolve without attaching the view anywhere.
        dialogView = LayoutInflater.from(getActivity()).inflate(PaymentsResources.layout.payee_contacts_selection, new RelativeLayout(getActivity()), false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), PaymentsResources.style.AlertDialogCustomPayee);
        alertDialog.setTitle("Select Contact Details");
        alertDialog.setView(dialogView);

        nicknameSpinner = setupSection(nicknames, PaymentsResources.id.nickname_section, PaymentsResources.id.nickname, nicknameSpinner, nicknameAdapter);
        phoneSpinner = setupSection(phones, PaymentsResources.id.phone_section, PaymentsResources.id.phone, phoneSpinner, phoneAdapter);

        // Exactly one of the email and address sections can be offered; the other is hidden
        // whether or not its list has values.
        if (showEmail)
        {
            emailSpinner = setupSection(emails, PaymentsResources.id.email_section, PaymentsResources.id.emails, emailSpinner, emailAdapter);
            dialogView.findViewById(PaymentsResources.id.address_section).setVisibility(View.GONE);
        }
        else
        {
            addressSpinner = setupSection(addresses, PaymentsResources.id.address_section, PaymentsResources.id.address, addressSpinner, addressAdapter);
            dialogView.findViewById(PaymentsResources.id.email_section).setVisibility(View.GONE);
        }

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dismiss();

                String nickname = null;
                String phone = null;
                String address = null;
                String email = null;

                // A null spinner means its section was hidden. For example, with phones ["555"],
                // nicknames null, emails ["x@y"] and showEmail true, OK reports (null, "555",
                // null, "x@y").
                if (nicknameSpinner != null)
                    nickname = (String) nicknameSpinner.getSelectedItem();
                if (phoneSpinner != null)
                    phone = (String) phoneSpinner.getSelectedItem();
                if (addressSpinner != null)
                    address = (String) addressSpinner.getSelectedItem();
                if (emailSpinner != null)
                    email = (String) emailSpinner.getSelectedItem();

                // The listener comes from setDetails and is called without a null check.
                onClick.OnPayeeDetailSelected(nickname, phone, address, email);
            }
        };

        alertDialog.setPositiveButton(GoDoughApp.getInstance().getString(PaymentsResources.string.btn_ok), clickListener);

        // The variable is reused for Cancel; the positive button has already taken the first
        // listener.
        clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dismiss();
            }

        };
        alertDialog.setNegativeButton(GoDoughApp.getInstance().getString(PaymentsResources.string.btn_cancel), clickListener);

        return alertDialog.create();
    }

    /**
     * Stores the given list references and the listener as they are. These are the only inputs
     * onCreateDialog uses to build the sections.
     */
    public void setDetails(ArrayList<String> phones, ArrayList<String> nicknames, ArrayList<String> addresses, ArrayList<String> emails, boolean showEmail, PayeeDetailSelectionListener onClick)
    {
        this.phones = phones;
        this.nicknames = nicknames;
        this.addresses = addresses;
        this.emails = emails;
        this.showEmail = showEmail;

        this.onClick = onClick;

    }
}
