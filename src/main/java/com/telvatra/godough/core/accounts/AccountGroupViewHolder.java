/*
 * Holds the group header text and the nested account RecyclerView of one inflated group row, both
 * looked up once when the holder is created.
 */
package com.telvatra.godough.core.accounts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class AccountGroupViewHolder extends RecyclerView.ViewHolder
{

    public final TextView headerText;
    public final RecyclerView recyclerView;

    public AccountGroupViewHolder(View view)
    {
        super(view);

        this.headerText = (TextView)view.findViewById(R.id.header_text);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.account_group_recycler_view);
    }
}
