/*
 * Loads the user's two-factor settings off the main thread for TwoFactorFragment by calling
 * TwoFactorApi.loadSettings, which also checks the session.
 */
package com.telvatra.godough.core.login.twofactor;

import android.content.Context;

import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class TwoFactorSettingsLoader extends AbstractGoDoughLoader<TwoFactorSettings>
{

    public TwoFactorSettingsLoader(Context context)
    {
        super(context);
    }

    @Override
    protected TwoFactorSettings onBackgroundLoad()
    {
        TwoFactorApi api = new TwoFactorApi();
        return api.loadSettings();
    }
}
