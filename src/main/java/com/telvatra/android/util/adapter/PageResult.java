/*
 * Holds one fetched page: its items, whether more pages follow, and the page number handed back to
 * the renderer for the next fetch; the item list is kept as given, not copied.
 */
package com.telvatra.android.util.adapter;

import java.util.List;

public class PageResult<T> {
	
	private boolean more;
	private List<T> items;
	private int page;

	public PageResult(List<T> items, boolean more, int page) {
		this.more = more;
		this.items = items;
		this.page = page;
	}
	
	public boolean isMore() {
		return more;
	}
	
	public List<T> getItems() {
		return items;
	}
	
	public int getPage() {
		return page;
	}

}
