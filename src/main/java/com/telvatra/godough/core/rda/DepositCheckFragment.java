/*
 * Runs a remote check deposit screen: the user captures the check's front and back with a camera
 * workflow activity, picks a deposit account from a spinner filled by a loader, enters an amount,
 * and submits a Deposit through DepositFetchTask. Captured images live in GoDoughCheck's shared
 * store, whose status is a bit mask (front 1, rear 2, both 3), and this fragment keeps decoded
 * bitmaps alongside for the thumbnails. Sections unlock in order: both images enable the account
 * spinner, an account enables the amount field, and complete input enables the deposit button.
 * Accounts load only when enrollment status is "EnrolledEnabled" or after registration succeeds.
 */
package com.telvatra.godough.core.rda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.android.util.EmailValidator;
import com.telvatra.android.widget.popup.ActionItem;
import com.telvatra.android.widget.popup.ActionMenu;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.AbstractActivity.RetryAction;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughTransactionActivity;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.format.CredentialPrefs;
import com.telvatra.godough.core.format.ViewTheme;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogContentView;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaDrawableIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaLayoutIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaMenuIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaStringIds;
import com.telvatra.godough.core.rda.RdaResourceIds.RdaViewIds;
import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.rda.model.DepositAccount;
import com.telvatra.godough.core.rda.model.GoDoughCheck;
import com.telvatra.godough.core.rda.model.RDAMessage;
import com.telvatra.godough.core.rda.model.RDAVelocity;
import com.telvatra.godough.core.rda.registration.RDAMessageFragmentActivity;
import com.telvatra.godough.core.rda.registration.RegistrationHandler;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.RetryableFragmentTask;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.widgets.FeatureDollarAmountEditText;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.exception.GoDoughException;
import com.telvatra.godough.exception.WarningException;
import com.lanlazo.imaging.ImageProcessor;
import com.lanlazo.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that gathers the check images, account and amount, and submits the deposit; it is also
 * the click and spinner listener for its own views and the registration success listener.
 */
public class DepositCheckFragment extends GoDoughFloatingActionButtonFragment implements OnClickListener, OnItemSelectedListener,
RegistrationHandler.SuccessListener {

    /**
     * Destinations handed to the host's FragmentNavigationListener; showImageViewer picks
     * VIEW_FRONT or VIEW_BACK from the current face.
     */
    public enum DepositCheckDestination {
        DEPOSIT_STATUS,
        VIEW_FRONT,
        VIEW_BACK,
        FINISH
    }

    /**
     * Must be implemented by the hosting activity, since showImageViewer casts getActivity() to it
     * without a check.
     */
    public interface FragmentNavigationListener {

        void onFragmentNavigate(DepositCheckDestination destination);
    }

    /** Request code and image menu action ids */
    public static final int INFO_VIEW = 5;
    /**
     * Passed to ActionMenu.setSelectedIndex so no popup entry starts out selected.
     */
    private static final int ACTION_ID_CANCEL = -1;
    /**
     * Ids for the popup shown once a face already has an image; the item click listener compares
     * against these to retake, view, or rotate left (-90) or right (90).
     */
    private static final int ACTION_ID_CAMERA = 1;
    private static final int ACTION_ID_VIEW = 2;
    private static final int ACTION_ID_ROTATE_LEFT = 3;
    private static final int ACTION_ID_ROTATE_RIGHT = 4;
    private static final String ACCOUNT_SPINNER = "ACCOUNT_SPINNER";
    /**
     * Spinner position restored from saved state in onCreateView, applied once, then reset to 0.
     */
    public int accountPosition = 0;
    /** Main content views */
    private View view;
    /**
     * Decoded bitmaps cached for the thumbnails; null until reloadThumbnails decodes them, and
     * nulled again by cleanUpImages and onCreate.
     */
    private Bitmap frontCheckBitmap = null;
    private Bitmap backCheckBitmap = null;
    /**
     * Face the camera, popup menu, rotation and viewer act on; set by onClick and grabCameraImage,
     * starting on the rear face.
     */
    private int checkFace = GoDoughCheck.CHECK_IMAGE_REAR;
    private ImageView ivFrontThumbnail;
    private ImageView ivBackThumbnail;
    private TextView frontTextView;
    private TextView backTextView;
    private View frontPanel;
    private View backPanel;
    /** Deposit section views */
    private Spinner accountSpinner;
    /**
     * Built once in setupAccounts and kept across view recreation; position 0 always holds the
     * "select account" placeholder.
     */
    private AccountAdapter toAdapter;
    private TextView accountSpinnerTV;
    private TextView amountTv;
    /**
     * Account the user picked; null means none, which keeps the amount field and deposit button
     * disabled.
     */
    private DepositAccount depositAccount;
    private ActionButton depositButton;
    private FeatureDollarAmountEditText amountEditText;
    /**
     * Model specific data
     */
    private List<DepositAccount> depositAccounts;
    /**
     * Held from onCreateView; the success path in DepositSubmitCallback fetches its own RdaManager
     * instance instead.
     */
    private RdaManager rDASettings;
    /**
     * Deposit limits read from the user's RDA status in loadData; drives the options menu and the
     * velocity message.
     */
    private RDAVelocity velocity;
    /**
     * Kept after the fragment stops so onStart can replay a finished result or show the loading
     * dialog while it runs; cleared by the callbacks only when an activity is attached.
     */
    protected DepositFetchTask submitTask;
    private Intent cameraIntent;

    public DepositCheckFragment() {

    }

    /**
     * Resets the whole image state: clears the shared store, blanks both thumbnails, shows both
     * prompt texts again and drops the cached bitmaps. Called by depositAnother and by onDestroy
     * when the host is finishing.
     */
    private void cleanUpImages() {
        GoDoughCheck.clearSharedCheck();
        ivFrontThumbnail.setImageBitmap(null);
        ivBackThumbnail.setImageBitmap(null);
        frontTextView.setVisibility(View.VISIBLE);
        backTextView.setVisibility(View.VISIBLE);
        if (frontCheckBitmap != null) {
            frontCheckBitmap = null;
        }
        if (backCheckBitmap != null) {
            backCheckBitmap = null;
        }
        // Clears the stored camera permission change flag, then opens settings through
        // SettingsNavigator as part of the same reset.
        CredentialPrefs settings = new CredentialPrefs(GoDoughApp.getAppContext());
        settings.setCameraPermissionChanged(null);
        SettingsNavigator settingsNavigator = new SettingsNavigator();
        settingsNavigator.openSettings();
    }

    /**
     * Records the face first so the popup actions and later rotation refer to it, then builds the
     * job settings the camera workflow reads from its intent extra.
     */
    private void grabCameraImage(int imageFace) {
        checkFace = imageFace;
        String MiSnapDocumentType = "CheckFront";
        if (imageFace == GoDoughCheck.CHECK_IMAGE_REAR) {
            MiSnapDocumentType = "CheckBack";
        }
        // If a put fails, the exception is only logged and the partly filled object is still sent.
        JSONObject jobSettings = null;
        try {
            jobSettings = new JSONObject();
            jobSettings.put("MiSnapAllowScreenshots", 1);
            jobSettings.put("MiSnapDocumentType", MiSnapDocumentType);
            jobSettings.put("MiSnapFocusMode", 3);
            jobSettings.put("MiSnapForcedFocusDelay", 10000);
            jobSettings.put("MiSnapCaptureMode", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent cameraIntent = new Intent(getActivity(), MiSnapWorkflowActivity_UX2.class);
        cameraIntent.putExtra("misnap.lanlazo.com.JobSettings", jobSettings.toString());
        // Request code 3 marks a camera result; onActivityResult matches on this literal.
        startActivityForResult(cameraIntent, 3);

    }

    /**
     * Shows the form, applies the velocity section, then loads deposit accounts through loader 0
     * behind a loading dialog. The retry action re-enters loadData, so a failed load can be
     * repeated any number of times.
     */
    private void loadData() {

        view.setVisibility(View.VISIBLE);

        velocity = GoDoughApp.getUserSettings().getRdaVerificationStatus().getVelocity();
        // The options menu exists only when there are terms or the velocity asks for a menu;
        // invalidateOptionsMenu makes the activity rebuild it with the new flag.
        setHasOptionsMenu(GoDoughApp.getUserSettings().getRdaVerificationStatus().isHasTerms() || (velocity != null && velocity.hasMenu()));
        this.getActivity().invalidateOptionsMenu();
        // The velocity section is hidden when there is no velocity or its message is empty;
        // otherwise the web view renders the velocity's HTML with no base URL.
        View velocitySecn = view.findViewById(RdaResourceIds.RdaViewIds.velocity_message_section);
        if (velocity == null || TextUtils.isEmpty(velocity.getMessage()))
            velocitySecn.setVisibility(View.GONE);
        else {

            velocitySecn.setVisibility(View.VISIBLE);

            GoDoughWebView message = (GoDoughWebView) view.findViewById(RdaResourceIds.RdaViewIds.message);
            if (!TextUtils.isEmpty(velocity.getMessage())) {
                message.setVisibility(View.VISIBLE);
                message.getSettings().setLoadWithOverviewMode(false);
                message.getSettings().setUseWideViewPort(false);
                message.loadDataWithBaseURL(null, velocity.getHtml(getActivity()), "text/html", "UTF-8", null);
            } else {
                message.setVisibility(View.GONE);
            }

        }

        showLoadingDialog();
        final AccountsLoaderCallback callback = new AccountsLoaderCallback(this, new RetryAction() {

            @Override
            public void run() {
                // The retry posts loadData to a Handler on the current thread's looper, so the
                // reload runs in a later message loop pass rather than inside the retry call.
                new Handler().post(new Runnable() {
                    public void run() {
                        loadData();
                    }
                });

            }

        });
        // The loader is created the first time and restarted afterwards, so every loadData call
        // fetches fresh accounts instead of reusing a delivered result.
        if (getActivity().getSupportLoaderManager().getLoader(0) == null) {
            getActivity().getSupportLoaderManager().initLoader(0, null, callback);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(0, null, callback);
        }
    }

    /**
     * Called from onStart: reuses cached bitmaps only when both faces have one; otherwise both are
     * decoded again from the shared store.
     */
    private void reloadCheckBitmaps() {
        if (frontCheckBitmap != null && backCheckBitmap != null) {
            ivFrontThumbnail.setImageBitmap(frontCheckBitmap);
            ivBackThumbnail.setImageBitmap(backCheckBitmap);
            updateImagePrompt();
        } else {
            reloadThumbnails();

        }
    }

    /**
     * Moves focus to the front image panel so the amount field loses it after a reset.
     */
    private void resetFocus() {
        if (frontPanel != null) {
            frontPanel.requestFocus();
        }
    }

    /**
     * Rotates the cached bitmap and thumbnail for the face last picked, and the stored image that
     * is deposited, so reloadThumbnails decodes the turned image.
     */
    private void rotateCheckImage(int degress) {
        ImageView rotateImage = null;
        Bitmap checkBMP = null;
        if (checkFace == GoDoughCheck.CHECK_IMAGE_FRONT) {
            rotateImage = ivFrontThumbnail;
            frontCheckBitmap = ImageProcessor.rotateBitmap(frontCheckBitmap, degress);
            checkBMP = frontCheckBitmap;
        } else if (checkFace == GoDoughCheck.CHECK_IMAGE_REAR) {
            rotateImage = ivBackThumbnail;
            backCheckBitmap = ImageProcessor.rotateBitmap(backCheckBitmap, degress);
            checkBMP = backCheckBitmap;
        } else {
            return;
        }
        // The stored JPEG is re-encoded at quality 90 with the same degrees, so the image that
        // gets deposited matches the rotated thumbnail.
        GoDoughCheck.storeCheckImage(checkFace, ImageProcessor.reencodeJpeg(GoDoughCheck.findCheckImage(checkFace), 90, Integer.MAX_VALUE, degress));
        rotateImage.setImageBitmap(checkBMP);
    }

    /**
     * On first use, seeds the list with a placeholder account named with the "select account"
     * label, so position 0 never stands for a real account; onItemSelected relies on this.
     */
    private void setupAccounts() {
        if (toAdapter == null) {
            depositAccounts = new ArrayList<DepositAccount>();
            DepositAccount account = new DepositAccount();
            account.setAccountName(getString(RdaStringIds.lbl_select_account));
            depositAccounts.add(account);
            toAdapter = new AccountAdapter(getActivity(), depositAccounts, true, account);
            toAdapter.setHasEmptyFirstItem(true);
        }

        accountSpinner.setAdapter(toAdapter);
    }

    /**
     * Receives the tapped thumbnail as the popup anchor.
     */
    private void showImageMenu(View view) {
        // the image status is a bit mask: front = 1, rear = 2
        int currentImage = checkFace + 1;
        // When the face's bit is missing from the status, the camera opens directly. For example,
        // status 1 with the rear face gives bit 2, and 1 & 2 = 0, so the rear capture starts with
        // no popup.
        if ((GoDoughCheck.getCheckImageStatus() & currentImage) != currentImage) {
            grabCameraImage(checkFace);
        } else {
            ActionItem addAction = new ActionItem(ACTION_ID_CAMERA, getString(RdaStringIds.btn_action_retake_image), getResources().getDrawable(
                    RdaDrawableIds.ic_camera_alt_white));
            ActionItem viewAction = new ActionItem(ACTION_ID_VIEW, getString(RdaStringIds.btn_action_view_image), getResources().getDrawable(

                    RdaDrawableIds.ic_camera_roll_white));
            ActionItem rotateLeft = new ActionItem(ACTION_ID_ROTATE_LEFT, getString(RdaStringIds.btn_action_rotate_left), getResources().getDrawable(

                    RdaDrawableIds.ic_rotate_left_white));
            ActionItem rotateRight = new ActionItem(ACTION_ID_ROTATE_RIGHT, getString(RdaStringIds.btn_action_rotate_right), getResources().getDrawable(

                    RdaDrawableIds.ic_rotate_right_white));

            // The face already has an image, so a popup offers retake, view and the two rotations.
            ActionMenu actionMenu = new ActionMenu(getActivity(), true);
            actionMenu.addActionItem(addAction);
            actionMenu.addActionItem(viewAction);
            actionMenu.addActionItem(rotateLeft);
            actionMenu.addActionItem(rotateRight);
            actionMenu.setSelectedIndex(ACTION_ID_CANCEL);
            actionMenu.setOnItemClickListener(new ActionMenu.OnActionItemClickListener() {
                @Override
                public void onItemClick(ActionMenu source, int pos, int actionId) {
                    if (ACTION_ID_CAMERA == actionId) {
                        grabCameraImage(checkFace);
                    } else if (ACTION_ID_VIEW == actionId) {
                        showImageViewer();
                    } else if (ACTION_ID_ROTATE_LEFT == actionId) {
                        rotateCheckImage(-90);
                    } else if (ACTION_ID_ROTATE_RIGHT == actionId) {
                        rotateCheckImage(90);
                    }
                }
            });
            actionMenu.show(view);
        }
    }

    /**
     * Lets the host activity show the full image; the face picks the destination, and any face
     * other than front gives VIEW_BACK.
     */
    private void showImageViewer() {
        FragmentNavigationListener doughActivity = (FragmentNavigationListener) getActivity();
        DepositCheckDestination destination = (checkFace == GoDoughCheck.CHECK_IMAGE_FRONT) ? DepositCheckDestination.VIEW_FRONT : DepositCheckDestination.VIEW_BACK;
        doughActivity.onFragmentNavigate(destination);
    }

    /**
     * Returns the spinner to the placeholder when no account is chosen, as after depositAnother.
     */
    private void updateAccount() {
        if (depositAccount == null) {

            accountSpinner.setSelection(0);
        }
    }

    /**
     * Hides each face's prompt once its bit is set (1 or 3 for front, 2 or 3 for rear); the
     * prompts are shown again only by cleanUpImages.
     */
    private void updateImagePrompt() {
        switch (GoDoughCheck.getCheckImageStatus()) {
            case 3:
            case 1:
                frontTextView.setVisibility(View.GONE);
                break;

        }
        switch (GoDoughCheck.getCheckImageStatus()) {
            case 3:
            case 2:
                backTextView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Recomputes which sections are usable from the image status, the chosen account and
     * isInputComplete; called after each amount edit, account pick and thumbnail reload.
     */
    private void updateSectionState() {
        // The account spinner opens only when both images exist (status 3).
        ViewTheme.setViewsEnabled(GoDoughCheck.getCheckImageStatus() == 3, accountSpinner, accountSpinnerTV);
        // The amount field needs both images and an account; focusable-in-touch-mode is switched
        // with it so a disabled field cannot take focus by touch.
        ViewTheme.setViewsEnabled((depositAccount != null) && (GoDoughCheck.getCheckImageStatus() == 3), amountEditText, amountTv);
        amountEditText.setFocusableInTouchMode(((depositAccount != null) && (GoDoughCheck.getCheckImageStatus() == 3)));
        ViewTheme.setViewsEnabled(isInputComplete(), depositButton);
    }

    // Public Methods
    public void depositAnother() {

        // Clears images, the preset extraAccount, the chosen account and the amount, then returns
        // the spinner to the placeholder and disables the deposit button.
        cleanUpImages();

        extraAccount = null;
        depositAccount = null;
        amountEditText.setText("");
        updateAccount();
        resetFocus();
        depositButton.setEnabled(false);
    }

    /**
     * Amount in cents as parsed by the amount field.
     */
    public long getCheckAmount() {
        return amountEditText.getCents();
    }

    @Override
    public ActionButton getContinueActionButton() {
        return depositButton;
    }

    public DepositAccount getDepositAccount() {
        return depositAccount;
    }

    /**
     * Returns the index of the last account whose name equals the given name exactly, or 0 when
     * the name is null or nothing matches; 0 is also the placeholder's index.
     */
    public int getDepositAccountPositionByName(String accountXName, List<DepositAccount> accounts) {
        int foundPosition = 0;
        if (accountXName != null) {
            for (int count = 0; count < accounts.size(); count++) {
                if (accounts.get(count).getName() != null) {
                    if (accounts.get(count).getName().equals(accountXName)) {
                        foundPosition = count;
                    }
                }
            }
        }
        return foundPosition;
    }

    /**
     * Finds the one account whose name starts with the trimmed prefix. Returns 0 when there is no
     * match, more than one match, or a null prefix. For example, names "Checking 1" and "Checking
     * 2" at positions 1 and 2 with prefix "Checking" give 1 and then a duplicate, so the result is
     * 0, while prefix "Checking 2" gives 2.
     */
    public int getDepositAccountStartsWith(String accountXName, List<DepositAccount> accounts) {
        int foundPosition = 0;
        int count = 0;
        boolean uniqueAccount = true;
        if (accountXName != null) {
            accountXName = accountXName.trim();
            for (count = 0; count < accounts.size(); count++) {
                if (accounts.get(count).getName() != null) {
                    if (accounts.get(count).getName().startsWith(accountXName)) {
                        // Position 0 doubles as "not found yet", so a match at index 0 does not
                        // count toward uniqueness.
                        if (foundPosition == 0)
                            foundPosition = count;
                        else
                            uniqueAccount = false;
                    }
                }
            }
        }
        if (!uniqueAccount)
            foundPosition = 0;
        return foundPosition;
    }

    /**
     * Uses the count both to choose the plural form and as the format argument.
     */
    public String getDepositPlural(Long count) {
        int countInt = getLongAsInt(count);
        return getResources().getQuantityString(RdaResourceIds.RdaPluralIds.deposits, countInt, countInt);
    }

    /**
     * Narrows by Long.intValue, which keeps the low 32 bits; 4294967301 (2^32 + 5) becomes 5.
     */
    public int getLongAsInt(long longvalue) {
        Long mlong = new Long(longvalue);
        return mlong.intValue();
    }

    /**
     * Lists a label for each missing piece (both images, an account, a positive amount), or
     * returns null when nothing is missing.
     */
    @Override
    protected ArrayList<String> getValidationString() {

        ArrayList<String> errors = new ArrayList<String>();
        if (GoDoughCheck.getCheckImageStatus() != 3) {

            errors.add("Both front and back check images");
        }

        if (depositAccount == null)
            errors.add(getString(RdaStringIds.lbl_deposit_to_account));

        if (amountEditText.getCents() <= 0)
            errors.add(getString(RdaStringIds.lbl_check_amount));

        return errors.size() == 0 ? null : errors;

    }

    /**
     * True when any input exists: an image of either face, a chosen account, or an amount above
     * zero.
     */
    public boolean hasInput() {
        if (GoDoughCheck.getCheckImageStatus() != 0) {
            return true;
        }

        if (depositAccount != null) {
            return true;
        }

        if (amountEditText.getCents() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Handles the camera result (code 3) and the return from the information screen (INFO_VIEW);
     * both end by refreshing the thumbnails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other camera result code, or a workflow result other than the two success types,
        // returns before the refresh.
        if (requestCode == 3 || requestCode == INFO_VIEW) {
            if (requestCode == 3) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Bundle b = data.getExtras();
                        // The workflow's result code tells still camera and video captures apart;
                        // the two branches store the picture the same way.
                        String miBIDataResultCode = b.getString("com.lanlazo.misnap.ResultCode");
                        switch (miBIDataResultCode) {
                            case "SuccessStillCamera":
                                String jsonMIBIData = b.getString("com.lanlazo.misnap.MIBI_DATA");
                                byte[] imageData = data.getByteArrayExtra("com.lanlazo.misnap.PICTURE");
                                try {
                                    // The face is taken from the document type echoed back in the
                                    // capture data's parameters, not from checkFace, so the bytes
                                    // land on the face that was actually requested.
                                    JSONObject jsonObject = new JSONObject(jsonMIBIData);
                                    if (jsonObject.has("Parameters")) {
                                        JSONObject parametersObject = jsonObject.getJSONObject("Parameters");
                                        String documentType = parametersObject.getString("MiSnapDocumentType");
                                        if ("CheckFront".equals(documentType)) {
                                            GoDoughCheck.storeCheckImage(GoDoughCheck.CHECK_IMAGE_FRONT, imageData);
                                        } else if ("CheckBack".equals(documentType)) {
                                            GoDoughCheck.storeCheckImage(GoDoughCheck.CHECK_IMAGE_REAR, imageData);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            case "SuccessVideo":
                                String jsonMIBIData1 = b.getString("com.lanlazo.misnap.MIBI_DATA");
                                byte[] imageData1 = data.getByteArrayExtra("com.lanlazo.misnap.PICTURE");
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonMIBIData1);
                                    if (jsonObject.has("Parameters")) {
                                        JSONObject parametersObject = jsonObject.getJSONObject("Parameters");
                                        String documentType = parametersObject.getString("MiSnapDocumentType");
                                        if ("CheckFront".equals(documentType)) {
                                            GoDoughCheck.storeCheckImage(GoDoughCheck.CHECK_IMAGE_FRONT, imageData1);
                                        } else if ("CheckBack".equals(documentType)) {
                                            GoDoughCheck.storeCheckImage(GoDoughCheck.CHECK_IMAGE_REAR, imageData1);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                return;
                        }
                        break;
                    default:
                        return;
                }
            }

            ((DepositCheckFragmentActivity) getActivity()).setResetFields(false);
            // Decodes both faces again and recomputes section state, so a new capture unlocks the
            // next section.
            reloadThumbnails();
        }
    }

    /**
     * The prompt text, the thumbnail and its panel all select the same face; clicks from any other
     * view are ignored.
     */
    @Override
    public void onClick(View v) {

        ImageView clicked = null;
        if (v == frontTextView || v == ivFrontThumbnail || v == frontPanel) {
            checkFace = GoDoughCheck.CHECK_IMAGE_FRONT;
            clicked = ivFrontThumbnail;
        } else if (v == backTextView || v == ivBackThumbnail || v == backPanel) {
            checkFace = GoDoughCheck.CHECK_IMAGE_REAR;
            clicked = ivBackThumbnail;
        } else {
            return;
        }
        showImageMenu(clicked);

    }

    /**
     * Starts with no cached bitmaps, so the first onStart decodes from the shared store.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        frontCheckBitmap = null;
        backCheckBitmap = null;
    }

    /**
     * The info item uses a custom action view, which does not deliver clicks to
     * onOptionsItemSelected by itself, so its click listener forwards the item there.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(RdaMenuIds.deposit_info, menu);
        final MenuItem menuInfo = menu.findItem(RdaViewIds.menu_info);
        menuInfo.setActionView(RdaLayoutIds.info_icon_action);
        RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(menuInfo);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuInfo);
            }
        });
    }

    /**
     * Inflates the form, wires listeners, restores the saved spinner position and loads accounts
     * when the user is enrolled and enabled.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Reads the value that onSaveInstanceState stored as a long.
            accountPosition = (int) savedInstanceState.getLong(ACCOUNT_SPINNER, 0);
        }

        view = inflater.inflate(RdaLayoutIds.deposit_check_fragment, container, false);
        rDASettings = RdaManager.getInstance(getActivity());

        // Amount section
        amountEditText = (FeatureDollarAmountEditText) view.findViewById(RdaViewIds.amount_edit);
        // continueTw is added as a watcher first; the watcher below then recomputes section state
        // after each edit.
        amountEditText.addTextChangedListener(continueTw);
        amountTv = (TextView) view.findViewById(RdaViewIds.tv_amount);
        amountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSectionState();

            }

        });

        // Keeps the field's existing focus listener and wraps it, so setting a new listener does
        // not drop the old behaviour.
        final OnFocusChangeListener focusListener = amountEditText.getOnFocusChangeListener();
        amountEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ((focusListener != null)) {
                    focusListener.onFocusChange(v, hasFocus);
                }

            }

        });

        // deposit to section
        accountSpinner = (Spinner) view.findViewById(RdaViewIds.accountSpinner);
        accountSpinner.setOnItemSelectedListener(this);
        accountSpinnerTV = (TextView) view.findViewById(RdaViewIds.tv_depositTo);
        // Attaches the adapter before any saved selection is applied.
        setupAccounts();

        frontTextView = (TextView) view.findViewById(RdaViewIds.check_front);
        backTextView = (TextView) view.findViewById(RdaViewIds.check_back);
        frontPanel = view.findViewById(RdaViewIds.front_panel);
        backPanel = view.findViewById(RdaViewIds.back_panel);
        ivFrontThumbnail = (ImageView) view.findViewById(RdaViewIds.check_front_thumbnail);
        ivBackThumbnail = (ImageView) view.findViewById(RdaViewIds.check_back_thumbnail);

        // All six views share this fragment as click listener; onClick maps them to the front or
        // rear face.
        ivFrontThumbnail.setOnClickListener(this);
        ivBackThumbnail.setOnClickListener(this);
        frontTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        frontPanel.setOnClickListener(this);
        backPanel.setOnClickListener(this);

        // The saved position is applied only on recreation with an RDA status present, then
        // cleared so later account loads start from 0.
        if (GoDoughApp.getUserSettings().getRdaVerificationStatus() != null && savedInstanceState != null) {
            accountSpinner.setSelection(accountPosition);
            accountPosition = 0;
        }

        // Deposit button
        depositButton = (ActionButton) view.findViewById(RdaViewIds.btn_deposit);
        // Disabled until updateSectionState or onItemSelected finds complete input.
        depositButton.setEnabled(false);
        depositButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // validInput gates submission.
                if (validInput(view)) {
                    submitData();
                }
            }
        });
        // reset button action

        ActionButton cancel = (ActionButton) view.findViewById(RdaViewIds.btn_reset);
        // The reset button starts a fresh deposit through depositAnother.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                depositAnother();
            }
        });

        // Other enrollment states skip loading here; runOnSuccess loads the accounts once
        // registration succeeds.
        if (GoDoughApp.getUserSettings().getRdaVerificationStatus() != null && GoDoughApp.getUserSettings().getRdaVerificationStatus().getStatus().equals("EnrolledEnabled"))
            loadData();
        return view;
    }

    /**
     * Images are cleared only when the host is gone or finishing, so a recreation such as a
     * rotation keeps the captured check.
     */
    @Override
    public void onDestroy() {
        if ((getActivity() == null) || (getActivity().isFinishing())) {
            cleanUpImages();
        }
        super.onDestroy();
    }

    /**
     * Ignores the placeholder at 0 and positions beyond the list; choosing the placeholder does
     * not clear an account already chosen.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if ((parent.getId() == accountSpinner.getId()) && (position > 0) && (position < depositAccounts.size())) {
            depositAccount = depositAccounts.get(position);

            depositButton.setEnabled(isInputComplete());
            updateSectionState();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The info item opens the deposit information screen with INFO_VIEW, whose return refreshes
     * the thumbnails; other items go to the superclass and report not handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == RdaViewIds.menu_info) {
            Intent intent = new Intent(getActivity(), RDADepositInformationFragmentActivity.class);
            startActivityForResult(intent, INFO_VIEW);
        } else {
            super.onOptionsItemSelected(item);
            return false;
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the selected item's id under ACCOUNT_SPINNER for onCreateView to read back.
        savedInstanceState.putLong(ACCOUNT_SPINNER, accountSpinner.getSelectedItemId());
    }

    /**
     * Reconnects to a submission that outlived the stop: a finished task has its error or result
     * delivered now, and a running one gets the loading dialog back.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (submitTask != null) {
            if (submitTask.isFinished()) {
                if (submitTask.hasError()) {
                    submitTask.getCallback().onError(submitTask.getError());
                } else {
                    submitTask.getCallback().onResult(submitTask.getResult());
                }
                // A replayed result skips the bitmap reload.
                return;
            } else {
                showLoadingDialog(getString(RdaStringIds.ellipse_depositing_check));
            }
        }
        reloadCheckBitmaps();

    }

    /**
     * Decodes both faces from the shared store; a face with no image leaves its thumbnail as it
     * was while its cached bitmap becomes null.
     */
    public void reloadThumbnails() {
        frontCheckBitmap = GoDoughCheck.decodeCheckImage(getActivity(), true, GoDoughCheck.CHECK_IMAGE_FRONT);
        if (frontCheckBitmap != null) {
            ivFrontThumbnail.setImageBitmap(frontCheckBitmap);

        }
        backCheckBitmap = GoDoughCheck.decodeCheckImage(getActivity(), true, GoDoughCheck.CHECK_IMAGE_REAR);
        if (backCheckBitmap != null) {
            ivBackThumbnail.setImageBitmap(backCheckBitmap);

        }
        updateSectionState();
        updateImagePrompt();
    }

    /**
     * Called when registration succeeds, which loads accounts for users who were not enabled in
     * onCreateView.
     */
    @Override
    public void runOnSuccess() {
        loadData();

    }

    /**
     * Receives loader 0's deposit accounts and its errors, and dismisses the loading dialog that
     * loadData opened.
     */
    private class AccountsLoaderCallback extends GoDoughLoaderCallback {

        public AccountsLoaderCallback(Fragment fragment, RetryAction action) {
            super(fragment, action);

        }

        /**
         * Replaces the account list with the loaded one, prepends a placeholder, refills the
         * adapter and, when extraAccount is set, tries to select it by name prefix.
         */
        public void loadDepositAccounts(Loader<List<DepositAccount>> dataLoader, List<DepositAccount> accounts) {
            dismissLoadingDialog();

            // depositAccounts becomes the loader's own list, so the placeholder is inserted into
            // it and positions 1 onwards are real accounts.
            depositAccounts = accounts;
            // A null or empty result is reported to the host as having no data.
            if (accounts != null && !accounts.isEmpty()) {

                DepositAccount noSelectedDepositAccount = new DepositAccount();
                noSelectedDepositAccount.setAccountName(getString(RdaStringIds.lbl_select_account));
                depositAccounts.add(0, noSelectedDepositAccount);

                toAdapter.clear();
                toAdapter.addAll(depositAccounts);
                toAdapter.notifyDataSetChanged();
                if (extraAccount != null) {
                    // A result of 0 means no unique prefix match, so the user is told the account
                    // was not found and no account stays chosen.
                    int selectedPostion = getDepositAccountStartsWith(extraAccount.getName(), depositAccounts);
                    if (selectedPostion == 0) {
                        accountNotFoundDialog((AbstractActivity) getActivity(), "deposits", GoDoughApp.getUserSettings().getSettings().getProfile()
                                .getTitle());
                        depositAccount = null;
                    } else {
                        depositAccount = (DepositAccount) toAdapter.getItem(selectedPostion);
                    }
                    accountSpinner.setSelection(selectedPostion);
                }
            } else {
                ((GoDoughTransactionActivity) getActivity()).onNoData(null);
            }
        }

        @Override
        public Loader<List<DepositAccount>> onCreateLoader(int id, Bundle arg1) {
            return new DepositAccountsLoader(getActivity());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadComplete(Loader loader, Object object) {
            loadDepositAccounts(loader, (List<DepositAccount>) object);
        }

        /**
         * A warning means the feature is turned off: the message screen opens with a
         * FEATURE_DISABLED_LOCAL status and the host finishes. Other errors go to the general
         * handler.
         */
        @Override
        public void onLoadError(Loader loader, GoDoughException exception) {
            if (exception instanceof WarningException) {
                RDAMessage status = new RDAMessage(1, exception.getMessage());
                status.setStatus("FEATURE_DISABLED_LOCAL");
                Intent featureDisabled = new Intent(GoDoughApp.getAppContext(), RDAMessageFragmentActivity.class);

                featureDisabled.putExtra("EXTRA_USER_STATUS_RESPONSE", status);
                if (getActivity() != null) {
                    startActivity(featureDisabled);
                    getActivity().finish();
                }

            } else {
                // handleGeneralError runs before the dialog is dismissed through
                // onLoadErrorHandled.
                handleGeneralError(exception);
                onLoadErrorHandled(loader, exception);
            }
        }

        @Override
        public void onLoadErrorHandled(Loader loader, GoDoughException exception) {
            dismissLoadingDialog();
        }

    }

    /**
     * Handles the outcome of a deposit submission started by submitData.
     */
    private class DepositSubmitCallback extends RetryableFragmentTask<Deposit> {

        public DepositSubmitCallback(Fragment listener, RetryAction onRetry) {
            super(listener, onRetry);
        }

        /**
         * Updates the user's limits, then shows either the server's error or a confirmation built
         * from the deposit.
         */
        @Override
        public void onResult(final Deposit deposit) {
            dismissLoadingDialog();
            DepositCheckFragmentActivity activity = (DepositCheckFragmentActivity) getActivity();
            // With no attached activity nothing is shown and submitTask stays set, so onStart
            // replays this result later.
            if (activity != null) {
                final Context context = GoDoughApp.getAppContext();
                // The limits returned with the deposit replace the user's RDA limits whether or
                // not the deposit succeeded.
                if (deposit.getResponse().getVelocity() != null) {
                    GoDoughApp.getUserSettings().getRdaVerificationStatus().setVelocity(deposit.getResponse().getVelocity());

                }
                // A failed deposit keeps the images and inputs, so the user can retry.
                if (!deposit.getResponse().isWasDepositSuccessful()) {
                    activity.showDialog(getString(RdaStringIds.dg_error_title), deposit.getResponse().getErrorMessage());
                } else {

                    // On success the stored RDA data and shared images are cleared before the
                    // confirmation appears.
                    RdaManager rDASettings = RdaManager.getInstance(context);
                    rDASettings.clearRdaData(context.getFilesDir().getAbsolutePath(), context);
                    GoDoughCheck.clearSharedCheck();

                    List<DialogButton> dg_buttons = new ArrayList<DialogButton>();
                    dg_buttons.add(new DialogButton(-1, getString(RdaStringIds.btn_deposit_another)));
                    DialogContentView content = new DialogContentView() {
                        @Override
                        public View createView() {
                            View transaction = fragment.getLayoutInflater().inflate(RdaLayoutIds.deposit_check_submitted, new RelativeLayout(getActivity()), false);

                            ((TextView) transaction.findViewById(RdaResourceIds.RdaViewIds.transaction_id)).setText(deposit.getResponse().getTransactionId());

                            ((TextView) transaction.findViewById(RdaResourceIds.RdaViewIds.transaction_deposit_to)).setText(deposit.getDepositAccount().toString());

                            ((TextView) transaction.findViewById(RdaResourceIds.RdaViewIds.transaction_amount)).setText(AmountColors.formatAmount(deposit.getAmount()));

                            ((TextView) transaction.findViewById(RdaResourceIds.RdaViewIds.transaction_amount)).setTextColor(AmountColors.getAmountColor(deposit.getAmount()));

                            ((TextView) transaction.findViewById(RdaResourceIds.RdaViewIds.transaction_date)).setText(EmailValidator.formatDate(Calendar.getInstance()));
                            return transaction;
                        }
                    };
                    // The confirmation lists the transaction id, account, formatted and coloured
                    // amount, and the device's current date; its only button starts another
                    // deposit.
                    MessageDialog dialog = new MessageDialog(getString(RdaStringIds.title_deposit_confirmation), content, dg_buttons);
                    activity.showConfirmationScreen(RdaViewIds.layout, dialog, getString(RdaStringIds.btn_deposit_another), getString(RdaStringIds.btn_done));
                }
                submitTask = null;
            }
        }

        @Override
        public void onProgress(Integer progress) {
        }

        /**
         * Returns true in every case; an error dialog appears only when the superclass did not
         * handle the error.
         */
        @Override
        public boolean onError(GoDoughException exception) {
            dismissLoadingDialog();
            DepositCheckFragmentActivity activity = (DepositCheckFragmentActivity) getActivity();
            if (activity != null) {
                if (!(super.onError(exception))) {
                    activity.showDialog(getString(RdaStringIds.dg_error_title), exception.getMessage());
                }
                submitTask = null;
            }
            return true;
        }

    }

    /**
     * Builds the deposit from the current account, amount and stored images and starts the task.
     * The retry action calls submitData again, so a retry rebuilds the deposit from the state at
     * that time.
     */
    protected void submitData() {
        Deposit deposit = new Deposit();
        deposit.setDepositAccount(getDepositAccount());
        deposit.setAmount(getCheckAmount());
        deposit.setFrontImage(GoDoughCheck.findCheckImage(GoDoughCheck.CHECK_IMAGE_FRONT));
        deposit.setBackImage(GoDoughCheck.findCheckImage(GoDoughCheck.CHECK_IMAGE_REAR));
        showLoadingDialog(getString(RdaStringIds.ellipse_depositing_check));
        DepositSubmitCallback snapshot = new DepositSubmitCallback(this, new RetryAction() {

            @Override
            public void run() {
                submitData();
            }

        });
        // Assigned before execute so onStart can find a task still in flight.
        submitTask = new DepositFetchTask(deposit, snapshot);
        submitTask.execute();
    }

}
