package com.milerio.android.preference;

import android.content.Context;
import android.preference.PreferenceManager;

import com.milerio.android.util.PropertyGroup;
import com.milerio.commons.logger.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Subclasses register typed fields with addField. The filter copies those fields between shared
 * preferences and a property group and runs migration when the stored version differs from the
 * current one.
 */
public abstract class AbstractPreferenceFilter implements PreferenceFilter {

	protected static Logger logger = BackupManager.logger;

	// Fields
	private String m_sName;
	private Map m_mapFields;
	private Set m_setFieldNames;
	private String m_sVersionFieldName;
	private int m_nVersionCurrent;
	private Set m_setResourceFiles;

	/**
	 * @param sName
	 *            the name of the filter
	 */
	@Deprecated
	protected AbstractPreferenceFilter(final String sName) {
		// No version field is registered. An absent version reads as -1, which equals the current
		// version here, so no migration runs.
		m_sName = sName;
		m_mapFields = new HashMap();
		m_setFieldNames = new HashSet();
		m_sVersionFieldName = "<not set>";
		m_nVersionCurrent = -1;

		m_setResourceFiles = new HashSet();
	}

	/**
	 * @param sName
	 *            the name of the filter
	 * @param sVersionFieldName
	 *            the name of the field in DefaultedPreferences that contains the
	 *            version of the Preference
	 * @param nVersionCurrent
	 *            an integer value indicating the version of the Preference
	 */
	protected AbstractPreferenceFilter(final String sName, final String sVersionFieldName, final int nVersionCurrent) {

		m_sName = sName;
		m_mapFields = new HashMap();
		m_setFieldNames = new HashSet();

		m_sVersionFieldName = sVersionFieldName;
		m_nVersionCurrent = nVersionCurrent;

		m_setResourceFiles = new HashSet();

		try {
			// The version field is copied like any other field; its default is the current
			// version.
			addField(m_sVersionFieldName, DataType.DT_INT, String.valueOf(m_nVersionCurrent));
		} catch (BackupException e) {
			logger.fatal("Internal Error: Cannot create version info field '%s'.", e, m_sVersionFieldName);
		}
	}

	// Read from DefaultedPreferences and write into PropertyGroup
	// to be stored later on in a file
	@Override
	public void fromInternalToFile(DefaultedPreferences cPrefs, PropertyGroup cPrefRootGroup) {

		// The set is built on first use from the registered fields.
		final Set setFields = getFieldNames();

		final Properties cProps = cPrefRootGroup.getProperties();

		final SharedPreferenceStore cStore = new SharedPreferenceStore(cPrefs.getPreferences());

		for (final Iterator itField = setFields.iterator(); itField.hasNext();) {
			final String sName = (String) itField.next();

			// A present preference is exported with the reader for its type; a null result is
			// written as "".
			if (cPrefs.contains(sName)) {
				final PreferenceEntry cPrefEntry = (PreferenceEntry) m_mapFields.get(sName);
				Object[] arrayVariables = new Object[] { sName, cPrefEntry.type };

				String sValue = "";

				switch (cPrefEntry.type) {
				case DT_BOOLEAN:
					sValue = cStore.getBooleanAsString(sName);
					cProps.setProperty(sName, (sValue = (sValue != null) ? sValue : ""));
					break;

				case DT_FLOAT:
					sValue = cStore.getStringFallback(sName);
					cProps.setProperty(sName, (sValue = (sValue != null) ? sValue : ""));
					break;

				case DT_INT:
					sValue = cStore.getValue(sName);
					cProps.setProperty(sName, (sValue = (sValue != null) ? sValue : ""));
					break;

				case DT_LONG:
					sValue = cStore.getRaw(sName);
					cProps.setProperty(sName, (sValue = (sValue != null) ? sValue : ""));
					break;

				case DT_STRING:
					sValue = cStore.getText(sName);
					cProps.setProperty(sName, (sValue = (sValue != null) ? sValue : ""));
					break;

				case DT_STRINGSET:
					sValue = cStore.getJoinedSet(sName);
					cProps.setProperty(sName, (sValue = (sValue != null) ? sValue : ""));
					break;

				case DT_STRINGSET_API_V11:
					sValue = cStore.getStringSet(sName);
					cProps.setProperty(sName, (sValue = (sValue != null) ? sValue : ""));
					break;

				case DT_TIME:
					sValue = cStore.getLegacyValue(sName);
					cProps.setProperty(sName, (sValue = (sValue != null) ? sValue : ""));
					break;

				}

			} else { // field is not available in DefaultedPreferences
				// An absent preference is written with its registered default. Fields added
				// without a default are left out of the file.
				if (m_mapFields.containsKey(sName)) {
					final PreferenceEntry cPrefEntry = (PreferenceEntry) m_mapFields.get(sName);

					if (cPrefEntry.value != null) {
						cProps.setProperty(sName, cPrefEntry.value);
					}
				}
			}
		}

		// copy custom properties, if existing
		copyCustomPropertiesToFile(cPrefs, cPrefRootGroup);

		// make sure any post processing is done
		onFinished_fromInternalToFile();

	}

	// Read from a PropertyGroup (read from a file) and write to
	// DefaultedPreferences
	@Override
	public void fromFileToInternal(PropertyGroup cPrefRootGroup, DefaultedPreferences cPrefs) //
			throws BackupException {

		final Properties cProps = cPrefRootGroup.getProperties();

		final SharedPreferenceStore cStore = new SharedPreferenceStore(cPrefs.getPreferences());

		final Set setFields = getFieldNames();

		// Indicates if the file content needs to be migrated
		final boolean bIsToBeMigratedOnFinished = isToBeMigrated(cProps);
		// Both flags are decided before anything changes, because the migration and the version
		// write below alter the properties they read.
		final boolean bUpdateVersionOnFinished = readPreferenceVersion(cProps) != getVersionCurrent();

		// Apply (before migrating) possible replacements of previous SW-version
		// fields
		if (bIsToBeMigratedOnFinished) {
			// Legacy names are moved to current names first so that the loop below finds them.
			migrateLegacyFields(cProps);
		}

		// set new file version
		if (bUpdateVersionOnFinished) {
			// The current version goes into the properties, so the loop copies it into the
			// preferences.
			writePreferenceVersion(cProps);
		}

		for (final Iterator itField = setFields.iterator(); itField.hasNext();) {
			final String sName = (String) itField.next();

			// Set only those entries, which were actually read before...
			if (cProps.containsKey(sName)) {

				// Only fields present in the file are set; fields missing from the file keep their
				// stored values.
				final PreferenceEntry cPrefEntry = (PreferenceEntry) m_mapFields.get(sName);

				Object[] arrayVariables = new Object[] { sName, cPrefEntry.type };

				switch (cPrefEntry.type) {
				case DT_BOOLEAN:
					cStore.putBoolean(sName, cProps.getProperty(sName));
					break;

				case DT_FLOAT:
					cStore.putText(sName, cProps.getProperty(sName));
					break;

				case DT_INT:
					cStore.putValue(sName, cProps.getProperty(sName));
					break;

				case DT_LONG:
					cStore.putRaw(sName, cProps.getProperty(sName));
					break;

				case DT_STRING:
					cStore.putText(sName, cProps.getProperty(sName));
					break;

				case DT_STRINGSET:
					cStore.putJoinedSet(sName, cProps.getProperty(sName));
					break;

				case DT_STRINGSET_API_V11:
					cStore.putStringSet(sName, cProps.getProperty(sName));
					break;

				case DT_TIME:
					cStore.putLiteral(sName, cProps.getProperty(sName));
					break;

				}
			}
		}

		copyCustomPropertiesToInternal(cPrefRootGroup, cPrefs);

		// All puts are committed in one step, after the custom properties were copied as well.
		cStore.commitEdits();

		// make sure any post processing is done
		onFinished_fromFileToInternal();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milerio.android.preference.PreferenceFilter#checkAndMigrateLegacyFields(com.milerio.android.preference. DefaultedPreferences)
	 */
	@Override
	public void checkAndMigrateLegacyFields(DefaultedPreferences cPrefs) {

		// Same order as on import: decide from the stored version, migrate, then record the
		// current version so the migration runs only once.
		boolean bIsToBeMigrated = isToBeMigrated(cPrefs);
		boolean bUpdateVersionOnFinished = readPreferenceVersion(cPrefs) != getVersionCurrent();

		// Apply (before migrating) possible replacements of previous SW-version fields
		if (bIsToBeMigrated) {
			migrateLegacyFields(cPrefs);
		}

		if (bUpdateVersionOnFinished) {
			writePreferenceVersion(cPrefs);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milerio.android.preference.PreferenceFilter#inflatePreferences(android. content.Context)
	 */
	@Override
	public void inflatePreferences(Context cContext) {
		for (Iterator iter = getResourceFiles().iterator(); iter.hasNext();) {
			Integer nResId = (Integer) iter.next();

			// Passing true applies each resource's defaults again even if they were applied
			// before; values that are already set are not overwritten.
			PreferenceManager.setDefaultValues(cContext, nResId.intValue(), true);

		}
	}

	/**
	 * Allows the derived classes to add fields
	 * 
	 * @param sFieldName
	 * @param cDataType
	 * @param sDefaultValue
	 * @throws BackupException
	 *             if the field already exist
	 */
	protected final void addField(final String sFieldName, final DataType cDataType, final String sDefaultValue) //
			throws BackupException {

		// Field names must be unique within a filter; a duplicate raises BackupException.
		if (m_mapFields.containsKey(sFieldName)) {
			throw new BackupException(
					"Internal Exception: Preference filter '" + m_sName + "' already contains field '" + sFieldName + "'.");
		}

		final PreferenceEntry cPrefEntry = new PreferenceEntry(this, sFieldName, cDataType, sDefaultValue);
		m_mapFields.put(sFieldName, cPrefEntry);
	}

	/**
	 * Allows the derived classes to add fields
	 * 
	 * @param sFieldName
	 * @param cDataType
	 * @throws BackupException
	 *             if the field already exist
	 */
	protected final void addField(final String sFieldName, final DataType cDataType) //
			throws BackupException {

		if (m_mapFields.containsKey(sFieldName)) {
			throw new BackupException(
					"Internal Exception: Preference filter '" + m_sName + "' already contains field '" + sFieldName + "'.");
		}

		// Without a default, a field that is absent from the preferences is not exported.
		final PreferenceEntry cPrefEntry = new PreferenceEntry(this, sFieldName, cDataType, null);
		m_mapFields.put(sFieldName, cPrefEntry);
	}

	/**
	 * Also removes the name from the cached set. If that set becomes empty, getFieldNames rebuilds
	 * it from the map.
	 */
	protected boolean removeField(final String sFieldName) {

		final boolean bRetValue = m_mapFields.containsKey(sFieldName);

		if (bRetValue) {
			m_mapFields.remove(sFieldName);
			m_setFieldNames.remove(sFieldName);
		}

		return bRetValue;
	}

	/**
	 * Convenience routine to convert a legacy field value to a new field
	 * 
	 * Note: Do not use when constructing the target field from the value of a single legacy field
	 * 
	 * @param cPrefs
	 * @param sField
	 *            the new field with replacement value
	 * @param sFieldLegacy
	 *            the legacy field with old value
	 */
	protected void replaceLegacyField(DefaultedPreferences cPrefs, String sField, String sFieldLegacy) {

		// Copies the legacy value using the target field's type, then removes the legacy key and
		// commits. A conversion error is only logged.
		if (sField.equals(sFieldLegacy)) {
			throw new IllegalArgumentException(
					"Parameters sField and sFieldLegacy " //
							+ "must not be equal: '" + sField + "'."
			);
		}

		// Returns quietly when there is no legacy value, even for an unknown target field.
		if (!cPrefs.contains(sFieldLegacy)) {
			// there is no legacy value to use
			return;
		}

		final SharedPreferenceStore cStore = new SharedPreferenceStore(cPrefs.getPreferences());
		final PreferenceEntry cPrefEntry = (PreferenceEntry) m_mapFields.get(sField);
		if (cPrefEntry == null) {
			throw new IllegalArgumentException("Invalid or unknown field name: '" + sField + "'.");
		}

		try {
			Object[] arrayVariables = new Object[] { sFieldLegacy, sField, cPrefEntry.type };

			switch (cPrefEntry.type) {
			case DT_BOOLEAN:
				cStore.putBoolean(sField, cStore.getBooleanAsString(sFieldLegacy));
				break;

			case DT_FLOAT:
				cStore.putText(sField, cStore.getStringFallback(sFieldLegacy));
				break;

			case DT_INT:
				cStore.putValue(sField, cStore.getValue(sFieldLegacy));
				break;

			case DT_LONG:
				cStore.putRaw(sField, cStore.getRaw(sFieldLegacy));
				break;

			case DT_STRING:
				cStore.putText(sField, cStore.getText(sFieldLegacy));
				break;

			case DT_STRINGSET:
				cStore.putJoinedSet(sField, cStore.getJoinedSet(sFieldLegacy));
				break;

			case DT_STRINGSET_API_V11:
				cStore.putStringSet(sField, cStore.getStringSet(sFieldLegacy));
				break;

			case DT_TIME:
				cStore.putLiteral(sField, cStore.getLegacyValue(sFieldLegacy));
				break;
			}

			// Remove _OLD_
			cPrefs.remove(sFieldLegacy);
			cStore.commitEdits();

		} catch (BackupException e) {
			logger.error("Cannot convert the legacy field '%1$s' to field: '%2$s.", e, sFieldLegacy, sField);
		}
	}

	/**
	 * Convenience routine to convert a legacy field value to a new field
	 * 
	 * Note: Do not use when constructing the target field from the value of a single legacy field
	 * 
	 * @param pRootGroup
	 * @param sField
	 *            the new field with replacement value
	 * @param sFieldLegacy
	 *            the legacy field with old value
	 */
	protected void replaceLegacyField(Properties pRootGroup, String sField, String sFieldLegacy) {

		// Moves the value to the new key, overwriting any value already stored there, and drops
		// the legacy key. Nothing changes if the legacy key is absent.
		String sValue = pRootGroup.getProperty(sFieldLegacy);
		if (sValue != null) {
			pRootGroup.setProperty(sField, sValue);
			pRootGroup.remove(sFieldLegacy);
		}
	}

	/**
	 * Conditional migration is only needed when an old version was detected.
	 * 
	 * @return true, if initialization/migration is needed
	 */
	protected boolean isToBeMigrated(DefaultedPreferences cPrefs) {
		// An empty store counts as fresh rather than legacy, so it only gets the version stamped.
		final boolean bRetValue = //
				(readPreferenceVersion(cPrefs) != getVersionCurrent()) && //
						(cPrefs.size() > 0);

		return bRetValue;
	}

	/**
	 * Conditional migration is only needed when an old version was detected.
	 * 
	 * @return true, if initialization/migration is needed
	 */
	protected boolean isToBeMigrated(Properties pRootGroup) {
		// Same rule for file properties: an empty group is not migrated.
		final boolean bRetValue = //
				(readPreferenceVersion(pRootGroup) != getVersionCurrent()) && //
						!pRootGroup.isEmpty();

		return bRetValue;
	}

	/*
	 * --------------------------------------------------------------- Convenience
	 * routines
	 * ---------------------------------------------------------------
	 */

	/**
	 * Registers a preference resource whose default values are applied by inflatePreferences().
	 * 
	 * @param nResId
	 */
	protected final void registerResourceFile(int nResId) {
		// Ids are kept in a set, so registering the same resource twice has no effect.
		m_setResourceFiles.add(nResId);
	}

	/**
	 * Convenience routine to read preference version information from {@link DefaultedPreferences}.
	 * 
	 * @param cPrefs
	 * @return -1 if not specified
	 */
	protected int readPreferenceVersion(DefaultedPreferences cPrefs) {
		// An absent version reads as -1.
		return cPrefs.getIntegerOrDefault(getVersionFieldName(), Integer.valueOf(-1));
	}

	/**
	 * Convenience routine to write preference version information to {@link DefaultedPreferences}.
	 * 
	 * @param cPrefs
	 */
	protected void writePreferenceVersion(DefaultedPreferences cPrefs) {
		try {
			if (false) {
				throw (BackupException) null;
			}
			SharedPreferenceStore cStore = new SharedPreferenceStore(cPrefs.getPreferences());
			cStore.putValue(getVersionFieldName(), String.valueOf(getVersionCurrent()));
			cStore.commitEdits();
		} catch (final BackupException cBackupE) {
			logger.error("Cannot write version info to field '%s'", cBackupE, getVersionFieldName());
		}
	}

	/**
	 * Convenience routine to read preference version information from {@link Properties}.
	 * 
	 * @param pRootGroup
	 * @return -1 if not specified
	 */
	protected int readPreferenceVersion(Properties pRootGroup) {
		int nReturnValue = -1;
		try {
			// A missing or non-numeric version reads as -1, which counts as outdated unless the
			// current version is -1 as well.
			nReturnValue = Integer.parseInt(pRootGroup.getProperty(getVersionFieldName(), "-1"));
		} catch (NumberFormatException cNFE) {
			// nothing to do
		}
		return nReturnValue;
	}

	/**
	 * Convenience routine to write preference version information to {@link Properties}.
	 * 
	 * @param pRootGroup
	 */
	protected void writePreferenceVersion(Properties pRootGroup) {
		pRootGroup.setProperty(getVersionFieldName(), String.valueOf(getVersionCurrent()));
	}

	/*
	 * --------------------------------------------------------------- Auxillary
	 * routines
	 * ---------------------------------------------------------------
	 */

	/**
	 * Convenience routine to create subgroup field names.
	 * 
	 * @param sGroup
	 * @param sField
	 * @return the field name in the form "group.field"
	 */
	protected static String buildFieldName(String sGroup, String sField) {
		// For example, ("scan", "prefix") gives "scan.prefix".
		return sGroup + "." + sField;
	}

	/**
	 * Returns an integer converting the supplied value or a {@link BackupException}.
	 * 
	 * @param sName
	 * @param sValue
	 * @throws BackupException
	 */
	protected int parsePreferenceInt(final String sName, final String sValue) //
			throws BackupException {
		try {
			return Integer.parseInt(sValue);
		} catch (final NumberFormatException e) {
			throw new BackupException(sName, sValue, e);
		}
	}

	/**
	 * Returns a long converting the supplied value or a {@link BackupException}.
	 * 
	 * @param sName
	 * @param sValue
	 * @throws BackupException
	 */
	protected long parsePreferenceLong(final String sName, final String sValue) //
			throws BackupException {
		try {
			return Long.parseLong(sValue);
		} catch (final NumberFormatException e) {
			throw new BackupException(sName, sValue, e);
		}
	}

	/**
	 * Returns a boolean converting the supplied value or a {@link BackupException}.
	 * 
	 * @param sName
	 * @param sValue
	 * @throws BackupException
	 */
	protected boolean parsePreferenceBoolean(final String sName, final String sValue) //
			throws BackupException {
		try {
			return Boolean.parseBoolean(sValue);
		} catch (final NumberFormatException e) {
			throw new BackupException(sName, sValue, e);
		}
	}

	/*
	 * ----------------------------------------------------------------- Getter
	 * -----------------------------------------------------------------
	 */

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milerio.android.preference.PreferenceFilter#getName()
	 */
	@Override
	public String getName() {
		return m_sName;
	}

	@Override
	public Set getFieldNames() {
		// Filled only while empty, so fields added after the first call are not included.
		if (m_setFieldNames.isEmpty()) {
			m_setFieldNames.addAll(m_mapFields.keySet());
		}

		return m_setFieldNames;
	}

	public final String getVersionFieldName() {
		return m_sVersionFieldName;
	}

	public final int getVersionCurrent() {
		return m_nVersionCurrent;
	}

	/**
	 * Returns the internal set itself, not a copy.
	 */
	public Set getResourceFiles() {
		return m_setResourceFiles;
	}

	/**
	 * @return the logger
	 */
	protected static Logger getLogger() {
		return logger;
	}

	/**
	 * Implementations may copy custom properties specified only in code.
	 * 
	 * Default implementation does nothing.
	 * 
	 * @param cPrefs
	 * @param cPrefRootGroup
	 */
	public void copyCustomPropertiesToFile(DefaultedPreferences cPrefs, PropertyGroup cPrefRootGroup) {
	}

	/**
	 * Implementations may copy custom properties specified only in code.
	 * 
	 * Default implementation does nothing.
	 * 
	 * @param cPrefRootGroup
	 * @param cPrefs
	 * @throws BackupException
	 */
	public void copyCustomPropertiesToInternal(PropertyGroup cPrefRootGroup, DefaultedPreferences cPrefs) //
			throws BackupException {
	}

	/**
	 * Allows derived classes to migrate old Preference data to new fields.
	 * 
	 * Default implementation does nothing.
	 */
	protected void migrateLegacyFields(DefaultedPreferences cPrefs) {
	}

	/**
	 * Allows derived classes to migrate old RootGroup data to new fields.
	 * 
	 * Default implementation does nothing.
	 */
	protected void migrateLegacyFields(Properties pRootGroup) {
	}

	/**
	 * Make sure any post processing can be done
	 */
	public void onFinished_fromFileToInternal() {
	}

	/**
	 * Make sure any post processing can be done
	 */
	public void onFinished_fromInternalToFile() {
	}

}
