/*
 * Callbacks a sectioned adapter uses to fetch pages, draw item rows and header rows, and handle
 * load failures; both draw methods also get the previous item, or null for the first row.
 */
package com.telvatra.android.util.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatra.godough.exception.GoDoughException;

public interface SectionRenderer<T> {
	public PageResult<T> getPage(int page) throws GoDoughException;
	public void renderItem(LayoutInflater inflater, ViewGroup view, T item, T prev);
	public boolean onError(View view, Exception error);
	public void renderHeader(LayoutInflater inflater, ViewGroup parent, T t, T p);
}
