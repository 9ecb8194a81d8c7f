/*
 * Builds one row per menu item for a list where the landing page is chosen. Each row shows the
 * item's icon, tinted with the primary text colour, and its title. The row whose menu type ordinal
 * equals the index given at construction gets a check drawable at the end of its text.
 */
package com.telvatra.godough.core.prefmenu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.model.GoDoughMenuItem;

import java.util.List;

/**
 * Customized adapter for the Landing Page preference
 */
public class LandingPageAdapter extends ArrayAdapter<GoDoughMenuItem> {

    /**
     * Compared with each item's menu type ordinal, not its list position. With selected 2, the
     * item whose type has ordinal 2 is marked even when it sits at position 0.
     */
    int selectedIndex;

    public LandingPageAdapter(Context context, List<GoDoughMenuItem> menuList, int selected) {
        // Resource 0 is passed because getView inflates its own row layout and never uses the
        // adapter's default one.
        super(context, 0, menuList);
        selectedIndex = selected;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        GoDoughMenuItem item = getItem(position);

        View view;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while the list itself adds the view.
        view = inflater.inflate(ResourceIds.Layout.landing_page_pref_row, parent, false);

        ImageView imageView = (ImageView) view.findViewById(ResourceIds.Id.menuItemImage);

        imageView.setImageDrawable(ContextCompat.getDrawable(GoDoughApp.getAppContext(), item.getIconId()));
        imageView.setColorFilter(ContextCompat.getColor(GoDoughApp.getAppContext(), ResourceIds.Colors.primaryText));

        TextView textView = (TextView) view.findViewById(ResourceIds.Id.buttonText);
        textView.setText(item.getTitle());

        // Only the matching row gets the end drawable; every other row is left with none.
        if (selectedIndex == item.getMenuType().ordinal()) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceIds.Drawables.ic_done_black_18dp, 0);
        }

        return view;
    }
}
