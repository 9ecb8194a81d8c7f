/*
 * Shows a paged list of ACH batches and hands a tapped batch to the hosting activity.
 * ACHListStrategy fetches each page for the PagedAdapter and renders its rows. reloadData empties
 * the adapter and flags the strategy so the next fetch starts from the first record; it runs when
 * a detail screen returns RESULT_OK and on start when the activity asks for a reload.
 */
package com.telvatra.godough.core.ach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.util.adapter.PagedAdapter;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.ach.model.ACH;

public class ACHFragment extends GoDoughFragment {

    public static final String TAG = ACHFragment.class.getSimpleName();
    private static final long serialVersionUID = 1L;
    ACHListStrategy strategy;
    private PagedAdapter<ACH> adapter;

    /**
     * The hosting activity must implement this, because item clicks cast the activity to it.
     */
    public interface ACHClickListener {

        public void onACHClicked(ACH ach);

    }
    /**
     * The reset flag makes the next page request start from index 0, and restartAppending lets the
     * emptied adapter fetch pages again.
     */
    private void reloadData() {
        strategy.setResetRequested( true );

        adapter.clear();
        adapter.restartAppending();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if ( resultCode == Activity.RESULT_OK ) {
            reloadData();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strategy = new ACHListStrategy( this );
        adapter = new PagedAdapter<ACH>( getActivity(), true, R.layout.list_item_loading,
                R.layout.list_item_loading, strategy );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {

        View view = inflater.inflate( R.layout.ach_fragment, container, false );
        ListView list = (ListView) view.findViewById( R.id.list );
        list.setAdapter( adapter );
        list.setEmptyView( view.findViewById( android.R.id.empty ) );
        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                ACH ach = (ACH) adapter.getItem( position );
                // Casts the hosting activity to the click listener; an activity that does not
                // implement ACHClickListener fails here with ClassCastException.
                ACHClickListener listener = (ACHClickListener) getActivity();
                listener.onACHClicked( ach );
            }
        } );
        list.setEnabled( true );
        return view;
    }


    @Override
    public void onStart( ) {
        super.onStart( );

        // Assumes the host is ACHFragmentActivity, whose reload flag decides whether the list is
        // refetched on each start.
        ACHFragmentActivity activity = (ACHFragmentActivity) getActivity();
        if (activity.isReloadData()) {
            reloadData();
        }
    }
}
