package com.telvatra.android.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows, above a RecyclerView, the header of the section its first visible row belongs to. The
 * header row is made and bound by the list's own adapter (view type of the header row); the
 * {@link HeaderIndexer} says where each section's header is.
 */
public class StickyHeaderRecyclerView extends FrameLayout {

	/**
	 * Where the section headers of a list are.
	 */
	public interface HeaderIndexer {
		/**
		 * The position of the header at or before this position; -1 if none.
		 */
		int getHeaderPosition(int position);

		/**
		 * The number of rows after this position before the next header; -1 in the last section.
		 */
		int getItemsUntilNextHeader(int position);
	}

	private HeaderIndexer indexer;
	private RecyclerView recyclerView;
	@SuppressWarnings("rawtypes")
	private RecyclerView.Adapter adapter;
	private RecyclerView.ViewHolder headerHolder;
	private int boundPosition = -1;

	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
			update();
		}
	};

	private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			boundPosition = -1;
			post(new Runnable() {
				@Override
				public void run() {
					update();
				}
			});
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			onChanged();
		}
	};

	public StickyHeaderRecyclerView(Context context) {
		super(context);
	}

	public StickyHeaderRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndexer(HeaderIndexer indexer) {
		this.indexer = indexer;
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		if (this.recyclerView != null) {
			this.recyclerView.removeOnScrollListener(scrollListener);
		}
		this.recyclerView = recyclerView;
		recyclerView.addOnScrollListener(scrollListener);
	}

	@SuppressWarnings("rawtypes")
	public void setAdapter(RecyclerView.Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterAdapterDataObserver(dataObserver);
		}
		this.adapter = adapter;
		if (headerHolder != null) {
			removeView(headerHolder.itemView);
		}
		headerHolder = null;
		boundPosition = -1;
		adapter.registerAdapterDataObserver(dataObserver);
		update();
	}

	/**
	 * Binds the header of the first visible row's section, or hides the header when there is
	 * none.
	 */
	@SuppressWarnings("unchecked")
	public void update() {
		if (indexer == null || adapter == null || recyclerView == null) {
			return;
		}
		int first = 0;
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		}
		int header = first < 0 || first >= adapter.getItemCount() ? -1 : indexer.getHeaderPosition(first);
		if (header < 0) {
			setVisibility(View.GONE);
			return;
		}
		if (headerHolder == null) {
			headerHolder = adapter.createViewHolder(this, adapter.getItemViewType(header));
			addView(headerHolder.itemView);
		}
		if (header != boundPosition) {
			adapter.bindViewHolder(headerHolder, header);
			boundPosition = header;
		}
		setVisibility(View.VISIBLE);
	}
}
