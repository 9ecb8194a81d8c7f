package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Stand-in for the outside paging-adapter library (cwac-endless, which Maven Central does not
 * serve), with the members the app's paging adapters use.
 * <p>
 * A list adapter that pages: it shows the rows of the adapter it wraps and, while more may come,
 * one pending row after them. When the pending row (or, with a page size, a row near
 * end) is shown, the next page is loaded in the background ({@link #cacheInBackground()}) and then
 * appended on the main thread ({@link #appendCachedData()}).
 */
public abstract class EndlessAdapter extends BaseAdapter implements WrapperListAdapter {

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
	protected EndlessAdapter(Context context, ListAdapter wrapped, int paddingPixels, int pageSize, boolean pageOnOpen) {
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

	protected EndlessAdapter(Context context, ListAdapter wrapped, boolean pageOnOpen) {
		this(context, wrapped, 0, 0, pageOnOpen);
	}

	/**
	 * The pending row shown while the next page loads; mode is unused (0).
	 */
	protected abstract View getPendingView(ViewGroup parent, int mode);

	/**
	 * Loads the next page, off the main thread. Returns whether more pages follow.
	 */
	protected abstract boolean cacheInBackground() throws Exception;

	/**
	 * Appends the page that {@link #cacheInBackground()} loaded to the wrapped adapter, on the main thread.
	 */
	protected abstract void appendCachedData();

	/**
	 * Handles a failed load, on the main thread. Returns whether to keep paging (and show the
	 * pending row again); by default paging stops.
	 */
	protected boolean onException(View pendingView, Exception e) {
		return false;
	}

	/**
	 * The wrapped adapter.
	 */
	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	/**
	 * The context given at construction.
	 */
	protected Context getContext() {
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
				pendingView = getPendingView(parent, 0);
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
	 * Runs {@link #cacheInBackground()} in the background, then appends or handles the error.
	 */
	private class Loader extends AsyncTask<Void, Void, Exception> {
		private boolean more;

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				more = cacheInBackground();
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
				appendCachedData();
			} else {
				keepOnAppending = onException(pendingView, error);
			}
			notifyDataSetChanged();
		}
	}
}
