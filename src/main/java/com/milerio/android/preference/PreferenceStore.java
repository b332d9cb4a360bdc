/*
 * Reads and writes an XML file of preference settings for one product, held as a tree of
 * PropertyGroup objects. create sets up the store for a path. getRootGroup empties the shared root
 * group, switches to reading mode and reads the file; the parseElement override fills the root
 * group from the first root element whose product attribute equals the descriptor's product id.
 * saveRootGroup adopts the caller's group and writes it through writeElements, tagging the root
 * with the current product id. Read and write errors are recorded with setFormatName instead of
 * being thrown.
 */
package com.milerio.android.preference;

import android.content.Context;

import com.milerio.android.TApplication;
import com.milerio.android.util.PropertyGroup;
import com.milerio.commons.info.Descriptor;
import com.milerio.commons.config.SyncState;
import com.milerio.commons.config.SyncStateStore;
import com.milerio.commons.config.XmlConfigException;
import com.milerio.commons.config.XmlConfigFile;
import com.milerio.commons.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class PreferenceStore extends XmlConfigFile {

	// -------------------------------------------------------------------------
	// Constants

	private static final int TAG_PREFS = 0;
	/**
	 * Tag codes; registerTags binds each one to its element name, and the read and write paths
	 * compare and look up tags by these codes.
	 */
	private static final int TAG_ROOT = 1;
	private static final int TAG_GROUP = 2;
	private static final int TAG_SETTING = 3;

	private static Logger s_cCLASS_LOG = BackupManager.logger;

	// -------------------------------------------------------------------------
	// Instance Members

	private int m_nMode;

	private Context m_cContext;
	private Descriptor m_cDescriptor;

	private String m_sFilePath;
	private File m_cFile;
	private SyncStateStore m_cSyncStateStore;
	private PropertyGroup m_cRootGroup;

	/**
	 * Set once a root element with the matching product id has been seen. In reading mode
	 * m_bGroupMatched makes later root elements be skipped, so only the first match is read;
	 * resetState clears both flags.
	 */
	private boolean m_bProductMatched;
	private boolean m_bGroupMatched;

	private PreferenceStore(final Context cContext, final Descriptor cDescriptor) {
		super(s_cCLASS_LOG);

		m_cContext = cContext;
		m_cDescriptor = cDescriptor;

		m_cSyncStateStore = null;
		m_cRootGroup = new PropertyGroup();
		m_nMode = PreferenceState.UNKNOWN;
	}

	/**
	 * The application serves as both the Context and the product Descriptor. A null path leaves
	 * the file, path and sync state store null, so fileExists returns false. Otherwise the path is
	 * made absolute, and the sync state kept in "state_preferences.pref" is loaded at once.
	 */
	public final static PreferenceStore create(final TApplication cApplication, final String sFilePath) {
		final PreferenceStore cNewInstance = new PreferenceStore(cApplication, cApplication);
		cNewInstance.resetState();

		if (sFilePath == null) {
			cNewInstance.m_sFilePath = null;
			cNewInstance.m_cFile = null;
			cNewInstance.m_cSyncStateStore = null;
		} else {
			cNewInstance.m_cFile = new File(sFilePath);
			cNewInstance.m_sFilePath = cNewInstance.m_cFile.getAbsolutePath();
			cNewInstance.m_cSyncStateStore = new SyncStateStore(cNewInstance.m_cContext, "state_preferences.pref",
					cNewInstance.m_cFile, s_cCLASS_LOG);
			cNewInstance.m_cSyncStateStore.load();
		}

		return cNewInstance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milerio.commons.config.XmlConfigFile#resetState()
	 */
	@Override
	protected final void resetState() {
		m_bProductMatched = false;
		m_bGroupMatched = false;
		super.resetState();
	}

	public final PropertyGroup getRootGroup() {
		return parseDocument(m_sFilePath);
	}

	/**
	 * Each call starts from an emptied root group, so a previous read's groups do not pile up. The
	 * group returned is the store's own instance and is shared with later calls. After a
	 * successful read the sync state is saved as NotSynchronized.
	 */
	private PropertyGroup parseDocument(final String sFileName) {

		try {

			m_cRootGroup.clear();
			m_nMode = PreferenceState.READING;

			// Read the settings file...
			//
			read(sFileName);
			final PropertyGroup cRetValue = m_cRootGroup;

			m_cSyncStateStore.save(SyncState.NotSynchronized);

			return cRetValue;

		} catch (final XmlConfigException e) {
			// On a parse failure the caller gets a fresh empty group rather than the partly filled
			// one, and the message is kept via setFormatName.
			final PropertyGroup cRetValue = new PropertyGroup();
			setFormatName("Error occurred: " + e.getMessage() + "\n");
			return cRetValue;
		}
	}

	public final void saveRootGroup(final PropertyGroup cRootGroup) {

		final String sFileName = m_sFilePath;

		try {

			// The caller's group becomes the store's root group itself, so a later getRootGroup
			// clears that same object before refilling it. A write failure is kept via
			// setFormatName, not thrown.
			m_cRootGroup = cRootGroup;
			write(sFileName);

		} catch (final XmlConfigException e) {
			setFormatName("Error occurred: " + e.getMessage() + "\n");
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milerio.commons.config.XmlConfigFile#parseElement(
	 * org.xmlpull.v1.XmlPullParser)
	 */
	@Override
	protected final void parseElement(final XmlPullParser cXmlParser) throws XmlConfigException {

		try {
			boolean bExitLoop = false;
			int nEvent = cXmlParser.getEventType();
			// Loops until an END_TAG or the end of the document. Nested elements are consumed
			// whole by skipToEndTag or readGroup, so the END_TAG seen here closes the current
			// level.
			while (!bExitLoop && (nEvent != XmlPullParser.END_DOCUMENT)) {
				nEvent = cXmlParser.next();

				switch (nEvent) {
				case XmlPullParser.START_TAG:
					final int nTag = getTagCode(cXmlParser);
					final int nMode = m_nMode;

					if (nTag == TAG_ROOT) {

						boolean bMatched = false;
						// In writing mode only the product match counts, and in reading mode only
						// the group match. Any other mode leaves bMatched false and takes the
						// reading branch below.
						switch (PreferenceModeMap.STATES[nMode - 1]) {
						case 1: // PreferenceState.WRITING
							bMatched = m_bProductMatched;
							break;

						case 2: // PreferenceState.READING
							bMatched = m_bGroupMatched;
							break;

						default:
							break;
						}
						if (!bMatched) {
							final int nProduct_ID;
							int nID_from_File = 0;

							switch (PreferenceModeMap.STATES[nMode - 1]) {
							case 1: // PreferenceState.WRITING
								try {
									// A missing or non-numeric product attribute becomes 0; for
									// example product "abc" yields 0 and only matches a descriptor
									// whose product id is 0.
									nID_from_File = Integer.parseInt(
											getAttribute(cXmlParser, "product", "0"));
								} catch (final NumberFormatException nfe) {
									nID_from_File = 0;
								}
								nProduct_ID = nID_from_File;
								if (nProduct_ID == m_cDescriptor.getProductId()) {
									m_bProductMatched = true;
								}
								// Writing mode only records whether this product already has a
								// section and skips the section's content.
								skipToEndTag(cXmlParser);
								break;

							default:
								try {
									nID_from_File = Integer.parseInt(
											getAttribute(cXmlParser, "product", "0"));
								} catch (final NumberFormatException nfe) {
									nID_from_File = 0;
								}
								nProduct_ID = nID_from_File;
								if (nProduct_ID == m_cDescriptor.getProductId()) {
									// The root element carries no name attribute, so readGroup is
									// told not to read one, and its settings and groups go
									// straight into m_cRootGroup.
									readGroup(cXmlParser, m_cRootGroup, false);
									m_bGroupMatched = true;
								} else {
									skipToEndTag(cXmlParser);
								}
								break;
							}

						} else {
							// A later root element for an already matched product is skipped; when
							// a file holds two sections for product 7, only the first is loaded.
							skipToEndTag(cXmlParser);
						}

					} else {
						skipToEndTag(cXmlParser);
					}
					break;

				case XmlPullParser.END_TAG:
					bExitLoop = true;
					break;

				case XmlPullParser.TEXT:
					break;
				}

			} // while (...)
		} catch (final XmlPullParserException cXmlE) {
			throw new XmlConfigException(cXmlE.getMessage(), cXmlE);

		} catch (final IOException cIOE) {
			throw new XmlConfigException(cIOE.getMessage(), cIOE);
		}
	}

	/**
	 * Fills prop_grp from the current element. Setting children become properties, group children
	 * become named child groups read recursively, and other elements are skipped whole. A nested
	 * group whose name is missing or empty raises XmlConfigException.
	 */
	private void readGroup(final XmlPullParser xml_reader, final PropertyGroup prop_grp,
			final boolean bReadingObjectName) //
			throws XmlConfigException {

		try {

			// first read the object name
			if (bReadingObjectName) {
				prop_grp.setName(getAttribute(xml_reader, "name", ""));
				if (prop_grp.getName().length() == 0) {
					throw new XmlConfigException("Empty group name not allowed!");
				}
			}

			boolean end_tag_found = false;
			int eventType = xml_reader.getEventType();

			while (!end_tag_found && eventType != XmlPullParser.END_DOCUMENT) {

				eventType = xml_reader.next();

				switch (eventType) {

				case XmlPullParser.START_TAG:

					int nTag = getTagCode(xml_reader);

					// Setting
					if (nTag == TAG_SETTING) {
						readSetting(xml_reader, prop_grp.getProperties());
					}

					// Group
					else if (nTag == TAG_GROUP) {
						PropertyGroup sub_grp = new PropertyGroup();
						readGroup(xml_reader, sub_grp, true);
						prop_grp.addChild(sub_grp);
					}

					else {
						skipToEndTag(xml_reader);
					}

					break;

				case XmlPullParser.CDSECT:
					break;

				case XmlPullParser.END_TAG:
					end_tag_found = true;
					break;

				case XmlPullParser.TEXT:
					break;

				case XmlPullParser.START_DOCUMENT:
				case XmlPullParser.END_DOCUMENT:
				default:
					break;
				}
			}
		}

		catch (XmlPullParserException xml_ex) {
			throw new XmlConfigException(xml_ex.getMessage(), xml_ex);

		} catch (IOException io_ex) {
			throw new XmlConfigException(io_ex.getMessage(), io_ex);
		}
	}

	/**
	 * The value is the text of the last TEXT event before the end tag, or "" when there is none. A
	 * setting with a missing or empty name is consumed but not stored, and a repeated name
	 * overwrites the earlier value.
	 */
	private static void readSetting(final XmlPullParser xml_reader, final Properties prop) //
			throws XmlConfigException {

		String sKey = getAttribute(xml_reader, "name", "");
		String sValue = "";

		try {
			boolean end_tag_found = false;
			int eventType = xml_reader.getEventType();

			while (!end_tag_found && eventType != XmlPullParser.END_DOCUMENT) {

				eventType = xml_reader.next();

				switch (eventType) {

				case XmlPullParser.START_TAG:
					break;

				case XmlPullParser.CDSECT:
					break;

				case XmlPullParser.END_TAG:
					end_tag_found = true;
					break;

				case XmlPullParser.TEXT:
					sValue = xml_reader.getText();
					break;

				case XmlPullParser.START_DOCUMENT:
				case XmlPullParser.END_DOCUMENT:
				default:
					break;
				}
			}

			if (sKey.length() > 0) {
				prop.put(sKey, sValue);
			}

		}

		catch (XmlPullParserException xml_ex) {
			throw new XmlConfigException(xml_ex.getMessage(), xml_ex);

		} catch (IOException io_ex) {
			throw new XmlConfigException(io_ex.getMessage(), io_ex);
		}
	}

	/**
	 * Writes the settings sorted by key, so output order does not follow hash order, then the
	 * child groups numbered from 1 in their index attribute, which readGroup does not read back.
	 * With bWriteGroupObject false only the contents are written, as the root element needs.
	 */
	private void writeGroup(final XmlSerializer cXmlSerializer, final PropertyGroup cGroup, final int nIndex,
			final boolean bWriteGroupObject) //
			throws XmlConfigException
	{
		try {

			// write group tag
			String sTagName = null;
			if (bWriteGroupObject) {
				sTagName = getTagName(TAG_GROUP);
				cXmlSerializer.startTag(null, sTagName);

				if ((cGroup.getName() == null) || (cGroup.getName().length() == 0)) {
					throw new XmlConfigException("A sub group may not have an empty name.");
				}

				cXmlSerializer.attribute(null, "name", cGroup.getName());
				cXmlSerializer.attribute(null, "index", String.valueOf(nIndex));

			}

			// write elements
			final Properties props = cGroup.getProperties();
			final String[] sKeys = props.keySet().toArray(new String[props.size()]);
			Arrays.sort(sKeys);

			for (String key : sKeys) {
				writeSetting(cXmlSerializer, key, props.getProperty(key));

			}

			// write subgroups
			for (int index = 0; index < cGroup.getChildCount(); index++) {
				writeGroup(cXmlSerializer, cGroup.getChild(index), index + 1, true);
			}

			if (bWriteGroupObject) {
				cXmlSerializer.endTag(null, sTagName);
			}
		} catch (IOException io_ex) {
			throw new XmlConfigException(io_ex.getMessage(), io_ex);
		}
	}

	/**
	 * Wraps serializer errors in XmlConfigException so writeElements sees a single exception type.
	 */
	private void writeSetting(final XmlSerializer cXmlSerializer, final String key, final String value) //
			throws XmlConfigException
	{
		try {
			final String sTagName = getTagName(TAG_SETTING);
			cXmlSerializer.startTag(null, sTagName);
			cXmlSerializer.attribute(null, "name", key);
			cXmlSerializer.text(value);
			cXmlSerializer.endTag(null, sTagName);
		} catch (final IllegalArgumentException | IllegalStateException | IOException cXmlE) {
			throw new XmlConfigException(cXmlE.getMessage(), cXmlE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milerio.commons.config.XmlConfigFile#registerTags()
	 */
	@Override
	protected final void registerTags() {
		registerTag("preference_file", TAG_PREFS);
		registerTag("milerio_preferences", TAG_ROOT);
		registerTag("group", TAG_GROUP);
		registerTag("setting", TAG_SETTING);
	}

	public final String getFilePath() {
		return m_sFilePath;
	}

	/**
	 * Checks the disk on each call, so it reflects files created or deleted after create.
	 */
	public final boolean fileExists() {
		return (m_sFilePath != null) && (new File(m_sFilePath).exists());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milerio.commons.config.XmlConfigFile#writeElements(
	 * org.xmlpull.v1.XmlSerializer)
	 */
	@Override
	protected final void writeElements(final XmlSerializer cXmlSerializer) throws XmlConfigException {

		try {
			final String sTagName = getTagName(TAG_ROOT);
			cXmlSerializer.startTag(null, sTagName);
			// The root element is tagged with the current product id so a later read selects this
			// section; the group's contents go directly inside it, matching the nameless readGroup
			// call when reading.
			cXmlSerializer.attribute(null, "product", String.valueOf(m_cDescriptor.getProductId()));

			writeGroup(cXmlSerializer, m_cRootGroup, 0, false);

			cXmlSerializer.endTag(null, sTagName);

		} catch (final IllegalArgumentException | IllegalStateException | IOException cXmlE) {
			throw new XmlConfigException(cXmlE.getMessage(), cXmlE);
		}
	}

}
