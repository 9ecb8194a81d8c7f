/*
 * Adapts a list of AboutLegalItem objects to list rows. Each row shows only the item's title in
 * the line1 text view, and the given row layout is inflated only when the list view has no
 * recycled row to reuse.
 */
package com.telvatra.godough.core.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.about.model.AboutLegalItem;

import java.util.ArrayList;

class AboutLegalAdapter extends ArrayAdapter<AboutLegalItem> {

    private int layoutResId;

    public AboutLegalAdapter(Context context, int layoutResId, ArrayList<AboutLegalItem> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused as it is; only its title text is replaced below.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(layoutResId, new RelativeLayout(getContext()), false);
        }

        TextView title = (TextView) view.findViewById(R.id.line1);
        title.setText(getItem(position).getTitle());

        return view;
    }
}
