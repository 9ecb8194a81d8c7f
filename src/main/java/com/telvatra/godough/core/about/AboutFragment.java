/*
 * Builds the About screen: the app name, the installed version name read from the package manager,
 * and a two-row menu. Tapping the version label opens a message dialog with the version and the
 * build date and time. Tapping a menu row starts an activity chosen from that row's item. The
 * items list, the adapter built in loadData and the click listener share one index space, so
 * position n in the list view is items.get(n). onCreateView must find the list view before it
 * calls loadData, because loadData sets the adapter on it.
 */
package com.telvatra.godough.core.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.about.model.AboutMenuItem;
import com.telvatra.godough.core.format.FormatUtils;
import com.telvatra.godough.core.format.DialogButton;
import com.telvatra.godough.core.format.DialogContentView;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.navigation.NavigationLauncher;
import com.telvatra.godough.core.navigation.model.NavigationConfig;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends GoDoughFragment {
    private ListView list;
    /**
     * Backing list for the adapter. Each loadData call clears and refills it, so re-creating the
     * view does not duplicate rows.
     */
    private ArrayList<AboutMenuItem> items = new ArrayList<>();
    private AboutMenuAdapter adapter;

    private AdapterView.OnItemClickListener listOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i;
            // An explicit target class wins over a navigation type. For example, the licenses row
            // has LicensesFragmentActivity set, so it opens that activity directly. The contact
            // row has only CONTACTUS, so its intent comes from NavigationLauncher.
            if (items.get(position).getClassInstance() != null) {
                i = new Intent(GoDoughApp.getInstance(), items.get(position).getClassInstance());
            } else {

                // A row with neither a class nor a navigation type does nothing when tapped.
                if (items.get(position).getNavType() == null) {
                    return;
                }

                i = NavigationLauncher.createFeatureIntent(null, items.get(position).getNavType());
            }
            startActivity(i);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_fragment, container, false);

        TextView appName = (TextView) view.findViewById(R.id.about_app_name);
        TextView fiName = (TextView) view.findViewById(R.id.about_fi_name);
        final TextView version = (TextView) view.findViewById(R.id.about_version);

        appName.setText(GoDoughApp.getInstance().getString(R.string.app_name));

        // If the package lookup throws, the version label keeps its layout text and gets no click
        // listener, so the info dialog cannot be opened.
        try {
            final String versionName = GoDoughApp.getInstance().getPackageManager()
                    .getPackageInfo(GoDoughApp.getInstance().getPackageName(), 0).versionName;
            version.setText(getString(R.string.about_version, versionName));
            version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildAppInfoDialog(versionName);
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        list = (ListView) view.findViewById(R.id.list);

        // Runs after list is assigned, since loadData sets the adapter and listener on it.
        loadData();

        return view;
    }

    private void loadData() {
        items.clear();

        AboutMenuItem contact = new AboutMenuItem();
        contact.setTitle(getString(R.string.about_contact_us));
        contact.setNavType(NavigationConfig.NavType.CONTACTUS);
        contact.setAboutMenuIcon(R.drawable.ic_phone_black_24dp);

        items.add(contact);


        AboutMenuItem licenses = new AboutMenuItem();
        licenses.setTitle(GoDoughApp.getInstance().getString(R.string.licenses));
        licenses.setClassInstance(LicensesFragmentActivity.class);
        licenses.setAboutMenuIcon(R.drawable.ic_folder_white_48dp);
        items.add(licenses);

        // The adapter wraps this same items list, so adapter positions match the indexes used in
        // listOnClick.
        adapter = new AboutMenuAdapter(getContext(), R.layout.list_item_about, items);

        list.setAdapter(adapter);
        list.setOnItemClickListener(listOnClick);
    }

    private void buildAppInfoDialog(final String versionName) {
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        // The dialog gets a single OK button with id -1.
        buttons.add(new DialogButton(-1, getString(R.string.btn_ok)));
        DialogContentView contentView = new DialogContentView() {
            @Override
            public View createView() {
                // Inflating against a throwaway RelativeLayout with attachToRoot false lets layout
                // parameters resolve without attaching the view.
                View view = getLayoutInflater(null).inflate(R.layout.app_info_dialog,
                        new RelativeLayout(getActivity()), false);

                ((TextView) view.findViewById(R.id.about_app_version)).setText(versionName);
                // FormatUtils splits the build stamp resource. Element 0 is shown as the date and
                // element 1 as the time.
                String[] buildInfoArray = FormatUtils.splitDateTime(getString(R.string.build_date_time));
                ((TextView) view.findViewById(R.id.about_app_build_date)).setText(buildInfoArray[0]);
                ((TextView) view.findViewById(R.id.about_app_build_time)).setText(buildInfoArray[1]);

                return view;
            }
        };
        // The cast requires the hosting activity to be an AbstractActivity, which shows the
        // dialog.
        MessageDialog dialog = new MessageDialog(getString(R.string.about_support_info), contentView,
                buttons);
        ((AbstractActivity) getActivity()).showDialog(dialog);
    }
}
