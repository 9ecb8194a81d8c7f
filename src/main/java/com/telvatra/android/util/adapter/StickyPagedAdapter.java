/*
 * An endless-scrolling adapter over a SectionAdapter that also tells a StickyHeaderListView where
 * headers sit. cacheInBackground fetches the next page through the SectionRenderer into
 * currentPage. appendCachedData then removes headers that repeat the last header already added
 * before appending the page, so a section split across pages keeps a single header. lastHeader and
 * currentPage carry state from page to page, and clear resets both so the next fetch asks for page
 * 0 again.
 */
package com.telvatra.android.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.telvatra.android.widget.StickyHeaderListView;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.core.model.ListItem;
import com.telvatra.godough.exception.GoDoughException;

import java.util.List;

public class StickyPagedAdapter<T> extends EndlessAdapter implements StickyHeaderListView.HeaderProvider {

	private SectionRenderer<T> callback;
	protected PageResult<T> currentPage;
	private String lastHeader;

	public StickyPagedAdapter(Context context, boolean firstPage, int padding, int loadSize, SectionRenderer<T> renderer, int layoutId) {
		// layoutId becomes the SectionAdapter's wrapper layout for item rows, not its inner item
		// layout.
		super(context, new SectionAdapter(layoutId, context, renderer), padding, loadSize, firstPage);
		this.callback = renderer;
	}

	public StickyPagedAdapter(Context context, boolean firstPage, SectionRenderer<T> callback) {
		super(context, new SectionAdapter(context, callback), firstPage);
		this.callback = callback;
	}

	public StickyPagedAdapter(Context context, boolean firstPage, SectionRenderer<T> callback, int layoutId) {
		super(context, new SectionAdapter(layoutId, context, callback), firstPage);
		this.callback = callback;
	}

	@Override
	public int getHeaderPosition(int position) {
		if(getCount() > 0) {
			// Walks back to the nearest header at or above position: with headers at 0 and 5,
			// position 7 gives 5 and position 4 gives 0; the result is -1 when the list is empty
			// or no header precedes.
			for(int i = position; i >= 0; i--) {
				if(getItem(i) instanceof ListItem && ((ListItem)getItem(i)).isHeader()) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	protected View getPendingView(ViewGroup parent, int mode) {
		return ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceIds.Layout.list_item_loading, parent, false);
	}

	@Override
	protected boolean onException(View convertView, Exception e) {
		return callback.onError(convertView, e);
	}

	// number of items between position and the next header
	@Override
	public int getItemCountUntilNextHeader(int position) {
		// With headers at 5 and 9, position 5 gives 3; the result is -1 when no header follows, as
		// in the last section.
		for(int i = position + 1; i < getCount(); i++) {
			if(getItem(i) instanceof ListItem) {
				ListItem item = (ListItem) getItem(i);
				if(item != null && item.isHeader()) {
					return (i - position - 1);
				}
			}
		}
		return -1;
	}

	@Override
	protected boolean cacheInBackground() throws GoDoughException {
		// There is no reset flag here; only clear, by nulling currentPage, brings the request back
		// to page 0.
		int page = currentPage != null ? currentPage.getPage() : 0;
		currentPage = callback.getPage(page);
		return currentPage.isMore();
	}

	@Override
	protected void appendCachedData() {
		if(currentPage == null) {
			return;
		}

		SectionAdapter<T> adapter = (SectionAdapter<T>) getWrappedAdapter();
		adapter.setAllowSelection(currentPage.isMore());
		List<T> items = currentPage.getItems();
		// drop a header that repeats the last header of the previous page
		if(items != null && items.size() > 0 && items.get(0) instanceof ListItem) {
			// On the first page nothing is removed and only its last header is remembered; if the
			// page has no header, the next page is treated as the first as well.
			if(lastHeader == null) {
				for(int i = items.size() - 1;i >= 0;i--) {
					if(((ListItem) items.get(i)).isHeader()) {
						lastHeader = ((ListItem)items.get(i)).getHeaderText();
						break;
					}
				}
			}else {
				for(int i = 0;i < items.size();i++) {
					if(((ListItem) items.get(i)).isHeader()) {
						if(((ListItem) items.get(i)).getHeaderText().equals(lastHeader)) {
							// Stepping i back after removing keeps the element that slid into
							// index i from being skipped. Example: with lastHeader B, the page
							// [header B, x, header C, y] becomes [x, header C, y] and lastHeader
							// becomes C.
							items.remove(i--);
						}else {
							lastHeader = ((ListItem)items.get(i)).getHeaderText();
						}
					}
				}
			}
		}

		// getItems returns the same list trimmed above, so the removals carry through.
		adapter.addItems(currentPage.getItems());
		notifyDataSetChanged();
	}

	/**
	 * Clears the rows, the page cursor and the remembered header together, so the next load starts
	 * at page 0 and keeps its first header.
	 */
	public void clear() {
		((SectionAdapter<T>) getWrappedAdapter()).clear();
		currentPage = null;
		lastHeader = null;
	}

}
