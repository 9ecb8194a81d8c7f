/*
 * Activity hosting one CheckImageFragment in its container. The fragment is created only when the
 * fragment manager does not already hold one, so a recreated activity reuses the restored
 * fragment. Leaving through the back button, or through the toolbar home arrow when it is shown,
 * sets result code 300 for the calling activity.
 */
package com.telvatra.godough.core.accounts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.telvatra.godough.core.AbstractActivity;

public class CheckImageFragmentActivity extends AbstractActivity
{
    public static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";

    private CheckImageFragment checkImageFragment;

    @Override
    protected Fragment getTargetFragment()
    {
        return checkImageFragment;
    }

    @Override
    public void onBackPressed()
    {
        setResult(300);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setShowArrowOnToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_image_fragment_activity);

        checkImageFragment = (CheckImageFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (checkImageFragment == null)
        {
            checkImageFragment = new CheckImageFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, checkImageFragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating any items, so the menu is shown but empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The result is set only for the home arrow, and only while the arrow is enabled; super
        // still handles every item.
        if (showBackArrowOnToolbar() && item.getItemId() == android.R.id.home)
        {
            setResult(300);
        }
        return super.onOptionsItemSelected(item);
    }
}
