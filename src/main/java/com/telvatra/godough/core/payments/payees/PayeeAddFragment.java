/*
 * Drives a screen for creating a new payee. Two spinners choose the payee kind, a matching payee
 * object is created, and child form fragments for that kind are placed into fixed sections of the
 * layout. The abstractPayee field is the shared state: the spinners replace it, contact import
 * fills its fields, and setFragmentInputValues pushes it back into every child form. Importing a
 * contact needs the READ_CONTACTS permission, then the system contact picker, then queries for
 * phones, nicknames, postal addresses and emails; when a relevant list has several entries, a
 * selection dialog calls back OnPayeeDetailSelected. Saving copies every child's field values into
 * the payee, wraps it in an add-update object and runs a background task whose callback closes the
 * screen on success or shows an error.
 */
package com.telvatra.godough.core.payments.payees;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.FragmentPermissionHost;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.PermissionHelper;
import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogButtonListener;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.payments.PaymentsResources;
import com.telvatra.godough.core.payments.util.PaymentSettingsStore;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.AbstractPayeeUpdate;
import com.telvatra.godough.core.payments.model.PayeeBusiness;
import com.telvatra.godough.core.payments.model.PayeeBusinessAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByCheck;
import com.telvatra.godough.core.payments.model.PayeeByCheckAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeByElectronic;
import com.telvatra.godough.core.payments.model.PayeeByElectronicAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeContactsAddress;
import com.telvatra.godough.core.payments.model.PayeeP2P;
import com.telvatra.godough.core.payments.model.PayeeP2PAddUpdate;
import com.telvatra.godough.core.payments.model.PayeeStatus;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.GoDoughSpinner;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.utils.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements PayeeDetailSelectionListener so the contact selection dialog can return the details
 * the user chose. fragmentList is the only record of which child forms are live: submit,
 * validation, input checks and the import menu item all read it.
 */
public class PayeeAddFragment extends GoDoughFloatingActionButtonFragment implements PayeeDetailSelectionListener
{

    /**
     * Layout view object.
     */
    private RelativeLayout layout;
    /**
     * Payment sections
     */
    private LinearLayout prompt2Section;
    /**
     * The spinner listeners show and hide these two sections. The question-2 section appears only
     * for a person payee, and the button section only once the payee kind is fully chosen.
     */
    private LinearLayout buttonSection;
    /**
     * Fragment list
     */
    private List<GoDoughFloatingActionButtonFragment> fragmentList;
    /**
     * Arrays for phone, emails, nicknames, etc
     */
    private ArrayList<String> phones;
    /**
     * phones, nicknames, emails and contactAddresses hold the lists found for the most recently
     * picked contact. They are replaced on each successful pick and are null before the first one.
     */
    private ArrayList<String> nicknames;
    private ArrayList<String> emails;
    /**
     * Kept after the pick because the selection dialog returns only a formatted address string,
     * which OnPayeeDetailSelected matches back to the structured entry stored here.
     */
    private ArrayList<PayeeContactsAddress> contactAddresses;
    /**
     * Adapters and spinners for the top-level prompts.
     */
    private BaseSpinnerAdapter<String> prompt1Adapter;
    /**
     * Each adapter is created once and then reused, so a later call to setupPromptAdapters gives
     * the spinner the same item list instead of building a new one.
     */
    private BaseSpinnerAdapter<String> prompt2Adapter;
    private GoDoughSpinner prompt1Spinner;
    private GoDoughSpinner prompt2Spinner;
    /**
     * The payee being added (and the abstract type)
     */
    private AbstractPayee abstractPayee;
    /**
     * Save button
     */
    private ActionButton saveButton;
    /**
     * execute submit of payee
     */
    protected PayeeUpdateTask submitTask;
    /**
     * Prompt 1 values to support layout logic
     */
    private final int PAY_PERSON = 1;
    /**
     * These are spinner positions, not payee codes. Position 0 is the "Select payee type"
     * placeholder, 1 is "Person" and 2 is "Business", matching the list built in
     * setupPromptAdapters.
     */
    private final int PAY_BUSINESS = 2;
    /**
     * Prompt 2 values to store selection
     */
    private final int PAY_BY_OPTION_1 = 1;
    private final int PAY_BY_OPTION_2 = 2;
    /**
     * These are positions in the list from getPayByTypes. Position 2 means either email or direct
     * pay, depending on the email feature setting, and the prompt-2 listener resolves which.
     */
    private final int PAY_BY_OPTION_3 = 3;
    /**
     * Request code for the contact picker.
     */
    private static final int CONTACT_REQUEST = 9999;
    /**
     * Constants for permission dialog.
     */
    private static final int REQUEST_CONTACTS_PERMISSION_CODE = 200;
    /**
     * The request code links the permission request made in onOptionsItemSelected to the answer
     * that arrives in onRequestPermissionsResult.
     */
    private static final String CONTACTS_PERMISSION = Manifest.permission.READ_CONTACTS;
    /** PermissionHelper for requesting permissions */
    private PermissionHelper permissionHelper;
    /**
     * Feature Settings
     */
    PaymentSettingsStore featureSettings;
    /**
     * Boolean for indicating fragment came back from contact picker activity.
     */
    private boolean bFromContactActivity = false;

    /**
     * Adds a child form to the container with the given view id, tags it, and records it in
     * fragmentList. If a fragment with that tag already exists, the call does nothing, so neither
     * the container nor the list gets a duplicate.
     */
    private void addFragment(final GoDoughFloatingActionButtonFragment addFrag, final String tag, final int layoutId)
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.findFragmentByTag(tag) == null)
        {
            // commitNowAllowingStateLoss runs the transaction at once, so the child is attached
            // before the caller continues and a later findFragmentByTag with the same tag finds
            // it. It also does not throw when the host state has already been saved.
            getChildFragmentManager().beginTransaction().add(layoutId, addFrag, tag).commitNowAllowingStateLoss();
            fragmentList.add(addFrag);
        }
    }

    private void addPayeeChildFragments()
    {
        // Existing forms are removed first, which frees their tags. Otherwise addFragment would
        // skip every form whose class name was still in use from the previous payee kind.
        clearPayeeChildFragments();
        AppLog.logWarning("Add PayeeChild Fragments Run");
        PayeeEditCommonFragment commonFragment = new PayeeEditCommonFragment();
        commonFragment.setPayee(abstractPayee);
        commonFragment.setNewPayee(true);
        addFragment(commonFragment, PayeeEditCommonFragment.class.getSimpleName(),
                PaymentsResources.ViewIds.payee_details_common);
        // Every type gets the common form. On top of it, "company" adds an address form and a
        // to-account form, "check" adds only an address form, "email" adds an email form, and
        // "electronic" adds an address form and an account/routing form. An unknown type gets only
        // the common form.
        switch (abstractPayee.getPayeeType())
        {
            case "company":
                PayeeEditAddressFragment addressFragmentBP = new PayeeEditAddressFragment();
                addressFragmentBP.setPayee(abstractPayee);
                addFragment(addressFragmentBP, PayeeEditAddressFragment.class.getSimpleName(),
                        PaymentsResources.ViewIds.payee_details_section_1);
                PayeeEditToAccountFragment toAccountFragment = new PayeeEditToAccountFragment();
                toAccountFragment.setPayee(abstractPayee);
                addFragment(toAccountFragment, PayeeEditToAccountFragment.class.getSimpleName(),
                        PaymentsResources.ViewIds.payee_details_section_2);
                break;
            case "check":
                PayeeEditAddressFragment addressFragmentPaidByCheck = new PayeeEditAddressFragment();
                addressFragmentPaidByCheck.setPayee(abstractPayee);
                addFragment(addressFragmentPaidByCheck, PayeeEditAddressFragment.class.getSimpleName(),
                        PaymentsResources.ViewIds.payee_details_section_1);
                break;
            case "email":
                PayeeEditEmailFragment toEmailFragment = new PayeeEditEmailFragment();
                toEmailFragment.setPayee(abstractPayee);
                addFragment(toEmailFragment, PayeeEditEmailFragment.class.getSimpleName(),
                        PaymentsResources.ViewIds.payee_details_section_1);
                break;
            case "electronic":
                PayeeEditAddressFragment addressFragmentPaidByElectronic = new PayeeEditAddressFragment();
                addressFragmentPaidByElectronic.setPayee(abstractPayee);
                addFragment(addressFragmentPaidByElectronic, PayeeEditAddressFragment.class.getSimpleName(),
                        PaymentsResources.ViewIds.payee_details_section_1);
                PayeeEditAccountRoutingFragment accountRoutingFragment = new PayeeEditAccountRoutingFragment();
                accountRoutingFragment.setPayee(abstractPayee);
                addFragment(accountRoutingFragment, PayeeEditAccountRoutingFragment.class.getSimpleName(),
                        PaymentsResources.ViewIds.payee_details_section_2);
                break;
            default:
                break;
        }
        // Invalidating the options menu reruns onPrepareOptionsMenu, which now shows the contact
        // import item because fragmentList is no longer empty.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Removes every tracked child form in one transaction and empties fragmentList. With an empty
     * list it commits an empty transaction and only refreshes the menu, which then hides the
     * import item.
     */
    private void clearPayeeChildFragments()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (GoDoughFloatingActionButtonFragment toRemove : fragmentList)
        {
            fragmentTransaction.remove(toRemove);
        }
        fragmentTransaction.commitNowAllowingStateLoss();
        // Flushes any other transactions still queued on the child manager before the list is
        // cleared, so no removed form can be re-added by a pending add.
        fragmentManager.executePendingTransactions();
        fragmentList.clear();
        getActivity().invalidateOptionsMenu();
    }

    private void clearUserInput()
    {
        // Unless the flag is set, a contact import starts from a blank payee of the same kind, so
        // values typed or imported earlier are dropped. The child forms keep the old object until
        // setFragmentInputValues hands them the new one. An unknown type keeps the current payee.
        if (!bFromContactActivity)
        {
            switch (abstractPayee.getPayeeType())
            {
                case "company":
                    abstractPayee = new PayeeBusiness();
                    break;
                case "check":
                    abstractPayee = new PayeeByCheck();
                    break;
                case "email":
                    abstractPayee = new PayeeP2P();
                    break;
                case "electronic":
                    abstractPayee = new PayeeByElectronic();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Find and add all Addresses to the Contact that currently exist.
     *
     * @param cur of contacts
     * @return addresses
     */
    private ArrayList<PayeeContactsAddress> findAddresses(final Cursor cur)
    {
        // cur must already be positioned on the picked contact's row. Its _ID is the key for the
        // postal query below.
        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
        Cursor cursorAddress = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",
                new String[]{id},
                null);

        ArrayList<PayeeContactsAddress> addresses = new ArrayList<>();
        String address;
        // Each postal row of the contact becomes one PayeeContactsAddress, in cursor order. Any
        // part may be null when the contact lacks it; unpackFormattedAddress then falls back to
        // the formatted address.
        while (cursorAddress.moveToNext())
        {
            PayeeContactsAddress pca = new PayeeContactsAddress();
            // Add Formatted address
            address = cursorAddress.getString(cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            pca.setPayeeFormattedAddress(address);
            // Add Address 1
            address = cursorAddress.getString(cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
            pca.setPayeeAddress1(address);
            // Add City
            address = cursorAddress.getString(cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            pca.setPayeeCity(address);
            // Add State
            address = cursorAddress.getString(cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
            pca.setPayeeStateCode(address);
            // Add Postal Code
            address = cursorAddress.getString(cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
            pca.setPayeePostalCode(address);
            address = cursorAddress.getString(cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            addresses.add(pca);
        }
        cursorAddress.close();
        return addresses;
    }

    /**
     * Find and add all Emails to the Contact that currently exist.
     *
     * @param cur of contacts
     * @return email addresses
     */
    private ArrayList<String> findEmailAddresses(final Cursor cur)
    {
        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
        Cursor emails = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{id}, null);
        String email;
        ArrayList<String> emailAddresses = new ArrayList<>();
        // Null values are skipped, so the list holds only real email strings. An empty list means
        // the contact has no email rows.
        while (emails.moveToNext())
        {
            email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            if (email != null)
            {
                emailAddresses.add(email);
            }
        }
        emails.close();
        return emailAddresses;
    }

    /**
     * Find and add all Nick Names to the Contact that currently exists.
     *
     * @param cur of contacts
     * @return nick names
     */
    private ArrayList<String> findNickNames(final Cursor cur)
    {
        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
        // Nicknames are read from the generic Data table, so the query filters on both the contact
        // id and the nickname MIME type. Without the second condition, rows of other data kinds
        // for the same contact would match.
        Cursor nickNames = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{String.valueOf(id), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE},
                null);
        String nickName;
        ArrayList<String> nickNamesAddresses = new ArrayList<>();
        while (nickNames.moveToNext())
        {
            nickName = nickNames.getString(nickNames.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
            if (nickName != null)
            {
                nickNamesAddresses.add(nickName);
            }
        }
        nickNames.close();
        return nickNamesAddresses;
    }

    /**
     * Find and Add all phone numbers to the Contact that currently exist.
     *
     * @param cur of contacts
     * @return phone numbers
     */
    private ArrayList<String> findPhoneNumbers(final Cursor cur)
    {
        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
        Cursor phones = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{id}, null);
        String phone;
        ArrayList<String> phoneNumbers = new ArrayList<>();
        // Numbers are taken from the DATA column as stored, without formatting or deduplication.
        // Null values are dropped.
        while (phones.moveToNext())
        {
            phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
            if (phone != null)
            {
                phoneNumbers.add(phone);
            }
        }
        phones.close();
        return phoneNumbers;
    }

    /**
     * The order of entries must match the PAY_BY_OPTION positions. With email enabled the list is
     * [select, check, email, direct]; without it the list is [select, check, direct], so direct
     * pay moves from position 3 to position 2.
     */
    private ArrayList<String> getPayByTypes()
    {
        ArrayList<String> values = new ArrayList<>();

        values.add(getString(PaymentsResources.Ids.payments_pay_by_select));
        values.add(getString(PaymentsResources.Ids.payments_pay_by_check));
        // The email option is only offered when P2P payments are enabled
        if (featureSettings.getSettings().isEmailPaymentFeatureEnabled())
        {
            values.add(getString(PaymentsResources.Ids.payments_pay_by_email));
        }
        values.add(getString(PaymentsResources.Ids.payments_pay_by_direct));
        return values;
    }

    /**
     * Check to see if there is any user input data entered. This helps to determine if dialog should
     * be prompted to user on cancel.
     *
     * @return true if any fragment field has a value
     */
    private boolean hasInput()
    {
        // Answers true when any field of any child form holds a non-empty string; a value of
        // spaces also counts. The cancel button uses it to decide whether to ask before leaving.
        boolean bHasInput = false;
        for (GoDoughFloatingActionButtonFragment frag : fragmentList)
        {
            HashMap<Integer, String> fragmentFieldValues = frag.getFragmentFieldValues();
            for (Map.Entry<Integer, String> entry : fragmentFieldValues.entrySet())
            {
                if ((entry.getValue() != null) && (entry.getValue().length() > 0))
                {
                    bHasInput = true;
                }
            }
        }
        return bHasInput;
    }

    /**
     * Opens the system contact picker. The chosen contact's URI comes back in onActivityResult
     * under CONTACT_REQUEST.
     */
    private void launchContactPicker() {
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        final Intent pickContactIntent = new Intent(Intent.ACTION_PICK, contactUri);
        startActivityForResult(pickContactIntent, CONTACT_REQUEST);
    }

    /**
     * Maps a payee type string to the matching add-update class. The four strings are the same
     * ones handled in addPayeeChildFragments and clearUserInput; any other value yields null.
     */
    private AbstractPayeeUpdate newPayeeUpdate(final String payeeType)
    {
        AbstractPayeeUpdate payeeUpdate = null;
        switch (payeeType)
        {
            case "company":
                payeeUpdate = new PayeeBusinessAddUpdate();
                break;
            case "check":
                payeeUpdate = new PayeeByCheckAddUpdate();
                break;
            case "email":
                payeeUpdate = new PayeeP2PAddUpdate();
                break;
            case "electronic":
                payeeUpdate = new PayeeByElectronicAddUpdate();
                break;
            default:
                break;
        }
        return payeeUpdate;
    }

    private void setFragmentInputValues()
    {
        // Loop through all the fragments and set the object data values in fragment controls
        for (GoDoughFloatingActionButtonFragment frag : fragmentList)
        {
            // Children are matched by simple class name. Each matched form receives the current
            // abstractPayee, and setupUserData refreshes its controls from it. This must run after
            // abstractPayee is replaced, because until then the forms still show the earlier
            // object.
            String fragmentName = frag.getClass().getSimpleName();
            if (fragmentName.equals(PayeeEditCommonFragment.class.getSimpleName()))
            {
                PayeeEditCommonFragment pdcf = (PayeeEditCommonFragment) frag;
                pdcf.setPayee(abstractPayee);
                pdcf.setupUserData();
            }
            else if (fragmentName.equals(PayeeEditAddressFragment.class.getSimpleName()))
            {
                PayeeEditAddressFragment pdsf = (PayeeEditAddressFragment) frag;
                pdsf.setPayee(abstractPayee);
                pdsf.setupUserData();
            }
            else if (fragmentName.equals(PayeeEditToAccountFragment.class.getSimpleName()))
            {
                PayeeEditToAccountFragment pdsf = (PayeeEditToAccountFragment) frag;
                pdsf.setPayee(abstractPayee);
                pdsf.setupUserData();
            }
            else if (fragmentName.equals(PayeeEditAccountRoutingFragment.class.getSimpleName()))
            {
                PayeeEditAccountRoutingFragment pdsf = (PayeeEditAccountRoutingFragment) frag;
                pdsf.setPayee(abstractPayee);
                pdsf.setupUserData();
            }
            else if (fragmentName.equals(PayeeEditEmailFragment.class.getSimpleName()))
            {
                PayeeEditEmailFragment pdsf = (PayeeEditEmailFragment) frag;
                pdsf.setPayee(abstractPayee);
                pdsf.setupUserData();
            }
        }
    }

    private void setupPromptAdapters()
    {
        /**
         * Step 1: Person or Business question
         */
        if (prompt1Adapter == null)
        {
            ArrayList<String> values =
                    new ArrayList<>(
                            Arrays.asList(
                                    "Select payee type",
                                    "Person",
                                    "Business"));
            prompt1Adapter = new PayeeSpinnerAdapter(getActivity(), values);
            // Marks position 0, "Select payee type", as the placeholder entry, so positions 1 and
            // 2 line up with PAY_PERSON and PAY_BUSINESS.
            prompt1Adapter.setHasEmptyFirstItem(true);
        }
        prompt1Spinner.setAdapter(prompt1Adapter);
        // Step 2: Pay by question
        if (prompt2Adapter == null)
        {
            // The pay-by list is built from the email feature setting read at this point, and the
            // prompt-2 listener depends on the same setting to map positions to payee kinds.
            ArrayList<String> values = getPayByTypes();
            prompt2Adapter = new PayeeSpinnerAdapter(getActivity(), values);
            prompt2Adapter.setHasEmptyFirstItem(true);
        }
        prompt2Spinner.setAdapter(prompt2Adapter);
    }

    private void submitPayee()
    {
        if (abstractPayee != null)
        {
            // Every child's field map is copied into values and, through setField, into the payee.
            // When two forms share a key, the later form in fragmentList wins in both places,
            // because its write comes last.
            HashMap<Integer, String> values = new HashMap<>();

            for (GoDoughFloatingActionButtonFragment frag : fragmentList)
            {
                HashMap<Integer, String> fragmentFieldValues = frag.getFragmentFieldValues();
                values.putAll(fragmentFieldValues);
                for (Map.Entry<Integer, String> entry : fragmentFieldValues.entrySet())
                {
                    abstractPayee.setField(entry.getKey(), entry.getValue());
                }
            }
            AbstractPayeeUpdate payeeAddUpdate = newPayeeUpdate(abstractPayee.getPayeeType());
            payeeAddUpdate.setPayee(abstractPayee);
            // Add Pay Account ID For API call
            if (values.containsKey(262144))
            {
                payeeAddUpdate.setPayFromAccountId(values.get(262144));
            }
            // Field 1 is set to null on the payee held by the update just before it is sent.
            payeeAddUpdate.getPayee().setField(1, null);
            submitAdd(payeeAddUpdate);
        }
    }

    private void unpackFormattedAddress(final PayeeContactsAddress contactAddress)
    {
        // The four structured parts are used directly only when all of them are present. If any
        // one is null, the code tries to split the single formatted address string instead.
        if ((contactAddress.getPayeeAddress1() != null)
                && (contactAddress.getPayeeCity() != null)
                && (contactAddress.getPayeeStateCode() != null)
                && (contactAddress.getPayeePostalCode() != null))
        {
            // Keys 128, 512, 1024 and 2048 receive street, city, state and postal code. The regex
            // branch below writes the same four keys.
            abstractPayee.setField(128, contactAddress.getPayeeAddress1());
            abstractPayee.setField(512, contactAddress.getPayeeCity());
            abstractPayee.setField(1024, contactAddress.getPayeeStateCode());
            abstractPayee.setField(2048, contactAddress.getPayeePostalCode());
        }
        else
        {
            String formattedAddress = contactAddress.getPayeeFormattedAddress();  // Display the whole address
            Pattern address_regex1 = Pattern.compile("(.*),(.*), ([A-Z]{2}) ([0-9]{5})");  // Pattern to find city, state, zip in the Address
            // 1 "(.*)," zero or more characters up to a comma
            // 2 "(.*), " zero or more characters up to a comma followed by a space
            // 3 "([A-Z]{2}) " the two letter state abbreviation
            // 4 "([0-9]{5})" a five digit zip code
            Matcher address_components = address_regex1.matcher(formattedAddress);
            // Example: "12 Elm St,Springfield, IL 62704" gives "12 Elm St", "Springfield", "IL"
            // and "62704". Group 1 is greedy, so "Apt 4, 12 Elm St, Springfield, IL 62704" gives
            // group 1 "Apt 4, 12 Elm St" and group 2 " Springfield", trimmed to "Springfield".
            // matches() needs the whole string to fit, so a ZIP+4 code, a lowercase state or a
            // line break (which . does not match) fails.
            if (address_components.matches() && address_components.groupCount() == 4)
            {
                abstractPayee.setField(128, address_components.group(1).trim());
                abstractPayee.setField(512, address_components.group(2).trim());
                abstractPayee.setField(1024, address_components.group(3).trim());
                abstractPayee.setField(2048, address_components.group(4).trim());
            }
            else
            {
                // When the pattern fails, the whole formatted string goes into the street field
                // and city, state and postal code are left unchanged.
                abstractPayee.setField(128, formattedAddress);
            }
        }
    }

    /**
     * Called by the selection dialog with the user's choices; a null argument leaves that field
     * unchanged. The address arrives as the formatted string the dialog showed, so it is matched
     * against contactAddresses. If several entries share that text, each is unpacked and the last
     * one wins. The method ends by refreshing every child form.
     */
    @Override
    public void OnPayeeDetailSelected(String nickName, String phoneNumber, final String address, String email)
    {
        if (nickName != null)
        {
            abstractPayee.setField(4, nickName);
        }
        if (phoneNumber != null)
        {
            abstractPayee.setField(64, phoneNumber);
        }
        if (address != null)
        {
            for (PayeeContactsAddress c : contactAddresses)
            {
                String formattedAddress = c.getPayeeFormattedAddress();
                if ((formattedAddress != null) && (formattedAddress.equals(address)))
                {
                    unpackFormattedAddress(c);
                }

            }
        }
        if (email != null)
        {
            abstractPayee.setField(8, email);
        }
        setFragmentInputValues();
    }

    @Override
    public ActionButton getContinueActionButton()
    {
        // Returns the save button created in onCreateView, which starts out disabled.
        return saveButton;
    }

    @Override
    protected ArrayList<String> getValidationString()
    {
        // Collects each child's validation messages in fragment order. It returns null rather than
        // an empty list when no child reports anything.
        ArrayList<String> messages = new ArrayList<>();
        for (GoDoughFloatingActionButtonFragment frag : fragmentList)
        {
            if (frag.getChildValidationString() != null)
            {
                messages.addAll(frag.getChildValidationString());
            }
        }
        if (messages.size() == 0)
        {
            messages = null;
        }
        return messages;
    }

    /**
     * Public form of hasInput. It answers false while no payee kind is chosen and returns at the
     * first non-empty field it finds.
     */
    public boolean hasAnyInput()
    {
        if (abstractPayee != null)
        {
            HashMap<Integer, String> values = new HashMap<>();

            for (GoDoughFloatingActionButtonFragment frag : fragmentList)
            {
                HashMap<Integer, String> fragmentFieldValues = frag.getFragmentFieldValues();
                values.putAll(fragmentFieldValues);
                for (Map.Entry<Integer, String> entry : fragmentFieldValues.entrySet())
                {
                    if ((entry.getValue() != null) && (entry.getValue().length() > 0))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and a cancelled picker do nothing beyond the superclass call.
        if (requestCode == CONTACT_REQUEST && resultCode == Activity.RESULT_OK)
        {
            // Clear User Input if the fragment has input values from prior screen
            clearUserInput();

            final Uri contactUri = data.getData();
            // Query the picked contact
            final Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
            // If the picked URI yields no row, no field is set, but the cursor is still closed
            // below.
            if (cursor.moveToFirst())
            {
                // Add Display Name
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Field 2 receives the contact's display name before any of the lists are read.
                abstractPayee.setField(2, displayName);

                // Check current contact's phones and nicknames.
                phones = findPhoneNumbers(cursor);
                nicknames = findNickNames(cursor);
                // Check current contact's addresses (several addresses are ignored on the email screen)
                contactAddresses = findAddresses(cursor);
                // Check current contact's emails
                emails = findEmailAddresses(cursor);

                // isEmailScreen decides which lists can trigger the dialog: addresses count only
                // off the email screen, emails only on it, and phones and nicknames always count.
                boolean isEmailScreen = "email".equalsIgnoreCase(abstractPayee.getPayeeType());
                // There are more results, so we need to give the user the ability to do a selection to specifically set
                // the information onto the GD payee.
                if (phones.size() > 1 || nicknames.size() > 1 || (contactAddresses.size() > 1 && !isEmailScreen) || (emails.size() > 1 && isEmailScreen))
                {
                    // Show Dialog for selection choice
                    PayeeContactsSelectionDialogFragment dialog;
                    dialog = new PayeeContactsSelectionDialogFragment();
                    ArrayList<String> formattedDetails = new ArrayList<>();
                    for (PayeeContactsAddress c : contactAddresses)
                    {
                        formattedDetails.add(c.getPayeeFormattedAddress());
                    }
                    // The dialog receives all four lists, even those with a single entry, and
                    // reports back through OnPayeeDetailSelected with this fragment as the
                    // listener.
                    dialog.setDetails(phones, nicknames, formattedDetails, emails, isEmailScreen, this);
                    dialog.show(getFragmentManager(), "SELECT_DIALOG");
                }
                else
                { // Only has one item so no need to show dialog just set the values in the payee screen.
                    // Here phones, nicknames and the relevant list hold at most one entry.
                    // Addresses on the email screen, or emails elsewhere, may still hold more.
                    // Every non-empty list contributes its last entry.
                    if (!nicknames.isEmpty())
                    {
                        abstractPayee.setField(4, nicknames.get((nicknames.size() - 1)));
                    }
                    if (!phones.isEmpty())
                    {
                        abstractPayee.setField(64, phones.get((phones.size() - 1)));
                    }
                    if (!contactAddresses.isEmpty())
                    {
                        PayeeContactsAddress contactAddress = contactAddresses.get((contactAddresses.size() - 1));
                        unpackFormattedAddress(contactAddress);
                    }
                    if (!emails.isEmpty())
                    {
                        abstractPayee.setField(8, emails.get((emails.size() - 1)));
                    }
                    setFragmentInputValues();
                }
            }
            cursor.close();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Let Android know that this fragment should be allowed to add its menu item to the global menu set.
        setHasOptionsMenu(true);
        // Both objects are created here because onCreateView needs them: clearPayeeChildFragments
        // iterates fragmentList and getPayByTypes reads featureSettings.
        fragmentList = new ArrayList<>();
        featureSettings = new PaymentSettingsStore();
        // The restored child forms have lost their payee: they go, and the form builds them again.
        removeRestoredChildFragments(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The inflated menu holds the contact import item, whose visibility onPrepareOptionsMenu
        // controls.
        inflater.inflate(PaymentsResources.Menus.action_bar_payees_add, menu);
    }

    @Override
    public @Nullable
    View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        AppLog.logWarning("On Create Run");
        // Views and listeners are built once for each fragment instance, including one restored from saved state.
        if (layout == null)
        {
            // Inflate the layout
            layout = (RelativeLayout) inflater.inflate(PaymentsResources.Layouts.payments_payees_add_fragment, container, false);
            // With a fresh layout, fragmentList is normally empty here, so this mostly refreshes
            // the menu to hide the import item until a payee kind is chosen.
            clearPayeeChildFragments();
            // Hold reference to not visible layouts
            prompt2Section = (LinearLayout) layout.findViewById(PaymentsResources.ViewIds.payee_question2_section);
            buttonSection = (LinearLayout) layout.findViewById(PaymentsResources.ViewIds.button_section);
            // Create on select events for Prompt 1
            prompt1Spinner = (GoDoughSpinner) layout.findViewById(PaymentsResources.ViewIds.payee_question1);
            prompt1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
                {
                    AppLog.logWarning("Prompt 1 Spinner Selected position " + position);
                    // Position 0, the placeholder, changes nothing, and the current payee and
                    // forms stay.
                    switch (position)
                    {
                        case PAY_PERSON:
                            prompt2Section.setVisibility(View.VISIBLE);
                            // For a person, the existing forms are kept only if a pay-by option is
                            // already chosen. Otherwise the payee is dropped and the forms removed
                            // until prompt 2 is answered.
                            if (prompt2Spinner.getSelectedItemPosition() > 0)
                            {
                                buttonSection.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                buttonSection.setVisibility(View.GONE);
                                abstractPayee = null;
                                clearPayeeChildFragments();
                            }
                            break;
                        case PAY_BUSINESS:
                            prompt2Section.setVisibility(View.GONE);
                            // Prompt 2 is reset to its placeholder; if its listener fires for
                            // position 0, it does nothing. The business payee and its forms are
                            // created here instead.
                            prompt2Spinner.setSelection(0);
                            buttonSection.setVisibility(View.VISIBLE);
                            abstractPayee = new PayeeBusiness();
                            AppLog.logWarning("Prompt 1 Run add Payee child fragments ");
                            addPayeeChildFragments();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {
                }
            });
            // Create on select events for Prompt 2
            prompt2Spinner = (GoDoughSpinner) layout.findViewById(PaymentsResources.ViewIds.payee_question2);
            prompt2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
                {
                    AppLog.logWarning("Prompt 2 Spinner Selected position " + position);
                    // Positions below 1 are ignored, so choosing the placeholder again keeps the
                    // current payee and forms.
                    if (position > 0)
                    {
                        switch (position)
                        {
                            case PAY_BY_OPTION_1:
                                abstractPayee = new PayeeByCheck();
                                break;
                            case PAY_BY_OPTION_2:
                                // Example: with email enabled, position 2 is "email" and creates a
                                // PayeeP2P. With email disabled, position 2 falls through to the
                                // next case and creates a PayeeByElectronic, just as position 3
                                // does when email is enabled.
                                if (featureSettings.getSettings().isEmailPaymentFeatureEnabled())
                                {
                                    abstractPayee = new PayeeP2P();
                                    break;
                                }
                                // Without the email option the second entry is direct pay
                            case PAY_BY_OPTION_3:
                                abstractPayee = new PayeeByElectronic();
                                break;
                            default:
                                break;
                        }
                        AppLog.logWarning("Prompt 2 Run add Payee child fragments ");
                        // Every selection, even of the same option again, creates a new payee and
                        // rebuilds all child forms, so values already entered are lost.
                        addPayeeChildFragments();
                        buttonSection.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {
                }
            });
            // Setup save button
            saveButton = (ActionButton) layout.findViewById(PaymentsResources.ViewIds.btn_save_payee);
            // The button starts disabled and is handed out through getContinueActionButton.
            saveButton.setEnabled(false);
            saveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // Now submit the data
                    submitPayee();
                }
            });
            // On button cancel check for info and user response
            ActionButton cancelButton = (ActionButton) layout.findViewById(PaymentsResources.ViewIds.btn_cancel_payee);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // If fragments have data entered ask the user and only close if user selects yes
                    if (hasInput())
                    {
                        List<DialogButton> buttons = new ArrayList<>();
                        buttons.add(new DialogButton(DialogInterface.BUTTON_POSITIVE, getString(PaymentsResources.Ids.yes_cancel_btn)));
                        buttons.add(new DialogButton(DialogInterface.BUTTON_NEUTRAL, getString(PaymentsResources.Ids.btn_no)));

                        String payeeName = (String) abstractPayee.getField(2);

                        // Build a dialog
                        MessageDialog dialog = new MessageDialog(
                                getString(PaymentsResources.Ids.cancel_title),
                                getString(PaymentsResources.Ids.cancel_msg),
                                buttons);

                        dialog.setDialogButtonListener(new DialogButtonListener()
                        {
                            @Override
                            public void onDialogButtonClicked(DialogButton button)
                            {
                                // Only the positive "yes" button finishes the activity. The
                                // neutral "no" button leaves the screen as it is.
                                if (button.getButtonId() == DialogInterface.BUTTON_POSITIVE)
                                {
                                    getActivity().finish();
                                }
                            }
                        });
                        ((AbstractActivity) getActivity()).showDialog(dialog);
                    }
                    // Close activity
                    else
                    {
                        getActivity().finish();
                    }
                }
            });
            setupPromptAdapters();
        }
        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The superclass result is ignored; this method answers only for the import item and
        // returns false for everything else.
        super.onOptionsItemSelected(item); // What if a parent also wants to intercept this event ?

        if (item.getItemId() == PaymentsResources.ViewIds.menu_payee_import)
        {
            // The helper is kept in a field so that onRequestPermissionsResult can complete a
            // pending request. getInstance receives the current helper, which is null before the
            // first request and after each successful launch.
            permissionHelper = PermissionHelper.getInstance(new FragmentPermissionHost(this), permissionHelper);
            // The picker opens here only when no request is in progress and requestPermission
            // returns true. Otherwise it waits for onRequestPermissionsResult. The import item is
            // reported as handled either way.
            if (!permissionHelper.isRequesting() && permissionHelper.requestPermission(null, CONTACTS_PERMISSION, REQUEST_CONTACTS_PERMISSION_CODE))
            {
                this.launchContactPicker();
                // null out after successful permission request
                permissionHelper = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(PaymentsResources.ViewIds.menu_payee_import);
        // The import item is visible only while child forms exist, that is, after a payee kind has
        // been chosen, because imported details are written into that payee.
        item.setVisible(!fragmentList.isEmpty());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == REQUEST_CONTACTS_PERMISSION_CODE)
        {
            // The first grant result goes to the helper, which decides whether the picker may
            // open. Empty result arrays are passed as -1, PackageManager.PERMISSION_DENIED, so
            // that case is handled as a refusal.
            if ((permissions.length > 0) && (grantResults.length > 0))
            {
                if (permissionHelper.handlePermissionResult(grantResults[0], getString(PaymentsResources.Ids.contact_permission_needed), false))
                {
                    this.launchContactPicker();
                    // null out after successful permission request
                    permissionHelper = null;
                }
            }
            else
            {
                permissionHelper.handlePermissionResult(-1, getString(PaymentsResources.Ids.contact_permission_needed), false);
            }
        }
    }

    /**
     * Submit the payee. This has some follow up goals:
     * <p/>
     * <p/>
     * 1) Set the current task that is running to null after it is completed.
     * 2) Show a loading message while the task runs
     * 3) Success and failure steps
     */
    public void submitAdd(final Object update)
    {
        // The parameter is cast to AbstractPayeeUpdate, so any other type throws
        // ClassCastException. The loading dialog is shown before the task starts and is dismissed
        // by the callback. The retry action submits the same update object again, which shows a
        // new loading dialog.
        final AbstractPayeeUpdate payeeUpdate = (AbstractPayeeUpdate) update;
        showLoadingDialog(getString(PaymentsResources.Ids.ellipse_processing));
        PayeeSubmitCallback callback = new PayeeSubmitCallback(this, new AbstractActivity.RetryAction()
        {
            @Override
            public void run()
            {
                PayeeAddFragment.this.submitAdd(payeeUpdate);
            }
        });
        // The running task is kept in submitTask. The callback sets it back to null on success,
        // and on error when an activity is still attached.
        submitTask = new PayeeUpdateTask(payeeUpdate, callback);
        submitTask.execute();
    }

    /**
     * Receives the outcome of PayeeUpdateTask and acts on the enclosing fragment through
     * PayeeAddFragment.this. Retry handling comes from RetryableFragmentTask.
     */
    private class PayeeSubmitCallback extends RetryableFragmentTask<PayeeStatus>
    {
        public PayeeSubmitCallback(final Fragment fragment, final AbstractActivity.RetryAction retry)
        {
            super(fragment, retry);
        }

        @Override
        public void onProgress(final Integer progress)
        {
        }

        @Override
        public void onResult(PayeeStatus result)
        {
            PayeeAddFragment.this.dismissLoadingDialog();
            // On success, a toast is shown, the caller receives RESULT_OK and the activity
            // finishes. On failure, the status message appears in an error dialog and the screen
            // stays open, so the user can change the forms and save again.
            if (result.getWasSuccessful())
            {
                Toast.makeText(PayeeAddFragment.this.getActivity(), "New Payee added", Toast.LENGTH_LONG).show();
                // Clear the running task and close with a success result.
                PayeeAddFragment.this.submitTask = null;
                PayeeAddFragment.this.getActivity().setResult(Activity.RESULT_OK);
                PayeeAddFragment.this.getActivity().finish();
            }
            else
            {
                AbstractActivity activity = (AbstractActivity) PayeeAddFragment.this.getActivity();
                if (activity != null)
                {
                    activity.showDialog(PayeeAddFragment.this.getString(PaymentsResources.Ids.dg_error_title), result.getMessage());
                }
            }
        }

        @Override
        public boolean onError(final GoDoughException exception)
        {
            // The loading dialog is dismissed first in every case. super.onError may handle the
            // exception itself; only when it returns false is the exception message shown. The
            // method always returns true, and with no activity attached nothing is shown and
            // submitTask is kept.
            PayeeAddFragment.this.dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) PayeeAddFragment.this.getActivity();
            if (activity != null)
            {
                if (!super.onError(exception))
                {
                    activity.showDialog(PayeeAddFragment.this.getString(PaymentsResources.Ids.dg_error_title), exception.getMessage());
                }
                PayeeAddFragment.this.submitTask = null;
            }

            return true;
        }
    }

}
