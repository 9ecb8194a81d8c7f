/*
 * Callbacks that fetch a page of items, fill one row's view from an item and handle a load
 * failure; PagedAdapter passes getPage the last page number it received.
 */
package com.telvatra.android.util.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.exception.WarningException;

public interface ItemRenderer<T> {
	public PageResult<T> getPage(int past) throws WarningException;
	public void renderItem(LayoutInflater inflater, ViewGroup view, T item);
	public boolean onError(View view, Exception error);
}
