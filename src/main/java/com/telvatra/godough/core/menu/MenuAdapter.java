/*
 * Renders each flyout menu row from a GoDoughMenuItem list. Header items use a header layout with
 * an optional image. All other items use a tappable item layout with a tinted icon and, for
 * alerts, an unread-count badge. isEnabled marks headers as not selectable, which keeps header
 * taps from reaching DrawerController's item listener.
 */
package com.telvatra.godough.core.menu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.adapter.InflaterArrayAdapter;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.utils.AppLog;

import java.util.List;

/**
 * Populates/renders the cell of the flyout menu onscreen.
 */
public class MenuAdapter extends InflaterArrayAdapter<GoDoughMenuItem> {

    /**
     * Constructor is called by {@link DrawerController}.
     * 
     * @param activity
     *            - calling activity.
     * @param menuItemsList
     *            - user's <code>GoDoughMenuItem</code> list
     * @param itemViewResourceId
     *            - flyout menu item layout.
     */
    public MenuAdapter(Context activity, List<GoDoughMenuItem> menuItemsList, int itemViewResourceId) {
        super(activity, menuItemsList, itemViewResourceId);
    }

    /**
     * Does the actual populating of the cell for the flyout menu.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // getItem reads the adapter's current list, which DrawerController replaces through
        // loadMenuItems.
        GoDoughMenuItem menuItem = getItem(position);
        if (menuItem.isHeader()) {
            // Each call inflates a fresh row and drops convertView, so a recycled row of the other
            // layout kind is never reused.
            convertView = getInflater().inflate(ResourceIds.Layout.flyout_list_header, parent, false);
            TextView label = (TextView) convertView.findViewById(ResourceIds.Id.header_text);
            label.setText(menuItem.getLabel());
            ImageView headerImage = (ImageView) convertView.findViewById(ResourceIds.Id.headerImage);
            // An image id of 0 means there is no header image, so the view is hidden; any other id
            // is loaded and shown.
            if (menuItem.getImageResourceId() != 0) {
                headerImage.setVisibility(View.VISIBLE);
                headerImage.setImageDrawable(GoDoughApp.getContext().getResources().getDrawable(menuItem.getImageResourceId()));
            }
            else {
                headerImage.setVisibility(View.GONE);
            }
            AppLog.logError("Zelle", "header written " + menuItem.getLabel());
        }
        else {
            convertView = getInflater().inflate(ResourceIds.Layout.flyout_list_item, parent, false);
            TextView website = (TextView) convertView.findViewById(ResourceIds.Id.buttonText);
            website.setTag(menuItem);
            website.setText((menuItem).getLabel());
            ImageView menuItemImage = (ImageView) convertView.findViewById(ResourceIds.Id.menuItemImage);
            menuItemImage.setImageDrawable(GoDoughApp.getContext().getResources().getDrawable(menuItem.getImageResourceId()));
            // The icon is tinted with the textIcon color whatever the drawable's own colors.
            menuItemImage.setColorFilter(ContextCompat.getColor(GoDoughApp.getContext(), ResourceIds.Color2.textIcon));
            // Show the unread alert count badge on the alerts item
            if (GoDoughApp.getUserSettings().getUnreadAlertCount() > 0 && menuItem.getType() == GoDoughMenuItem.Type.ALERTS) {
                // Reached only for the ALERTS item with a positive unread count; for example, 3
                // unread gives the badge text 3. Otherwise the badge keeps its layout visibility.
                TextView unreadCount = (TextView) convertView.findViewById(ResourceIds.Id.buttonBadge);
                unreadCount.setVisibility(View.VISIBLE);
                unreadCount.setText(String.valueOf(GoDoughApp.getUserSettings().getUnreadAlertCount()));
            }
            AppLog.logError("Zelle", "is not header");
        }
        return convertView;

    }

    /**
     * Returns false for headers, so the list treats them as non-clickable separators.
     */
    @Override
    public boolean isEnabled(int position) {
        GoDoughMenuItem menuItem = getItem(position);
        return !(menuItem.isHeader());
    }
}
