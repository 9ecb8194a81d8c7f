/*
 * Builds an activity's root view around its content view, picking a layout with a left slide-out
 * menu drawer when user settings exist and a plain toolbar layout otherwise. The drawer branch
 * wires the toolbar, a drawer toggle, a greeting and a menu list filled from user settings. A menu
 * tap is deferred: it records the item's type, closes the drawer and leaves a runnable that
 * onDrawerClosed later posts. drawerToggle, flyoutDrawerLayout and menuListView are set only by
 * the drawer branch of buildView.
 */
package com.telvatra.godough.core.menu;

import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.support.crypto.EncryptedPrefs;
import com.telvatra.godough.core.model.GoDoughMenuItem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the 'flyout' menu on the left side of the app.
 */
// The menu is populated by menu items in UserSettings
public class DrawerController {

    // Views
    ListView menuListView;
    /**
     * Stays null unless buildView took the drawer branch; getDrawerLayout returns it as is.
     */
    private DrawerLayout flyoutDrawerLayout;
    private Toolbar toolbar;

    // Controller
    private Handler handler = new Handler();
    /**
     * Set by a menu tap and posted through handler when the drawer closes, then cleared so each
     * tap runs once; handler is bound to the Looper of the thread that built this controller.
     */
    private Runnable pendingAction;
    MenuAdapter menuAdapter;
    private AbstractActivity activity;
    private ActionBarDrawerToggle drawerToggle;
    private String title;
    /**
     * The queued runnable reads this field when it runs, not at tap time, so a second tap before
     * then changes which type it passes on.
     */
    GoDoughMenuItem.Type selectedMenuType;

    /**
     * Constructor will create the concrete <code>MenuAdapter</code> for the
     * menu items.
     */
    public DrawerController(AbstractActivity activity) {
        this.activity = activity;
        // The adapter starts empty so buildView can attach it to the list before loadMenuItems
        // fills it.
        this.menuAdapter = new MenuAdapter(activity, new ArrayList<GoDoughMenuItem>(), ResourceIds.Layout.flyout_list_item);
    }

    /**
     * Returns the inflated root with containerView inside its content_frame; the throwaway
     * RelativeLayout given to inflate only supplies layout parameters, since attachToRoot is
     * false.
     */
    public View buildView(View containerView, boolean overridesBack) {
        // Build the activity view with or without the flyout menu and return
        // the root view. The concrete view is added to the FrameLayout named
        // content_frame.
        if (isSessionActive()) {
            // Menu drawer
            LinearLayout rootView = (LinearLayout) activity.getLayoutInflater().inflate(ResourceIds.Layout.flyout_menu, new RelativeLayout(activity),
                                                                                        false);
            flyoutDrawerLayout = (DrawerLayout) rootView.findViewById(ResourceIds.Id.drawer_layout);

            toolbar = (Toolbar) rootView.findViewById(ResourceIds.Id.toolbar);
            // Registering the toolbar first gives the getSupportActionBar calls below a bar to
            // configure.
            activity.setSupportActionBar(toolbar);

            ImageButton closeMenuButton = (ImageButton) flyoutDrawerLayout.findViewById(ResourceIds.Id.drawerClose);
            closeMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDrawerLayout().closeDrawer(Gravity.LEFT);
                }
            });

            TextView fi_flyout_username = (TextView) flyoutDrawerLayout.findViewById(ResourceIds.Id.fi_flyout_username);

            // getUserSettings is non-null here because isSessionActive checked it; with no user
            // name the greeting view is hidden.
            if (GoDoughApp.getSettings() != null && GoDoughApp.getUserSettings().getUserName()!=null ) {
                // The name is stored once: isUserNameSaved becomes true only after store succeeds,
                // so a thrown exception is printed and the store is retried on the next build. An
                // empty name skips storing but still gets a greeting.
                if (!GoDoughApp.getUserSettings().isUserNameSaved() && !TextUtils.isEmpty(GoDoughApp.getUserSettings().getUserName())) {
                    try {
                        new EncryptedPrefs().store("DATA6", GoDoughApp.getUserSettings().getUserName().getBytes(StandardCharsets.UTF_8));
                        GoDoughApp.getUserSettings().setUserNameSaved(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fi_flyout_username.setText("Hello,  " + GoDoughApp.getUserSettings().getUserName());
            } else {
                fi_flyout_username.setVisibility(View.GONE);
            }


            menuListView = (ListView) flyoutDrawerLayout.findViewById(ResourceIds.Id.left_drawer);

            menuListView.setAdapter(menuAdapter);
            // Of the two callbacks, onDrawerClosed is the one that runs the action queued by a
            // menu tap.
            drawerToggle = new ActionBarDrawerToggle(activity, flyoutDrawerLayout, ResourceIds.CoreStringIds.drawer_open,
                                                     ResourceIds.CoreStringIds.drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    // Posting instead of calling runs the action on a later pass of the message
                    // queue, after this callback returns.
                    if (pendingAction != null) {
                        handler.post(pendingAction); // Queue pending fragment
                        // replacement
                        pendingAction = null;
                    }

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    activity.getString(ResourceIds.CoreStringIds.app_name);
                }
            };

            // With the indicator off, the toggle no longer shows the drawer icon or opens the
            // drawer from the home button.
            if (overridesBack) {
                drawerToggle.setDrawerIndicatorEnabled(false);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
            }

            flyoutDrawerLayout.setDrawerListener(drawerToggle);

            drawerToggle.syncState();
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);

            FrameLayout content_frame = (FrameLayout) flyoutDrawerLayout.findViewById(ResourceIds.Id.content_frame);
            content_frame.addView(containerView);

            AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // MenuAdapter reports headers as disabled, so only regular menu items arrive
                    // here.
                    selectedMenuType = menuAdapter.getItem(position).getType();
                    // The drawer is closed before the action is queued; onDrawerClosed then posts
                    // it, so the screen change follows the close.
                    getDrawerLayout().closeDrawer(Gravity.LEFT); // close
                    // the menu
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            activity.onButtonClicked(selectedMenuType);
                        }
                    };
                }
            };

            loadMenuItems();

            menuListView.setOnItemClickListener(menuItemClickListener);
            return rootView;
        }
        else {
            // No menu drawer
            LinearLayout logoutRootView = (LinearLayout) activity.getLayoutInflater().inflate(ResourceIds.Layout.base_activity_layout,
                                                                                               new RelativeLayout(activity), false);
            // Plain branch: no drawer, toggle or menu list is built, so those fields keep their
            // earlier values, null on a fresh controller.
            toolbar = (Toolbar) logoutRootView.findViewById(ResourceIds.Id.toolbar);
            activity.setSupportActionBar(toolbar);
            // The up arrow shows only with overridesBack; otherwise the home button is disabled
            // too. Neither is touched without an action bar.
            if (activity.getSupportActionBar() != null && overridesBack) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            else if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.getSupportActionBar().setHomeButtonEnabled(false);
            }
            FrameLayout logoutContentFrame = (FrameLayout) logoutRootView.findViewById(ResourceIds.Id.content_frame);
            logoutContentFrame.addView(containerView);
            return logoutRootView;
        }
    }

    /**
     * Does nothing when no drawer was built.
     */
    public void applyConfiguration(Configuration config) {
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(config);
        }
    }

    /**
     * Sets the title of the activity.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Used return true if a session exists.
     */
    public boolean isSessionActive() {
        // Presence of user settings alone decides the drawer or plain layout in buildView.
        return GoDoughApp.getUserSettings() != null;
    }

    public boolean handleOptionsItem(MenuItem item) {
        // Needs drawerToggle, which only the drawer branch of buildView creates; true means the
        // toggle handled the item.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    /**
     * Resyncs the indicator and copies the action bar title into title, picking up a change from
     * the current fragment; skipped when there is no drawer.
     */
    public void refreshTitle() {
        if (drawerToggle != null) {
            drawerToggle.syncState();

            if (activity.getSupportActionBar() != null && GoDoughApp.getUserSettings() != null) {
                setTitle(activity.getSupportActionBar().getTitle().toString()); // capture change made by current fragment
            }
        }
    }

    public void loadMenuItems() {
        // Replaces all adapter contents rather than appending, so calling it again rebuilds the
        // list; it reads user settings directly and needs an active session.
        List<GoDoughMenuItem> newMenuItemsList = GoDoughApp.getUserSettings().getMenu().getMenuItems();
        menuAdapter.clear();
        menuAdapter.addAll(newMenuItemsList);
        menuAdapter.notifyDataSetChanged();

    }

    public DrawerLayout getDrawerLayout() {
        return flyoutDrawerLayout;
    }

}
