package com.milerio.android.componentinfo;

import java.util.List;

/**
 * Receives, on the main thread, the ComponentEntry list that a ComponentInfoLoader found.
 */
public interface ComponentInfoCallback {

	public void onComponentsLoaded(List components);
}
