/*
 * An endless-scrolling adapter: EndlessAdapter calls cacheInBackground to fetch the next page
 * through the ItemRenderer, then appendCachedData to add it to a wrapped ItemAdapter, showing a
 * loading row meanwhile. currentPage carries the page between those two calls, so they must run in
 * that order, and its page number seeds the next fetch. reset restarts paging at 0 without
 * removing items, while clear removes items without restarting paging.
 */
package com.telvatra.android.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.telvatra.godough.exception.WarningException;
import com.telvatra.godough.core.ResourceIds;

public class PagedAdapter<T> extends EndlessAdapter {

	private ItemRenderer<T> renderer;
	private PageResult<T> currentPage;
	private boolean firstPage;

	public PagedAdapter(Context context, boolean pageOnOpen, int paddingPixels, int pageSize, ItemRenderer<T> renderer){
		// Both constructors wrap an ItemAdapter that uses the default transparent item layout.
		super(context, new ItemAdapter(context, renderer), paddingPixels, pageSize, pageOnOpen);
		this.renderer = renderer;
	}
	
	public PagedAdapter(Context context, boolean pageOnOpen, ItemRenderer<T> renderer) {
		super(context, new ItemAdapter(context, renderer), pageOnOpen);
		this.renderer = renderer;
	}

	@Override
	protected View getPendingView(ViewGroup parent, int mode) {
		// mode is ignored; the same loading layout is inflated on each call.
		return ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceIds.Layout.list_item_loading, parent, false);
	}

	/**
	 * id is a row position in the wrapped adapter.
	 */
	public void removeItem(int id) {
		((ItemAdapter)getWrappedAdapter()).removeItem(id);
	}
	
	@Override
	protected boolean onException(View convertView, Exception e) {
		// The renderer decides; its return value goes straight back to EndlessAdapter.
		return renderer.onError(convertView, e);
	}

	/**
	 * Passes the previous result's page number, or 0 at first and after {@link #reset()}, so the
	 * renderer must advance the number itself. Returns whether more pages remain.
	 */
	@Override
	protected boolean cacheInBackground() throws WarningException {
		int page = currentPage != null && !firstPage ? currentPage.getPage() : 0;
		firstPage = false;
		currentPage = renderer.getPage(page);
		// A false result tells EndlessAdapter that no more pages remain.
		return currentPage.isMore();
	}

	@Override
	protected void appendCachedData() {
		// Nothing has been fetched yet, for example when the first getPage threw, so there is
		// nothing to append.
		if(currentPage == null) {
			return;
		}
		ItemAdapter<T> adapter =  (ItemAdapter<T>) getWrappedAdapter();
		adapter.setAllowSelection(currentPage.isMore());
		adapter.addItems(currentPage.getItems());
	}
	
	/**
	 * The next page asked for is the first again.
	 */
	public void reset() {
		firstPage = true;
	}

	public void clear() {
		((ItemAdapter) getWrappedAdapter()).clear();
	}
}
