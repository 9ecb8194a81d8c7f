/*
 * Shared base for the two-factor screens. It turns the delivery channels in TwoFactorSettings into
 * radio buttons and tracks whether the screen was opened from a feature rather than from login.
 * Each button's id encodes its channel's list position, so subclasses can map a checked id back to
 * a channel.
 */
package com.telvatra.godough.core.login.twofactor;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorDeliveryChannel;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;

abstract class TwoFactorBaseFragment extends GoDoughFloatingActionButtonFragment
{

    /**
     * Each radio button id is BASE_ID plus the channel index, so the third channel (index 2) gets
     * 1003, and 1003 - BASE_ID gives back 2.
     */
    public static final int BASE_ID = 1001;

    private boolean fromFeature;

    public void buildRadioButtonGroup(RadioGroup radioGroup, TwoFactorSettings settings)
    {
        // grab a layout params object
        RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        //for each delivery channel we will populate a radio button
        //wrap_content for the width of each button to adapt to text

        for (int i = 0; i < settings.getDeliveryChannels().size(); i++)
        {
            // Buttons are inserted at position i, so calling this twice on the same group adds a
            // second set.
            radioGroup.addView(makeRadioButton(settings.getDeliveryChannels().get(i), i), i, buttonParams);
        }
    }

    public boolean isFromFeature()
    {
        return fromFeature;
    }

    public RadioButton makeRadioButton(TwoFactorDeliveryChannel choice, int i)
    {
        RadioButton button = new RadioButton(this.getContext());
        button.setText(choice.getMaskedName());
        button.setId(BASE_ID + i);
        button.setTag(choice);

        return button;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // With no action, the flag keeps its previous value, which setFromFeature may have set.
        // The match against TFA_FROM_FEATURE ignores case.
        if(getActivity().getIntent().getAction() != null)
        {
            fromFeature = getActivity().getIntent().getAction().equalsIgnoreCase(TwoFactorFragmentActivity.TFA_FROM_FEATURE);
        }
    }

    public void setFromFeature(boolean fromFeature)
    {
        this.fromFeature = fromFeature;
    }
}
