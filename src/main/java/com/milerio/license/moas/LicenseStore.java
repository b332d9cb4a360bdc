package com.milerio.license.moas;

import com.milerio.android.TApplication;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.config.SyncState;
import com.milerio.commons.config.SyncedFile;
import com.milerio.commons.config.XmlConfigException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LicenseStore extends SyncedFile {
    /**
     * Access to application instance
     */
    private TApplication application;
    /**
     * Parse mode
     */
    private int state;
    /**
     * Is the device found on the list of allowed devices of a valid licensee?
     */
    private boolean found;
    private String hash;
    private String storeName;
    /**
     * Is the license record referring to this product (application + kind)
     */
    private boolean productMatch;
    /**
     * Does the license record refer to this device?
     */
    private boolean matchesDevice;
    /**
     * Which licensee should the application be activated for?
     */
    private String licenseeId;

    private LicenseStore(TApplication app, String logFileName, Logger log) {
        super(app, logFileName, "state_license.pref", log);
        this.application = app;
        this.storeName = logFileName;
    }

    /**
     * Open a handle to a license store
     */
    public final static LicenseStore open(TApplication application, String fileName, Logger log) {
        final LicenseStore store = new LicenseStore(application, fileName, log);

        /**
         * Look for a stored license
         */
        store.resetState();
        store.initFiles(fileName);

        /**
         * Use the internal file name from now on
         */
        store.storeName = store.getInternalPath();

        return store;
    }

    /**
     * Creates a store without application, file or logger
     */
    public final static LicenseStore externalExists() {
        return new LicenseStore(null, null, null);
    }

    /**
     * @override
     */
    public final void resetState() {
        this.found = false;
        this.matchesDevice = true;
        this.productMatch = false;
        this.hash = null;
        this.licenseeId = null;
        super.resetState();
    }

    /**
     * Returns the license hash found in the store file, or null
     */
    public final String needsSync() {
        return this.readHash(this.storeName);
    }

    private final String readHash(String file) {
        String hash = null;

        /**
         * Check if the license file exists by trying to parse it
         */
        try {
            this.state = LicenseState.HASH;
            this.read(file);

            if (this.found) {
                hash = this.hash;
            }

        } catch (final XmlConfigException ex) {
            this.setFormatName("Error occurred: " + ex.getMessage() + "\n");
        }

        return hash;
    }

    /**
     * Refresh activation state
     * <p>
     * All existing activation information is deleted
     */
    public final void refresh() {
        this.deleteInternalFile();
    }

    /**
     * @override
     */
    protected final SyncState performSync() throws IOException {
        /**
         * Is the activation complete on external storage?
         */
        return this.readProductMatch(this.getExternalPath()) ? super.performSync() : SyncState.NotSynchronized;
    }

    private final boolean readProductMatch(String file) {
        /**
         * Check if activation is completed on external storage by trying to parse it
         */
        try {
            this.state = LicenseState.BODY;
            this.read(file);

        } catch (final XmlConfigException ex) {
            this.setFormatName("Error occurred: " + ex.getMessage() + "\n");
            this.productMatch = false;
        }

        return this.productMatch;
    }

    /**
     * Parse custom item
     */
    protected final void parseElement(XmlPullParser parser) throws XmlConfigException {
        try {
            // Initialize
            int event = parser.getEventType();
            boolean done = false;

            /**
             * Iterate until all attributes are read or end of document is reached
             */
            while (done == false && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();

                /**
                 * Act on found tag
                 */
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        final int tag = this.getTagCode(parser);
                        final int st = this.state;

                        // Only the license list element is evaluated
                        if (tag == 1) {
                            /**
                             * Skip if already defined
                             */
                            boolean state;

                            switch (LicenseStateMap.INDEX[st - 1]) {
                                case 1:
                                    state = this.productMatch;
                                    break;
                                case 2:
                                    state = this.found;
                                    break;
                                default:
                                    state = false;
                            }

                            if (state == false) {
                                switch (LicenseStateMap.INDEX[st - 1]) {
                                    case 1: {
                                        /**
                                         * Is this activation for this product?
                                         */
                                        int product;
                                        try {
                                            product = Integer.parseInt(this.getAttribute(parser, "product", "0"));
                                        } catch (final NumberFormatException ex) {
                                            product = 0;
                                        }

                                        int kind;
                                        try {
                                            kind = Integer.parseInt(this.getAttribute(parser, "kind", "1"));
                                        } catch (final NumberFormatException ex) {
                                            kind = 1;
                                        }

                                        if (product == this.application.getVersionCode() && kind == 1) {
                                            this.productMatch = true;
                                        }
                                    }
                                        break;

                                    default:
                                        /**
                                         * Is this activation for this product?
                                         */
                                        int prod;
                                        try {
                                            prod = Integer.parseInt(this.getAttribute(parser, "product", "0"));
                                        } catch (final NumberFormatException ex) {
                                            prod = 0;
                                        }

                                        int knd;
                                        try {
                                            knd = Integer.parseInt(this.getAttribute(parser, "kind", "1"));
                                        } catch (final NumberFormatException ex) {
                                            knd = 1;
                                        }

                                        if (prod == this.application.getVersionCode() && knd == 1) {
                                            int ev2 = parser.getEventType();
                                            boolean done2 = false;

                                            while (done2 == false && ev2 != XmlPullParser.END_DOCUMENT) {
                                                ev2 = parser.next();
                                                switch (ev2) {
                                                    case XmlPullParser.START_TAG:
                                                        /**
                                                         * Is there a hash?
                                                         */
                                                        if (this.getTagCode(parser) == 2 && this.found == false) {
                                                            // Is the licence valid for the current device?
                                                            final String device = this.getAttribute(parser, "device_id", "");
                                                            final String licensee = this.getAttribute(parser,
                                                                    "licensee_id", "");
                                                            final String imei = this.application.getImei();
                                                            final String serial = this.application.getSerialNumber();
                                                            final String androidId = this.application.getAndroidId();
                                                            final boolean ourDevice = (imei != null && imei.equals(device))
                                                                    || (serial != null && serial.equals(device))
                                                                    || (androidId != null && androidId.equals(device));
                                                            final boolean licenseePresent = licensee != null
                                                                    && !licensee.equals("");
                                                            if (ourDevice || licenseePresent) {
                                                                /**
                                                                 * Get hash
                                                                 */
                                                                final String hash = this.getAttribute(parser, "hash", "");

                                                                if (hash.length() > 0) {
                                                                    this.found = true;
                                                                    this.hash = hash;
                                                                    this.matchesDevice = ourDevice;
                                                                    this.licenseeId = licensee;
                                                                    // Only the first matching license is used
                                                                }
                                                            }
                                                        }

                                                        this.skipToEndTag(parser);
                                                        break;

                                                    case XmlPullParser.END_TAG:
                                                        done2 = true;
                                                }
                                            }

                                            // The list has been read up to its end tag
                                            continue;
                                        }
                                }
                            }
                        }

                        /**
                         * Loop for next tag
                         */
                        this.skipToEndTag(parser);
                        break;

                    case XmlPullParser.END_TAG:
                        done = true;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new XmlConfigException(e.getMessage(), e);
        }
    }

    /**
     * @override Register tags handled by this module
     */
    protected final void registerTags() {
        this.registerTag("license_file", 0);

        this.registerTag("milerio_license_list", 1);
        this.registerTag("license", 2);
    }

    /**
     * Get the licencee that has been found
     */
    public final String getLicenseeId() {
        return this.licenseeId;
    }

    /**
     * Is the license record of a licensee that is licensed for this device?
     * 
     * @return false iff the record refers to a licence for another device
     */
    public final boolean isDeviceMatch() {
        return this.matchesDevice;
    }

    public final String getStoreName() {
        return this.storeName;
    }

    public final boolean isActive() {
        return this.hasAnyFile();
    }
}
