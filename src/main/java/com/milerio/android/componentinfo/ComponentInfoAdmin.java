/*
 * Keeps one ComponentInfoStore for the process: init builds it with this object as its listener,
 * setAction hands an action to the store, and when the store's load ends, onFinished broadcasts
 * DATA_LOAD_FINISHED_ACTION so receivers can read getStore.
 */
package com.milerio.android.componentinfo;

import android.content.Context;
import android.content.Intent;

import com.milerio.android.util.EnumNames;

/**
 * Process-wide owner of the component store; it broadcasts DATA_LOAD_FINISHED_ACTION each time a
 * load has finished.
 */
public final class ComponentInfoAdmin implements ComponentInfoListener {

	public static final String DATA_LOAD_FINISHED_ACTION = EnumNames.qualifiedName(ComponentInfoAdmin.class,
			"DATA_LOAD_FINISHED");

	private static ComponentInfoAdmin instance = null;

	private final Context context;
	private final ComponentInfoStore store;

	private ComponentInfoAdmin(Context context) {
		// The instance is static, so it keeps the application context rather than a possibly
		// short-lived caller context.
		this.context = context.getApplicationContext();
		this.store = new ComponentInfoStore(this.context, this);
	}

	public static ComponentInfoAdmin init(Context context) {
		// Calling init again replaces the instance and its store.
		instance = new ComponentInfoAdmin(context);
		return instance;
	}

	/**
	 * @return the instance made by init, null before
	 */
	public static ComponentInfoAdmin getInstance() {
		return instance;
	}

	public void setAction(String action) {
		store.setAction(action);
	}

	public ComponentInfoStore getStore() {
		return store;
	}

	@Override
	public void onFinished() {
		context.sendBroadcast(new Intent(DATA_LOAD_FINISHED_ACTION));
	}

	@Override
	public String toString() {
		return "ComponentInfoAdmin: " + store;
	}
}
