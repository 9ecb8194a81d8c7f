/*
 * Adapts AboutMenuItem objects to list rows, each with an icon and a title, both tinted with the
 * fiColorPrimary color. getView reads rows from the menuItems reference, which is the same list
 * passed to the ArrayAdapter base.
 */
package com.telvatra.godough.core.about;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.about.model.AboutMenuItem;

import java.util.ArrayList;

class AboutMenuAdapter extends ArrayAdapter<AboutMenuItem> {

    private int layoutResId;
    private ArrayList<AboutMenuItem> menuItems;

    public AboutMenuAdapter(Context context, int layoutResId, ArrayList<AboutMenuItem> menuItems) {
        super(context, layoutResId, menuItems);
        this.menuItems = menuItems;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Inflation happens only when the list view offers no recycled row. The icon and title are
        // reset below either way.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(layoutResId, new RelativeLayout(getContext()), false);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.about_icon);
        icon.setImageResource(menuItems.get(position).getAboutMenuIcon());
        // SRC_IN keeps the icon's shape from its alpha and replaces its colors with the tint.
        icon.setColorFilter(ContextCompat.getColor(GoDoughApp.getInstance(), R.color.fiColorPrimary), PorterDuff.Mode.SRC_IN);
        TextView title = (TextView) view.findViewById(R.id.line1);
        title.setText(menuItems.get(position).getTitle());
        title.setTextColor(ContextCompat.getColor(GoDoughApp.getInstance(), R.color.fiColorPrimary));

        return view;
    }

}
