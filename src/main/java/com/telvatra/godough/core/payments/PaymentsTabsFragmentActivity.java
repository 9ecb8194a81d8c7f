/*
 * Shows a two-tab pager, with payments first and payees second, under a tab strip linked to the
 * pager. onCreate builds the adapter and connects the pager and the tabs, so getTargetFragment and
 * showTabs depend on it having run. The adapter keeps references to the fragments it creates or
 * that the pager restores, and the activity hands out the payments fragment as its target.
 */
package com.telvatra.godough.core.payments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.payments.payees.PayeesFragment;
import com.telvatra.godough.core.payments.payments.PaymentsFragment;

public class PaymentsTabsFragmentActivity extends AbstractActivity {
    private static final long serialVersionUID = 1L;

    ViewPager dPager;
    TabLayout tabLayout;
    PaymentsTabAdapter dAdapter;

    /**
     * Null until the pager has instantiated position 0. After recreation FragmentPagerAdapter reuses the
     * restored fragments without calling getItem, so they are picked up in instantiateItem.
     */
    @Override
    protected Fragment getTargetFragment() {
        return dAdapter.getPaymentsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the flag is already set when the parent's onCreate
        // executes.
        setShowArrowOnToolbar( false );
        super.onCreate( savedInstanceState );

        setContentView( PaymentsResources.Layouts.payments_tabs_activity );
        // Takes the title from the user settings' payments feature; a null anywhere along that
        // chain throws NullPointerException.
        setTitle( GoDoughApp.getUserSettings().getSettings().getPaymentsFeature().getTitle() );

        dPager = (ViewPager) findViewById( PaymentsResources.Views.payments_view_pager );

        tabLayout = (TabLayout) findViewById( PaymentsResources.Views.tablayout );
        dAdapter  = new PaymentsTabAdapter(getSupportFragmentManager(), this);
        dPager.setAdapter( dAdapter );
        // setupWithViewPager reads tab labels from the adapter's getPageTitle, so the adapter has
        // to be set on the pager first.
        tabLayout.setupWithViewPager( dPager );
    }

    /**
     * GONE also frees the tab strip's layout space, which INVISIBLE would not do.
     */
    public void showTabs( boolean v ){
        tabLayout.setVisibility( v ? View.VISIBLE : View.GONE );
    }

    public class PaymentsTabAdapter extends FragmentPagerAdapter {
        /**
         * Fixes the tab count at two, and tabTitles is sized from it.
         */
        private int NUM_TABS = 2;
        private String tabTitles[] = new String[NUM_TABS];
        private PayeesFragment payeesFragment;
        private PaymentsFragment paymentsFragment;

        public PaymentsTabAdapter(FragmentManager fm, Context context) {
            super(fm);
            tabTitles[0] = context.getString( PaymentsResources.Ids.tab_payments );
            tabTitles[1] = context.getString( PaymentsResources.Ids.tab_payees );
        }

        @Override
        public int getCount() {
            return NUM_TABS;
        }

        @Override
        public Fragment getItem(int pos) {
            // Each call creates a new fragment and replaces the stored reference; the pager calls
            // this only when it has no existing fragment for the position.
            switch (pos) {
                case 0:
                    paymentsFragment = new PaymentsFragment();
                    return paymentsFragment;
                default:
                    payeesFragment   = new PayeesFragment();
                    return payeesFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            // Position 0 maps to payments and any other position to payees, matching getItem, so
            // these casts hold.
            if (position == 0) paymentsFragment = (PaymentsFragment) f;
            else payeesFragment = (PayeesFragment) f;
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0 to 1 would throw ArrayIndexOutOfBoundsException; the pager only
            // asks for positions below getCount.
            return tabTitles[position];
        }

        public PayeesFragment getPayeesFragment(){
            return payeesFragment;
        }

        public PaymentsFragment getPaymentsFragment(){
            return paymentsFragment;
        }
    }
}
