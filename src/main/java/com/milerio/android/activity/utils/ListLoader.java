package com.milerio.android.activity.utils;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

/**
 * This abstract class provides a base implementation for Loading a List of
 * objects. The subclass loading back is expected to load a List.
 */
public abstract class ListLoader extends AsyncTaskLoader {

	private List items;

	public ListLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(Object data) {
		List items = (List) data;
		publishResult(items);
	}

	@Override
	public void onCanceled(Object data) {
		List items = (List) data;
		// A cancelled load's list is emptied and dropped.
		if (items != null && items.size() > 0)
			items.clear();
	}

	private void publishResult(List items) {

		// After a reset, incoming results are emptied and discarded.
		if (isReset()) {
			if (items != null)
				items.clear();

			return;
		}

		// The old list is cleared only if it is a different instance, so redelivering the cached
		// list keeps its contents.
		List oldItems = this.items;
		this.items = items;

		// When the loader is not started, the list is kept and delivered on the next
		// onStartLoading.
		if (isStarted())
			super.deliverResult(items);

		// clean up old items
		if (oldItems != null && oldItems != items && oldItems.size() > 0)
			oldItems.clear();

	}

	/**
	 * Cached items are redelivered first. A load runs only if content changed or nothing is
	 * cached.
	 */
	@Override
	protected void onStartLoading() {
		// if results has been taken, deliver it
		if (items != null)
			publishResult(items);

		// force to load data
		if (takeContentChanged() || items == null)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		// cancel current loading
		cancelLoad();
	}

	/**
	 * clean up resources: stop loading and release data
	 */
	@Override
	protected void onReset() {
		super.onReset();
		// stop loading
		onStopLoading();

		// when data load again, items are reload
		if (items != null && items.size() > 0)
			items.clear();
		// Null forces a fresh load on the next start.
		items = null;
	}

	/**
	 * This method is called on the worker thread (not the UI thread) when
	 * forceLoad is called. It must return the data or another expensive
	 * operation, then pass the result back to the UI thread. It is the
	 * responsibility of the subclass to override this method.
	 */
	@Override
	public Object loadInBackground() {
		return loadItems();
	}

	/**
	 * Implement this method to load the data.
	 * 
	 * @return the loaded items
	 */
	protected abstract List loadItems();

}
