/*
 * Builds the contact screen from the contact details in the loaded app settings, which must
 * already be set. The message, phone, email, address, website and social icon sections are each
 * filled in when their value exists and hidden when it does not. Tapping a section passes its
 * value to the matching ContactIntents action. The website row and the social icon block also
 * depend on the enableSocialMediaCallouts resource flag.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.format.ContactIntents;
import com.telvatra.godough.core.model.GoDoughContactUrl;
import com.telvatra.godough.core.model.GoDoughContactUrlList;

import java.util.HashMap;

public class ContactUsFragment extends GoDoughFragment {
    public static final String TAG = "ContactUsFragment";

    RelativeLayout baseLayout;
    TextView tvContactMessage;
    HashMap<String, Integer> socialIds = new HashMap<String, Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance across configuration changes; the views are still rebuilt in
        // onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseLayout = (RelativeLayout) inflater.inflate(R.layout.contact_us_fragment, container, false);
        tvContactMessage = (TextView)baseLayout.findViewById(R.id.contact_message);
        String message = GoDoughApp.getSettings().getContactMessage();
        // If the settings carry no contact message, a built-in string is shown instead.
        tvContactMessage.setText(message == null ? getString(R.string.forgot_password_contact_message) : message);
        // The line count is only known after layout, so the check is posted to run after it. A
        // message that fits on one line is centred horizontally.
        tvContactMessage.post(new Runnable() {
            @Override
            public void run() {
                if (tvContactMessage.getLineCount() == 1) {
                    tvContactMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });


        View phoneNumber = baseLayout.findViewById(R.id.contact_phone_number_section);
        TextView phoneTv = (TextView) baseLayout.findViewById(R.id.contact_phone_number);
        final String phone = GoDoughApp.getSettings().getContactPhone();
        if(phone != null) {
            if (TextUtils.isDigitsOnly(phone)) {
                // The formatting watcher is added before setText, so a phone value made only of
                // digits gets formatted as it is set. Other values are shown exactly as given.
                phoneTv.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            }
            phoneTv.setText(phone);
            phoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactIntents.dialPhone(getActivity(), phone);
                }
            });
        }
        else{
            // With no phone in settings, the whole section is hidden, along with its tap handler.
            phoneNumber.setVisibility(View.GONE);
        }

        // Build Email Section
        View email = baseLayout.findViewById(R.id.contact_email_section);
        TextView emailTv = (TextView) baseLayout.findViewById(R.id.contact_email);
        final String emailAddress = GoDoughApp.getSettings().getContactEmail();
        if(emailAddress != null) {
            emailTv.setText(emailAddress);
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactIntents.sendEmail(getActivity(), emailAddress);
                }
            });
        }
        else{
            email.setVisibility(View.GONE);
        }

        View address = baseLayout.findViewById(R.id.contact_address_section);
        TextView addressTv = (TextView) baseLayout.findViewById(R.id.contact_address);
        final String addressString = GoDoughApp.getSettings().getContactAddress();
        if(addressString != null) {
            addressTv.setText(addressString);
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactIntents.showAddress(getActivity(), addressString);
                }
            });
        }
        else{
            address.setVisibility(View.GONE);
        }

        View website = baseLayout.findViewById(R.id.contact_web_section);
        TextView websiteTv = (TextView) baseLayout.findViewById(R.id.contact_web);
        GoDoughContactUrlList urlList = new GoDoughContactUrlList(GoDoughApp.getSettings().getContactUrls());
        // The website row needs both a website entry in the contact URLs and the social callouts
        // flag to be on.
        if(urlList.contains(GoDoughContactUrl.WEBSITE_API_NAME) && getResources().getBoolean(R.bool.enableSocialMediaCallouts)) {
            final String websiteAddress = urlList.find(GoDoughContactUrl.WEBSITE_API_NAME).getUrl();
            String urlMinusProtocol = websiteAddress.replaceFirst("https://", "");
            urlMinusProtocol = urlMinusProtocol.replaceFirst("http://", "");
            websiteTv.setText(urlMinusProtocol);
            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactIntents.openUrl(getActivity(), websiteAddress);
                }
            });
        }
        else{
            website.setVisibility(View.GONE);
        }
        setupSocialCallouts();
        return baseLayout;
    }

    /**
     * Sets up the UI for social media callouts. If feature is enabled and at least one social callout url exist,
     * display the section.  Otherwise, hide it. If a particular social media link exists, display its
     * icon.  Otherwise, hide it. Register click handlers for each of the displayed icons
     */
    private void setupSocialCallouts() {
        // Setup HashMap of Id for the icons
        socialIds.put(GoDoughContactUrl.FACEBOOK_API_NAME, R.id.facebook_icon);
        // The map links each of the five social names to its icon view. Icons whose name has no
        // URL are hidden and get no click handler.
        socialIds.put(GoDoughContactUrl.INSTAGRAM_API_NAME, R.id.instagram_icon);
        socialIds.put(GoDoughContactUrl.LINKEDIN_API_NAME, R.id.linkedin_icon);
        socialIds.put(GoDoughContactUrl.TWITTER_API_NAME, R.id.twitter_icon);
        socialIds.put(GoDoughContactUrl.YOUTUBE_API_NAME, R.id.youtube_icon);

        // Convert to a more strongly typed list of GoDoughContactUrls
        GoDoughContactUrlList contactUrls = new GoDoughContactUrlList(GoDoughApp.getSettings().getContactUrls());
        View socialCallouts = baseLayout.findViewById(R.id.social_callouts);

        // Loop over the icon ids setting visibility and click handler as needed
        boolean hasAnySocialCallout = false;
        // HashMap order is not fixed, but each icon is handled on its own, so order does not
        // matter.
        for (HashMap.Entry<String, Integer> entry : socialIds.entrySet()) {
            View icon = baseLayout.findViewById(socialIds.get(entry.getKey()));
            icon.setVisibility(contactUrls.contains(entry.getKey()) ? View.VISIBLE : View.GONE);
            if(contactUrls.contains(entry.getKey())){
                // One matching URL is enough to make the social block eligible for display.
                hasAnySocialCallout = true;
                final String url = contactUrls.find(entry.getKey()).getUrl();
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactIntents.openUrl(getActivity(), url);
                    }
                });
            }
        }
        // With the feature flag off, the whole block stays hidden even though the icons inside
        // have already been set up.
        if(getResources().getBoolean(R.bool.enableSocialMediaCallouts)){
            socialCallouts.setVisibility(hasAnySocialCallout ? View.VISIBLE : View.GONE);
        }
        else{
            socialCallouts.setVisibility(View.GONE);
        }
    }
}
