package com.milerio.android.componentinfo;

/**
 * Told, on the main thread, when a ComponentInfoStore has finished loading.
 */
public interface ComponentInfoListener {

	public void onFinished();
}
