package com.milerio.android.preference;

import com.milerio.android.TApplication;
import com.milerio.android.util.FileUtils;
import com.milerio.android.util.PropertyGroup;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide owner of the preference filters: it applies their defaults and migrations, and
 * exports the preferences into the XML backup file or imports them from one.
 */
public final class BackupManager {

	public static Logger logger = LoggerFactory.getLogger("Preferences Backup");

	private static BackupManager instance = null;

	private final TApplication application;
	private final DefaultedPreferences preferences;
	private final List<PreferenceFilter> filters = new ArrayList<PreferenceFilter>();

	private BackupManager(TApplication application, DefaultedPreferences preferences) {
		this.application = application;
		this.preferences = preferences;
	}

	/**
	 * Creates the instance that getInstance returns from then on.
	 */
	public static BackupManager create(TApplication application, DefaultedPreferences preferences) {
		instance = new BackupManager(application, preferences);
		return instance;
	}

	/**
	 * @return the instance made by create, null before
	 */
	public static BackupManager getInstance() {
		return instance;
	}

	/**
	 * Registers a filter; its fields are exported and imported from then on.
	 * 
	 * @throws BackupException
	 *             if a filter of the same name is registered already
	 */
	public void addFilter(PreferenceFilter filter) throws BackupException {
		for (PreferenceFilter registered : filters) {
			if (registered.getName() != null && registered.getName().equals(filter.getName())) {
				throw new BackupException("Preference filter '" + filter.getName() + "' is registered already.");
			}
		}
		filters.add(filter);
	}

	/**
	 * Migrates legacy fields and sets the defaults of every filter's preference resources.
	 */
	public void apply() {
		for (PreferenceFilter filter : filters) {
			filter.checkAndMigrateLegacyFields(preferences);
			filter.inflatePreferences(application);
		}
	}

	/**
	 * @return the path of the file that exportPreferences writes
	 */
	public String getExportPath() {
		return FileUtils.getDownloadFile(application.getPackageName() + "_preferences.xml").getAbsolutePath();
	}

	/**
	 * Writes the fields of all filters into the backup file at getExportPath().
	 */
	public void exportPreferences() throws BackupException {
		PropertyGroup rootGroup = new PropertyGroup();
		for (PreferenceFilter filter : filters) {
			filter.fromInternalToFile(preferences, rootGroup);
		}

		File file = new File(getExportPath());
		file.getParentFile().mkdirs();
		PreferenceStore store = PreferenceStore.create(application, file.getAbsolutePath());
		store.saveRootGroup(rootGroup);
		checkStore(store);
	}

	/**
	 * Reads the backup file at the path and stores its values through all filters.
	 */
	public void importPreferences(String path) throws BackupException {
		PreferenceStore store = PreferenceStore.create(application, path);
		PropertyGroup rootGroup = store.getRootGroup();
		checkStore(store);

		for (PreferenceFilter filter : filters) {
			filter.fromFileToInternal(rootGroup, preferences);
		}
	}

	/**
	 * The store reports a failed read or write through its format name.
	 */
	private static void checkStore(PreferenceStore store) throws BackupException {
		String error = store.getFormatName();
		if (error != null && error.length() > 0) {
			logger.error("Preferences backup of '%s' failed: %s", store.getFilePath(), error);
			throw new BackupException(error.trim());
		}
	}
}
