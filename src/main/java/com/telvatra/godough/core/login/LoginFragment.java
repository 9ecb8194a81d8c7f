/*
 * Builds the login screen for an ID and password, or for a fingerprint, and fits it to the
 * display. onCreateView inflates the layout and calls setupFISpecificSettings, which shows only
 * the progress section when there are no app settings. Otherwise it builds the fields and the
 * footer of contact, locations and marketing links, then waits for a layout pass to measure the
 * page. If the card does not fit, only an expand button is shown; if it fits, the card's margins
 * are set. In portrait, keyboardListener watches the visible window frame and reshapes the scroll
 * view while the soft keyboard is up. Switching between fingerprint and ID/password runs the whole
 * setup again.
 */
package com.telvatra.godough.core.login;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.prefmenu.fingerprint.FingerprintUtils;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.environment.config.EnvironmentHolder;
import com.telvatra.godough.utils.AppLog;

/**
 * Lets the user log in with an ID and password, or with a fingerprint.
 */
public class LoginFragment extends AbstractLoginFragment {

    /**
     * Share of the layout height kept free above the login box in portrait.
     */
    private static final float LOGO_OFFSET_PERCENTAGE = 0.4f;
    /**
     * Holds the bottom of the screen to allow us to test for keyboard changes with the global layout listener
     */
    private int screenBottom;
    /**
     * Read once in onCreateView from the resource configuration; the layout listeners and the
     * footer setup branch on it.
     */
    private int orientation;
    /**
     * May be pointed at the locations view by setupPortraitLinkFooter, so later code can be
     * measuring or hiding the locations slot.
     */
    private TextView actionLink;
    private TextView contactUs;
    private TextView actionLink2;
    private TextView locations;
    /**
     * Controls if the contact and location details are being shown
     */
    private View linksHolder;
    /**
     * Holds the list of labels and/or links depending on if there are locations defined
     */
    private LinearLayout linksSection;
    /**
     * Dividers in the link row; they are hidden or removed from the row as links drop out.
     */
    private TextView sep1;
    private TextView sep2;
    //Tells if a marketing link is shown

    private boolean hasActionLink = false;

    /**
     * Looked up only when the small-screen layout is chosen.
     */
    private ActionButton expandLoginButton;
    /**
     * Holds the username and password container
     */
    private CardView loginLayout;
    /**
     * Holds the width and height of the display
     */
    private Point size = new Point();
    /**
     * Controls how much space on the screen all of the link labels will consume at the bottom of the screen.
     */
    private float totalWeight = 2f;
    /**
     * View above the login box, sized on small screens
     */
    private View aboveLoginMethod;
    private boolean smallScreen = false;
    /**
     * Stores the original position of the scrollview when it first slides onto the screen
     */
    private float baseCredentialViewY;

    /**
     * Registered by setupKeyboardMonitor and removed in switchToFingerprint; it acts only in
     * portrait. The first call stores the visible frame's bottom as the baseline. A later bottom
     * more than 100 px above it counts as the keyboard being shown. Example: baseline 1920 and a
     * frame bottom of 1100 give diff 820, the shown branch.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Rect r = new Rect();
                layout.getWindowVisibleDisplayFrame(r);
                // Zero means no baseline yet, so the frame seen on the first pass becomes the
                // reference for every later pass.
                if (screenBottom == 0) {
                    screenBottom = r.bottom;
                }

                int diff = screenBottom - r.bottom;
                if (diff > 100) {
                    //The keyboard is shown
                    if (r.bottom > scrollView.getHeight()) {
                        // The visible frame still reaches past the scroll view's height, so the
                        // view is pinned to the top and stops acting as a scroll container.
                        scrollView.setY(0);
                        scrollView.setScrollContainer(false);
                    } else if (linksHolder.getVisibility() == View.VISIBLE) {
                        linksHolder.setVisibility(View.INVISIBLE);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                        marginParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        scrollView.setLayoutParams(marginParam);
                    }
                } else {
                    //Restore the layout once the keyboard is hidden
                    scrollView.setY(baseCredentialViewY);
                    scrollView.setScrollContainer(true);
                    // Undo only what the branch above did: height 0 with weight 0.6 lets the
                    // parent LinearLayout share space by weight again, and the window goes back to
                    // pan mode.
                    if (linksHolder.getVisibility() == View.INVISIBLE) {
                        linksHolder.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                        lp.height = 0;
                        lp.weight = .6f;
                        scrollView.setLayoutParams(lp);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                }
            }
        }
    };
    /**
     * Assigned only in the small-screen branch; the card animation listener checks it for null
     * before hiding it.
     */
    private View progressBar;
    private ScrollView scrollView;
    private View loginPromptSection;

    /**
     * Half of the page height left after the link section and the given offset. Example: page
     * 1800, links 200, card 600 gives (1800 - 200 - 600) / 2 = 500 px.
     */
    private int getAdjustedAboveLoginMethodViewBuffer(int linkSection, int pageHeight, int scrollViewOffset) {
        return (int) ((pageHeight - linkSection - scrollViewOffset) / 2f);
    }

    /**
     * Width in pixels of s drawn with textView's paint, plus actionLink's left and right padding.
     * Example: text 150 plus 12 and 12 padding gives 174. Every caller passes the same view twice.
     */
    private int getTextwithPadding(String s, TextView textView, TextView actionLink) {
        return (int) (textView.getPaint().measureText(s) + actionLink.getPaddingLeft() + actionLink.getPaddingRight());
    }

    /**
     * Sets up the contact us, locations and marketing links shown at the bottom of the screen.
     *
     * @param v the layout holding the links
     */

    private void setupPortraitLinkFooter(ViewGroup v) {

        // contactText holds the locations label and locText holds the contact-us string; each is
        // set on the view matching its content below.
        String contactText = GoDoughApp.getSettings().getLocationsLabel();
        String locText = this.getString(R.string.login_contact_us);
        linksHolder = v.findViewById(R.id.linksholder);
        linksHolder.setVisibility(View.VISIBLE);
        linksSection = (LinearLayout) v.findViewById(R.id.links);
        sep1 = (TextView) v.findViewById(R.id.action_divider);
        sep2 = (TextView) v.findViewById(R.id.action_divider1);
        locations = (TextView) v.findViewById(R.id.btn_location);
        actionLink = (TextView) v.findViewById(R.id.action_link);
        contactUs = (TextView) v.findViewById(R.id.btn_contact_us);
        actionLink2 = (TextView) v.findViewById(R.id.action_link2);


        // The contact-us view always gets the underlined contact-us string.
        contactUs.setText(underLine(locText));

        //Without locations the marketing link takes the place of the locations link
        if (!GoDoughApp.getSettings().hasLocations()) {
            actionLink.setVisibility(View.GONE);
            // From here on actionLink refers to the locations view, so the marketing link fills
            // that slot. The original marketing view stays GONE.
            actionLink = locations;
            sep1.setVisibility(View.GONE);
        } else {
            locations.setText(underLine(contactText));
            locations.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onLocationClicked();
                }
            });
        }
        // Sets hasActionLink, which the checks below and updateLinkFooter depend on, so it must
        // run first.
        displayMarketingLink(actionLink);

        // Without a marketing link, both marketing views and the second divider are hidden.
        if (!hasActionLink) {
            actionLink.setVisibility(View.GONE);
            actionLink2.setVisibility(View.GONE);
            sep2.setVisibility(View.GONE);
        }

        // Only contact-us is left, so the row's weight sum drops from the default 2 to 1 and the
        // label is centred.
        if (!hasActionLink && !GoDoughApp.getSettings().hasLocations()) {
            totalWeight = 1f;
            contactUs.setGravity(Gravity.CENTER);
        }

        linksSection.setWeightSum(totalWeight);

        updateContactUs();
        v.invalidate();

    }

    /**
     * Wraps the text in one underline span that covers every character.
     */
    private SpannableString underLine(String text) {
        SpannableString mSpannableString = new SpannableString(text);
        UnderlineSpan mUnderlineSpan = new UnderlineSpan();
        mSpannableString.setSpan(mUnderlineSpan, 0, mSpannableString.length(), 0);

        return mSpannableString;
    }

    /**
     * Checks whether the link labels fit in one row; if they do not, the marketing link is moved
     * out of the row and shown on its own line.
     */

    private void updateLinkFooter() {
        // Without a marketing link there is nothing to move, so the footer is left as built.
        if (hasActionLink) {
            // Measures only once linksSection exists and has been laid out with a height. Until
            // then, this returns without changes.
            if (linksSection == null || linksSection.getHeight() == 0) {
                return;
            }

            String contactText = this.getString(R.string.login_contact_us);
            String locText = GoDoughApp.getSettings().getLocationsLabel();
            String marketingText = GoDoughApp.getSettings().getMarketingLabel();

            float locationsWidth = 0;
            if (GoDoughApp.getSettings().hasLocations()) {
                locationsWidth = getTextwithPadding(locText, locations, locations);
            }

            float contactWidth = getTextwithPadding(contactText, contactUs, contactUs);
            float marketingWidth = getTextwithPadding(marketingText, actionLink, actionLink);
            // Example: locations 200, contact 180 and marketing 220 plus two dividers of 20 give
            // 640 px, which fits a display 720 px wide.
            float requiredWidth = locationsWidth + contactWidth + marketingWidth + sep1.getWidth() + sep2.getWidth(); //Add the size of the link divider

            // Fills the second-line marketing view before the decision; the fitting branch hides
            // it again.
            buildActionLink(actionLink2);

            // The marketing link leaves the row if the whole row is wider than the display or if
            // any label is wider than its own view. Example: contact text at 180 px in a 160 px
            // view triggers the move even when the total fits.
            if (size.x < requiredWidth
                    || (locationsWidth > locations.getWidth() && GoDoughApp.getSettings().hasLocations())
                    || contactWidth > contactUs.getWidth()
                    || marketingWidth > actionLink.getWidth()) {

                // actionLink2, filled above, stays in place as the marketing link on its own line.
                linksSection.removeView(actionLink);
                linksSection.removeView(sep1);

                // Without locations, actionLink was the locations slot, so only contact-us
                // remains: its divider goes and the weight sum becomes 1.
                if (!GoDoughApp.getSettings().hasLocations()) {
                    contactUs.setGravity(Gravity.CENTER);
                    linksSection.removeView(sep2);
                    totalWeight = 1f;
                }
                linksSection.setWeightSum(totalWeight);

                linksSection.invalidate();

            } else {
                // Everything fits in one row, so the second-line copy is not needed.
                actionLink2.setVisibility(View.GONE);
                layout.invalidate();
            }
        }
    }

    @Override
    public void displayMarketingLink(View v) {
        // The view must be a TextView or this cast throws ClassCastException.
        TextView bottomLink = (TextView) v;
        hasActionLink = buildActionLink(bottomLink);
    }

    /**
     * Shows the login box on small screens after the expand login button was pressed.
     */
    protected void displaySmallScreenLoginBox() {

        // In portrait the spacer above the card gets a fixed height with weight 0, so the height
        // applies instead of a share of space, and the scroll view fills its parent. linksSection
        // is non-null here because the small-screen layout is entered only after that check.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aboveLoginMethod.getLayoutParams();
            lp.height = getAdjustedAboveLoginMethodViewBuffer(linksSection.getHeight(), layout.getHeight(), loginLayout.getHeight());
            lp.weight = 0;
            aboveLoginMethod.setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            lp.weight = 0;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            scrollView.setLayoutParams(lp);
            layout.invalidate();

        }


        // Section 2 when fingerprint login is active, otherwise section 1.
        setSectionVisiblity((fingerprintLoginActive) ? 2 : 1);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Set in onCreateView when there is saved state. The first request after a restore gets no
        // animation and clears the flag; any other request loads R.anim.none.
        if (mIsRestoring) {
            mIsRestoring = false;
            return null;
        }
        return AnimationUtils.loadAnimation(getContext(), R.anim.none);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The display size is kept in size, and updateLinkFooter compares the footer's required
        // width to size.x.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        orientation = getResources().getConfiguration().orientation;


        display.getSize(size);
        //A restored fragment skips its creation animation
        mIsRestoring = savedInstanceState != null;
        // setupFISpecificSettings returns at once while layout is null, so the views must be
        // inflated and looked up before it runs.
        layout = (ViewGroup) inflater.inflate(R.layout.login_fragment, container, false);
        aboveLoginMethod = layout.findViewById(R.id.above_login_method);
        loginLayout = (CardView) layout.findViewById(R.id.card_section);
        scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);

        // The back key finishes the activity. Returning false leaves the event unconsumed.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                if (i == KeyEvent.KEYCODE_BACK) {
                    LoginFragment.this.getActivity().finish();
                }

                return false;
            }
        });


        // Runs last, after every view reference it uses has been set.
        setupFISpecificSettings();
        return layout;
    }


    @Override
    public void setSectionVisiblity(int newSection) {
        // This local lookup hides the progressBar field inside this method.
        View progressBar = layout.findViewById(R.id.login_progress_bar);

        // The fade-in is attached only when going to section 0 while the bar is GONE, and before
        // the superclass changes sections.
        if (newSection == 0 && (progressBar.getVisibility() == View.GONE)) {
            Animation animRentrance = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), com.telvatra.godough.core.R.anim.fade_in);
            progressBar.setAnimation(animRentrance);
        }
        super.setSectionVisiblity(newSection);

        View v = layout.findViewById(R.id.card_section);
        // The card slides up only when it goes from GONE to a login section. The slide's start
        // hides the progress bar held in the field, if one was stored.
        if (newSection != 0 && (v.getVisibility() == View.GONE)) {
            Animation animRentrance = AnimationUtils.loadAnimation(GoDoughApp.getInstance().getApplicationContext(), com.telvatra.godough.core.R.anim.push_up_in);
            animRentrance.setAnimationListener((new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    if (LoginFragment.this.progressBar != null) {
                        LoginFragment.this.progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            v.setAnimation(animRentrance);
        }

        // Section 0 hides the scroll view and the card; any other section shows both.
        scrollView.setVisibility((newSection == 0) ? View.GONE : View.VISIBLE);
        v.setVisibility((newSection == 0) ? View.GONE : View.VISIBLE);
    }


    /**
     * Setup any specific FI visual changes required by them on the LoginFragment.
     */

    @Override
    protected void setupFISpecificSettings() {

        /**
         * If the view has not been created we can just leave the method
         */
        if (layout == null) {
            return;
        }

        AppLog.logInfo("SetupFiSettings Run");

        /**
         * Without settings only the progress section is shown
         */
        if (!GoDoughApp.hasSettings()) {
            AppLog.logInfo("Set Section visibility Run");
            setSectionVisiblity(0);
            return;
        }

        if (GoDoughApp.hasSettings()) {
            //Set up the login layout


            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The listener runs on every layout pass until the card has a height and
                    // linksSection exists, then removes itself. Each pass before that hides the
                    // login views and rechecks the footer again.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        // Hide the login views while they are measured
                        scrollView.setVisibility(View.INVISIBLE);
                        // INVISIBLE rather than GONE keeps the views' measured sizes, which the
                        // checks below read.
                        loginLayout.setVisibility(View.INVISIBLE);

                        //We only turn off one of the sections depending on if we are using the fingerprint process or just the login box
                        loginPromptSection = (FingerprintUtils.hasFingerprintEnrolled() && fingerprintLoginActive)
                                ? layout.findViewById(R.id.fingerprint_login_section)
                                : layout.findViewById(R.id.login_prompt_section);
                        // Only the section for the active method is hidden.
                        loginPromptSection.setVisibility(View.INVISIBLE);
                        updateLinkFooter();

                        /**
                         * Test the vertical space and switch to the small screen layout if the
                         * login box does not fit
                         */
                        if (loginLayout.getHeight() > 0 && linksSection != null) {
                            // Portrait keeps 40% of the height free above the card; landscape
                            // keeps none. Example: page 1800, top 720, links 200 give 880 px
                            // available; a 600 px card gives margins of (880 - 600) / 2 = 140.
                            int topOffset = (int) (layout.getHeight() * ((orientation == Configuration.ORIENTATION_PORTRAIT) ? LOGO_OFFSET_PERCENTAGE : 0));
                            int availableVerticalSpace = layout.getHeight() - topOffset - linksSection.getHeight();
                            int newCardViewTopMargin = (int) ((availableVerticalSpace - loginLayout.getHeight()) / 2f);

                            // if the card view with its margins does not fit in the available vertical space
                            // only the expand login button is shown
                            if (availableVerticalSpace < (loginLayout.getHeight() + getResources().getDimensionPixelSize(R.dimen.credentialsBoxMargin) * 2)) {
                                smallScreen = true;

                                expandLoginButton = (ActionButton) layout.findViewById(R.id.btn_expandlogin);
                                expandLoginButton.setText(GoDoughApp.getSettings().getExpandLoginLabel());
                                expandLoginButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        expandLoginButton.setVisibility(View.GONE);
                                        displaySmallScreenLoginBox();
                                    }
                                });

                                //Hide all the views below the logo
                                loginPromptSection.setVisibility(View.GONE);
                                loginLayout.setVisibility(View.GONE);
                                scrollView.setVisibility(View.GONE);

                                expandLoginButton.setVisibility(View.VISIBLE);

                                // Stored in the field so the card animation listener can hide the
                                // bar later.
                                progressBar = layout.findViewById(R.id.login_progress_bar);
                                progressBar.setVisibility(View.GONE);

                            } else {
                                // Equal top and bottom margins centre the card in the available
                                // space.
                                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) loginLayout.getLayoutParams();
                                marginParams.topMargin = newCardViewTopMargin;
                                marginParams.bottomMargin = newCardViewTopMargin;
                                loginLayout.setLayoutParams(marginParams);

                                // Both go GONE so setSectionVisiblity sees the card as GONE and
                                // plays its slide-up animation.
                                loginPromptSection.setVisibility(View.GONE);
                                loginLayout.setVisibility(View.GONE);

                                setSectionVisiblity((fingerprintLoginActive) ? 2 : 1);
                                layout.invalidate();


                                // The keyboard listener moves the scroll view back to this
                                // position when the keyboard hides.
                                baseCredentialViewY = scrollView.getY();
                                setupKeyboardMonitor();
                            }
                            //Remove the listener so we do not get multiple updates from here
                            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });


            // The fingerprint path needs both an enrolled fingerprint and the active flag. The
            // ID/password path builds the footer inside setupLoginFields.
            if (FingerprintUtils.hasFingerprintEnrolled() && fingerprintLoginActive) {
                setupFingerprintFields();
                if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setupPortraitLinkFooter(layout);
                }
            } else {
                setupLoginFields();
            }


        }
    }


    public void setupKeyboardMonitor() {
        // The keyboard listener is added only for ID/password login, and only once both input
        // fields exist.
        if (fingerprintLoginActive || userId == null || password == null) {
            return;
        }

        layout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    public void setupLocationsFields() {
    }

    @Override
    protected void setupLoginFields() {
        super.setupLoginFields();

        // The password hint is replaced only when the settings supply one.
        userId.setHint(this.getString(R.string.id_label));

        if (GoDoughApp.getSettings().getPasswordHint() != null) {
            password.setHint(GoDoughApp.getSettings().getPasswordHint());
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupPortraitLinkFooter(layout);
        }


        // The fingerprint icon appears only when encrypted data exists; tapping it switches to
        // fingerprint login.
        ImageView test = (ImageView) layout.findViewById(R.id.show_fingerprint_login);
        if (FingerprintUtils.hasEncryptedData()) {
            test.setVisibility(View.VISIBLE);
            test.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    switchToFingerprint();
                }
            });

        }

        // The spacer above the login box is what gets the settings click handler.
        updateSettingsButton(aboveLoginMethod);

        // Clear the IME options of the text fields in landscape mode
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EditText userIdEditText = (EditText) loginLayout.findViewById(R.id.etxtUserId);
            userIdEditText.setImeOptions(EditorInfo.IME_NULL);

            EditText passwordEditText = (EditText) loginLayout.findViewById(R.id.etxtPwd);
            passwordEditText.setImeOptions(EditorInfo.IME_NULL);
        }
    }

    @Override
    protected void switchToFingerprint() {
        super.switchToFingerprint();
        // Keyboard handling is turned off and scrolling restored before the fingerprint screen is
        // rebuilt.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        scrollView.setScrollContainer(true);
        setupFISpecificSettings();
    }

    @Override
    protected void switchToIdPassword() {
        super.switchToIdPassword();
        // Fingerprint login is turned off before the rebuild, so setupFISpecificSettings takes the
        // ID/password path.
        deactivateFingerprintLogin();
        setupFISpecificSettings();
    }

    @Override
    protected void updateSettingsButton(View loginLayout) {
        // A click handler is set only when there is an intent for this package; the intent is
        // looked up again on click and started with request code 2.
        final EnvironmentHolder holder = new EnvironmentHolder(GoDoughApp.getInstance());

        if (holder.getIntentFor(GoDoughApp.getInstance().getPackageName()) != null) {
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(holder.getIntentFor(GoDoughApp.getInstance().getPackageName()), 2);
                }
            });
        }
    }

}
