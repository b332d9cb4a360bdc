/*
 * Keeps the product's activation state in an XML preference file that has an external and an
 * internal copy. open builds the store, clears its flags, lets the base class set up the files and
 * then switches storeName to the internal path. Each read first sets a parse mode, which
 * parseElement uses to choose its work. parseElement only looks at milerio_activation elements
 * whose product equals the application's version code and whose kind is 1. In one mode the first
 * such element with a non-empty key is remembered. In the other a match marks the store as
 * activated, and performSync only hands over to the base sync when the external copy is activated.
 */
package com.milerio.license.moas;

import com.milerio.android.TApplication;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.config.SyncState;
import com.milerio.commons.config.SyncedFile;
import com.milerio.commons.config.XmlConfigException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ActivationStore extends SyncedFile {
    /**
     * Access to application instance
     */
    private TApplication application;
    /**
     * Parse mode
     */
    private int parseState;
    /**
     * Set only by a matching element with a non-empty key and cleared only by resetState, so later
     * reads keep the first key found.
     */
    private boolean hasKey;
    private String storedKey;
    /**
     * Set by a matching element; readActivated clears it only when parsing fails.
     */
    private boolean activated;
    /**
     * Holds the name passed to open until open replaces it with the internal path.
     */
    private String storeName;

    private ActivationStore(TApplication app, String logFileName, Logger log) {
        super(app, logFileName, "state_activation.pref", log);
        this.application = app;
        this.storeName = logFileName;
    }

    /**
     * Open a handle to an activation store
     */
    public final static ActivationStore open(TApplication application, String fileName, Logger log) {
        final ActivationStore store = new ActivationStore(application, fileName, log);

        /**
         * Check if there is an activation key stored
         */
        store.resetState();
        // resetState runs before initFiles so every flag starts cleared.
        store.initFiles(fileName);

        /**
         * Use the internal file name from now on
         */
        store.storeName = store.getInternalPath();

        return store;
    }

    /**
     * Returns the activation key stored in the file, or null
     */
    public final String externalExists() {
        // Reads storeName, which after open is the internal path; a parse error or no matching
        // element gives null.
        return this.readKey(this.storeName);
    }

    private final String readKey(String file) {
        String key = null;

        /**
         * Check if the activation file exists by trying to parse it
         */
        try {
            // The mode must be set before read, since parseElement picks its branch from it.
            this.parseState = ActivationState.KEY;
            this.read(file);

            if (this.hasKey) {
                key = this.storedKey;
            }

        } catch (final XmlConfigException ex) {
            // Errors are not rethrown: the message is kept through setFormatName and null is
            // returned.
            this.setFormatName("Error occurred: " + ex.getMessage() + "\n");
        }

        return key;
    }

    /**
     * @override
     */
    public final void resetState() {
        this.hasKey = false;
        this.activated = false;
        this.storedKey = null;
        super.resetState();
    }

    /**
     * @override
     */
    protected final SyncState performSync() throws IOException {
        /**
         * Is the activation complete on external storage?
         */
        return this.readActivated(this.getExternalPath()) ? super.performSync() : SyncState.NotSynchronized;
    }

    private final boolean readActivated(String file) {
        /**
         * Check if activation is completed on external storage by trying to parse it
         */
        try {
            this.parseState = ActivationState.BODY;
            this.read(file);

        } catch (final XmlConfigException ex) {
            this.setFormatName("Error occurred: " + ex.getMessage() + "\n");
            this.activated = false;
        }

        // activated is not cleared before a successful read, so a match from an earlier read still
        // counts.
        return this.activated;
    }

    /**
     * Parse custom item
     */
    protected final void parseElement(XmlPullParser parser) throws XmlConfigException {
        try {
            // Initialize
            int event = parser.getEventType();
            // done is set on the first END_TAG this loop sees; END_DOCUMENT also ends it.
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
                        // Codes come from registerTags; only code 1, milerio_activation, is
                        // evaluated.
                        final int tag = this.getTagCode(parser);
                        final int st = this.parseState;

                        // Only the activation element is evaluated
                        if (tag == 1) {
                            /**
                             * Skip if already defined
                             */
                            boolean state;

                            // A mapping value of 1 tests and later sets activated, 2 tests hasKey;
                            // any other value counts as not yet set and falls to the key branch
                            // below.
                            switch (ActivationStateMap.INDEX[st - 1]) {
                                case 1:
                                    state = this.activated;
                                    break;
                                case 2:
                                    state = this.hasKey;
                                    break;
                                default:
                                    state = false;
                            }

                            if (state == false) {
                                switch (ActivationStateMap.INDEX[st - 1]) {
                                    case 1: {
                                        /**
                                         * Is this activation for this product?
                                         */
                                        int product;
                                        try {
                                            // A missing or non-numeric product gives 0 and a
                                            // missing or non-numeric kind gives 1, so an element
                                            // without kind counts as kind 1.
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

                                        // Example: with version code 42, product="42" and no kind
                                        // attribute matches, while kind="2" or product="4x" does
                                        // not.
                                        if (product == this.application.getVersionCode() && kind == 1) {
                                            this.activated = true;
                                        }
                                    }
                                        break;

                                    // Taken for every mapping value other than 1; it repeats the
                                    // product and kind test before reading the key.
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
                                            /**
                                             * Does the file have a key?
                                             */
                                            final String key = this.getAttribute(parser, "key", "");

                                            // An empty or absent key leaves hasKey false, so a
                                            // later matching element can still supply one.
                                            if (key.length() > 0) {
                                                this.hasKey = true;
                                                this.storedKey = key;
                                            }
                                        }
                                }
                            }
                        }

                        // Every start tag at this level, evaluated or not, is skipped to its end
                        // tag before the next event.
                        this.skipToEndTag(parser);
                        break;

                    case XmlPullParser.END_TAG:
                        done = true;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Parser and I/O failures become XmlConfigException, which readKey and readActivated
            // catch.
            throw new XmlConfigException(e.getMessage(), e);
        }
    }

    /**
     * @override Register tags handled by this module
     */
    protected final void registerTags() {
        // These codes must match the test in parseElement, where only 1 is evaluated.
        this.registerTag("activation_file", 0);
        this.registerTag("milerio_activation", 1);
    }

    /**
     * Returns the name of the store file
     */
    public final String needsSync() {
        // Returns the file name only; after open this is the internal path.
        return this.storeName;
    }

    public final boolean isActive() {
        // Depends only on the base class finding a file, not on the activated or key flags.
        return this.hasAnyFile();
    }
}
