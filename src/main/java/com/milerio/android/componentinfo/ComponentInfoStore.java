package com.milerio.android.componentinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activities that answer the current action, reloaded on each setAction.
 */
public final class ComponentInfoStore implements ComponentInfoCallback {

	private final Context context;
	private final ComponentInfoListener listener;
	private List<ComponentEntry> components = new ArrayList<ComponentEntry>();
	private boolean finished = false;
	private String action = null;
	private int generation = 0;

	public ComponentInfoStore(Context context, ComponentInfoListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Starts loading the activities for the action; the listener is told when they are in.
	 */
	public void setAction(String action) {
		this.action = action;
		finished = false;
		final int current = ++generation;
		ComponentInfoLoader.create(EntryLoader.class, context, new ComponentInfoCallback() {
			@Override
			public void onComponentsLoaded(List loaded) {
				if (current == generation) {
					ComponentInfoStore.this.onComponentsLoaded(loaded);
				}
			}
		}).load(action);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComponentsLoaded(List loaded) {
		components = new ArrayList<ComponentEntry>(loaded);
		finished = true;
		if (listener != null) {
			listener.onFinished();
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int size() {
		return components.size();
	}

	public ComponentEntry getComponent(int index) {
		return components.get(index);
	}

	/**
	 * @return the position of the entry with the unique id, -1 if there is none
	 */
	public int indexOf(String id) {
		for (int i = 0; i < components.size(); i++) {
			if (components.get(i).getUniqueId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	public ComponentEntry findComponent(String id) {
		int index = indexOf(id);
		return index < 0 ? null : components.get(index);
	}

	/**
	 * Orders the entries by label.
	 */
	public void sortComponents() {
		Collections.sort(components, new Comparator<ComponentEntry>() {
			@Override
			public int compare(ComponentEntry lhs, ComponentEntry rhs) {
				return lhs.getLabel().compareToIgnoreCase(rhs.getLabel());
			}
		});
	}

	/**
	 * @return the first entry, null when there is none
	 */
	public ComponentEntry getFirst() {
		return components.isEmpty() ? null : components.get(0);
	}

	@Override
	public String toString() {
		return "action=" + action + " finished=" + finished + " components=" + components;
	}

	/**
	 * Makes plain entries.
	 */
	static final class EntryLoader extends ComponentInfoLoader {

		@Override
		protected ComponentEntry createEntry(PackageManager packageManager, ResolveInfo info, String name) {
			return new ComponentEntry(packageManager, info, name);
		}
	}
}
