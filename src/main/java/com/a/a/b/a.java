package com.a.a.b;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * A list adapter that pages: it shows the rows of the adapter it wraps and, while more may come,
 * one pending row after them. When the pending row (or, with a page size, a row near
 * end) is shown, the next page is loaded in the background ({@link #b()}) and then appended on the
 * main thread ({@link #c()}).
 * <p>
 * The short names are those the paging adapters override: {@code a(ViewGroup, int)} makes the
 * pending row, {@code b()} loads the next page and tells whether more follow, {@code c()} appends
 * it, {@code a(View, Exception)} handles a failed load and tells whether to keep paging,
 * {@code a()} is the wrapped adapter and {@code g()} the context.
 */
public abstract class a extends BaseAdapter implements WrapperListAdapter {

	private final Context context;
	private final ListAdapter wrapped;
	private final int paddingPixels;
	private final int pageSize;
	private View pendingView;
	private AsyncTask<Void, Void, Exception> loading;
	private boolean keepOnAppending;

	/**
	 * @param paddingPixels padding around the pending row's content
	 * @param pageSize      how many rows before the end the next page starts loading (0: at the
	 *                      pending row)
	 * @param pageOnOpen    whether paging starts at once; else at {@link #restartAppending()}
	 */
	protected a(Context context, ListAdapter wrapped, int paddingPixels, int pageSize, boolean pageOnOpen) {
		this.context = context;
		this.wrapped = wrapped;
		this.paddingPixels = paddingPixels;
		this.pageSize = pageSize;
		this.keepOnAppending = pageOnOpen;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	protected a(Context context, ListAdapter wrapped, boolean pageOnOpen) {
		this(context, wrapped, 0, 0, pageOnOpen);
	}

	/**
	 * The pending row shown while the next page loads; mode is unused (0).
	 */
	protected abstract View a(ViewGroup parent, int mode);

	/**
	 * Loads the next page, off the main thread. Returns whether more pages follow.
	 */
	protected abstract boolean b() throws Exception;

	/**
	 * Appends the page that {@link #b()} loaded to the wrapped adapter, on the main thread.
	 */
	protected abstract void c();

	/**
	 * Handles a failed load, on the main thread. Returns whether to keep paging (and show the
	 * pending row again); by default paging stops.
	 */
	protected boolean a(View pendingView, Exception e) {
		return false;
	}

	/**
	 * The wrapped adapter.
	 */
	public ListAdapter a() {
		return wrapped;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return a();
	}

	/**
	 * The context given at construction.
	 */
	protected Context g() {
		return context;
	}

	/**
	 * Pages on from where the paging stopped (after the last page or an error).
	 */
	public void restartAppending() {
		keepOnAppending = true;
		notifyDataSetChanged();
	}

	/**
	 * Stops paging; the pending row goes away.
	 */
	public void stopAppending() {
		keepOnAppending = false;
		notifyDataSetChanged();
	}

	/**
	 * Whether paging goes on: true shows the pending row again, which loads the next page.
	 */
	public void setHasMore(boolean hasMore) {
		keepOnAppending = hasMore;
	}

	/**
	 * Loads the next page now, without waiting for the pending row to be shown.
	 */
	public void startLoading() {
		loadNextPage();
	}

	/**
	 * Whether a page is being loaded.
	 */
	public boolean isLoading() {
		return loading != null;
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	/**
	 * The wrapped adapter's item; null for the pending row.
	 */
	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	/**
	 * The pending row has a type of its own, the last.
	 */
	@Override
	public int getItemViewType(int position) {
		return position < wrapped.getCount() ? wrapped.getItemViewType(position) : wrapped.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < wrapped.getCount() && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int count = wrapped.getCount();
		if (position >= count) {
			if (pendingView == null) {
				pendingView = a(parent, 0);
				if (paddingPixels > 0) {
					pendingView.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
				}
			}
			loadNextPage();
			return pendingView;
		}
		if (pageSize > 0 && keepOnAppending && position >= count - pageSize) {
			loadNextPage();
		}
		return wrapped.getView(position, convertView, parent);
	}

	private void loadNextPage() {
		if (loading != null || !keepOnAppending) {
			return;
		}
		loading = new Loader();
		loading.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs {@link #b()} in the background, then appends or handles the error.
	 */
	private class Loader extends AsyncTask<Void, Void, Exception> {
		private boolean more;

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				more = b();
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception error) {
			loading = null;
			if (error == null) {
				keepOnAppending = more;
				c();
			} else {
				keepOnAppending = a(pendingView, error);
			}
			notifyDataSetChanged();
		}
	}
}
