/*
 * Lists the visible menu items that can be a landing page, marking the currently stored choice. A
 * tap saves the chosen item's type ordinal as a string under the landing-page preference key and
 * then finishes the host activity. The value is read back with Integer.valueOf, so the stored
 * string has to be numeric; the shown writers always store an ordinal.
 */
package com.telvatra.godough.core.prefmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.model.GoDoughMenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LandingPageFragment extends GoDoughFragment implements Serializable{

    LandingPageAdapter landingPageListAdapter;
    PreferenceStore prefHandler;

    /**
     * Pairs a menu title with its type ordinal in string form, the same form that is kept in
     * preferences.
     */
    public class LandingPageEntry {
        public LandingPageEntry(String label, String typeId) {
            this.label = label;
            typeOrdinal = typeId;
        }
        String label;
        String typeOrdinal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Context context = getContext();
        PreferenceStore prefHandler = new PreferenceStore(context);

        String key = GoDoughApp.getAppContext().getString(R.string.preferences_custom_landing_page_key);
        // Matches the default that GoDoughPreferenceFragment seeds, so both read the ACCOUNTS
        // ordinal when nothing has been chosen.
        String defaultValue = String.valueOf(GoDoughMenuItem.Type.ACCOUNTS.ordinal());
        String selectedValue = prefHandler.getString(key, defaultValue);
        // The adapter gets the filtered list and the stored ordinal, so the current choice can be
        // shown against its items.
        landingPageListAdapter = new LandingPageAdapter(context, genLandingPageList(), Integer.valueOf(selectedValue));
        View layoutView = inflater.inflate(R.layout.landing_page_fragment,container,false);
        ListView landingPageList = (ListView) layoutView.findViewById(R.id.landingPageList);
        landingPageList.setAdapter(landingPageListAdapter);

        landingPageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter built from genLandingPageList, and the item's
                // type ordinal becomes the stored value.
                String selectedValue = String.valueOf(landingPageListAdapter.getItem(position).getType().ordinal());
                PreferenceStore prefHandler = new PreferenceStore(GoDoughApp.getAppContext());
                prefHandler.putString(GoDoughApp.getAppContext().getString(R.string.preferences_custom_landing_page_key), selectedValue);
                // Finishing returns to the preferences screen, whose onActivityResult rebuilds the
                // list for the landing-page request code.
                getActivity().finish();
            }

        });

        return layoutView;
    }

    private ArrayList<LandingPageEntry> buildLandingPageList(){
        List<GoDoughMenuItem> items = GoDoughApp.getUserSettings().getMenu().getMenuItems();
        ArrayList<LandingPageEntry> entries = new ArrayList<LandingPageEntry>();

        for (GoDoughMenuItem item: items) {
            if (item.isVisible()) {
                LandingPageEntry entry = new LandingPageEntry(item.getTitle(), String.valueOf(item.getType().ordinal()));
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Skips invisible items, plus ABOUT, SIGNOUT, PREFERENCES and the two header types, since none
     * of them can be a landing page. Every other item is added as item.copy().
     */
    private List<GoDoughMenuItem> genLandingPageList () {
        ArrayList<GoDoughMenuItem> entries = new ArrayList<GoDoughMenuItem>();
        for (GoDoughMenuItem item: GoDoughApp.getUserSettings().getMenu().getMenuItems()) {
            if (!item.isVisible())
                continue;
            if (item.getType() == GoDoughMenuItem.Type.ABOUT ||
                item.getType() == GoDoughMenuItem.Type.SIGNOUT ||
                item.getType() == GoDoughMenuItem.Type.PREFERENCES || item.getType() == GoDoughMenuItem.Type.HEADER || item.getType() == GoDoughMenuItem.Type.HEADER_ZELLE )
                continue;
            else{
                entries.add(item.copy());
            }
        }
        return entries;
    }

}
