package com.milerio.android.componentinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists, in a background thread, the activities that answer an intent action. Subclasses choose
 * the kind of entry; the list goes to the callback on the main thread.
 */
public abstract class ComponentInfoLoader {

	private Context context;
	private ComponentInfoCallback callback;

	/**
	 * @param loaderClass
	 *            a subclass with a no-argument constructor
	 */
	public static ComponentInfoLoader create(Class<? extends ComponentInfoLoader> loaderClass, Context context,
			ComponentInfoCallback callback) {
		ComponentInfoLoader loader;
		try {
			loader = loaderClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create component loader " + loaderClass.getName(), e);
		}
		loader.context = context.getApplicationContext();
		loader.callback = callback;
		return loader;
	}

	/**
	 * Starts listing the activities for the action; an empty or null action lists none.
	 */
	public final void load(final String action) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List entries = findEntries(action);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onComponentsLoaded(entries);
					}
				});
			}
		}, "Component info loader").start();
	}

	private List findEntries(String action) {
		List entries = new ArrayList();
		if (action == null || action.length() == 0) {
			return entries;
		}
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> infos = packageManager.queryIntentActivities(new Intent(action), 0);
		for (ResolveInfo info : infos) {
			entries.add(createEntry(packageManager, info, action));
		}
		return entries;
	}

	protected abstract ComponentEntry createEntry(PackageManager packageManager, ResolveInfo info, String name);
}
