/*
 * Receives the adapter's row events: drag starts, visibility toggles, action taps, plain taps and
 * long presses. It also decides whether an account may be toggled.
 */
package com.telvatra.godough.core.accounts;

import android.support.v7.widget.RecyclerView;

import com.telvatra.godough.core.model.GoDoughAccount;

public interface AccountsCallback {
     void onDragStart(int listType, RecyclerView.ViewHolder holder);
     void onAccountToggled(GoDoughAccount account, int adapterPosition, int listType);
     void onAccountAction(int actionId, GoDoughAccount account);
     void onAccountSelected(GoDoughAccount account);
    boolean isSelectable(GoDoughAccount account);
    void onLongPress(String x);
}
