package com.telvatra.godough.core.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;

/**
 * Hosts the About fragment declared in about_activity. The title comes from the about settings in
 * the FI's settings.
 */
public class AboutFragmentActivity extends AbstractActivity {

    @Override
    protected Fragment getTargetFragment() {
        // The fragment is declared in the layout, so it can only be found after setContentView.
        return getSupportFragmentManager().findFragmentById(R.id.about);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setTitle(GoDoughApp.getSettings().getAboutSettings().getTitle());
        getSupportActionBar().setHomeButtonEnabled(true);
    }

}
