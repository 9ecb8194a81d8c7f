package com.telvatra.godough.core.p2p.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvatra.godough.core.p2p.P2PResources;

public class PayeeDialog extends DialogFragment {

	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		// Passing container as root without attaching the inflated layout to it makes inflate
		// return the layout itself.
		View v = inflater.inflate( P2PResources.Layouts.p2p_payee_dialog, container, false );
		
		ListView payeeList = (ListView)v.findViewById( P2PResources.Views.listView );
		
		return v;
	}
	
}
