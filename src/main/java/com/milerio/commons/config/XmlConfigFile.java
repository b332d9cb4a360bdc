package com.milerio.commons.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import com.milerio.commons.logger.Logger;

/**
 * Adapter class for the XML config file handling. It defines an API
 * and implements low-level functionality for the derived classes.
 *
 */
public abstract class XmlConfigFile {

    /** Parser for XML input */
    private XmlPullParser parser;
    /** Link to input file */
    private FileReader    reader;

    /** Serializer for XML output */
    private XmlSerializer serializer;
    /** Link to output file */
    private FileWriter    writer;

    /** Logger instance */
    protected      Logger    logger;

    /** XML Format Version */
    private double        version;
    /** Name of the XML file format */
    private String        formatName;

    /** Maps tag names to tag codes. */
    private Map           tagCodes;
    /** Maps tag codes to tag names. */
    private Map           tagNames;

    /**
     * Standard constructor
     */
    protected XmlConfigFile( final Logger logger) {
        super();
        // resetState() is called from this constructor, so a subclass override runs before that
        // subclass's own fields are initialized.
        this.logger = logger;

        // reset all fields
        this.resetState();
    }

    /**
     * Read the file at the given path
     *
     * @param   path    the file path
     * @throws XmlConfigException if parsing fails
     */
    protected void read( final String path) throws XmlConfigException {
        try {
            (new Object[1])[0] = path;
            // The tag maps are rebuilt on every read and write, so registerTags() must register
            // all tags each time.
            this.tagCodes = new HashMap();
            this.tagNames = new HashMap();

            // registerTags() has to run after the maps are created and before parsing, which looks
            // up tag codes.
            this.registerTags();
            // This clears the stream fields and resets the version and the format name; a format
            // name set earlier is lost.
            this.resetState();
            try {
                this.reader = new FileReader( path);
            } catch( final FileNotFoundException ex) {
                throw new XmlConfigException( ex.getMessage(), ex);
            }
            try {
                final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware( true);
                this.parser = factory.newPullParser();
                this.parser.setInput( new BufferedReader( this.reader));
            } catch( final XmlPullParserException ex) {
                throw new XmlConfigException( ex.getMessage(), ex);
            }

            // The finally block closes the reader even when parsing throws.
            this.parseDocument( path);
        }
        // make sure to close the streams in the end
        finally {
            // An IOException while closing is rethrown as XmlConfigException, and it replaces any
            // exception already thrown in the try.
            this.closeStreams();
        }
    }


    /**
     * Write the file to the given path
     *
     * @param   path    the file path
     * @throws XmlConfigException if writing fails
     */
    protected final void write( final String path) throws XmlConfigException {
        try {
            (new Object[1])[0] = path;
            this.tagCodes = new HashMap();
            this.tagNames = new HashMap();

            // Registration must include code 0 for the root element, because getTagName(0) below
            // names it.
            this.registerTags();
            this.resetState();

            try {
                this.writer = new FileWriter( path);
            } catch( final IOException ex) {
                throw new XmlConfigException( ex.getMessage(), ex);
            }
            try {
                final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware( true);
                this.serializer = factory.newSerializer();
                this.serializer.setOutput( new BufferedWriter( this.writer));
            } catch( final IOException ex) {
                throw new XmlConfigException( ex.getMessage(), ex);
            } catch( final XmlPullParserException ex2) {
                throw new XmlConfigException( ex2.getMessage(), ex2);
            }

            try {
                this.serializer.startDocument( "UTF-8", null); //$NON-NLS-1$
                final String tagName = this.getTagName( 0);
                this.serializer.startTag( null, tagName);
                // The version written is always "1.0". parseVersion accepts it because its integer
                // part is greater than 0.
                this.serializer.attribute( null, "version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
                this.writeElements( this.serializer);
                this.serializer.endTag( null, tagName);
                this.serializer.endDocument();
                // Flushing is needed before closeStreams() runs, so the buffered writer's output
                // reaches the file.
                this.serializer.flush();
            } catch( final IOException ex3) {
                throw new XmlConfigException( ex3.getMessage(), ex3);
            }
        }
        // make sure to close the streams in the end
        finally {
            this.closeStreams();
        }
    }

    /**
     * Close the list of streams
     */
    private void closeStreams() throws XmlConfigException {
        try {
            if( this.reader != null) {
                this.reader.close();
            }
            if( this.writer != null) {
                this.writer.close();
            }
        } catch( final IOException ex) {
            throw new XmlConfigException( ex.getMessage(), ex);
        }
    }

    /**
     * Reset all internal value
     */
    protected void resetState() {
        // The tag maps are not touched here; only read() and write() replace them.
        this.version = 0.0;
        this.formatName = ""; //$NON-NLS-1$

        this.reader = null;
        this.writer = null;
        this.parser = null;
        this.serializer = null;
    }

    /**
     * Check the document for errors and provide access to additional detailed methods.
     * Parsing goes through the whole document until and including the closing tag.
     *
     * @param   path    the used file's name (used only to generate error messages)
     * @throws  XmlConfigException  if it is not a valid file or there are parsing errors.
     */
    private void parseDocument( final String path) throws XmlConfigException {
        try {
            int eventType;

            eventType = this.parser.getEventType();

            // Any START_TAG this loop sees must be the root, which has code 0. parseElement
            // therefore has to consume the root's children, or the next child start tag is
            // rejected as an invalid format.
            while( eventType != XmlPullParser.END_DOCUMENT) {
                // check for "start tag" to identify the root element
                if( eventType == XmlPullParser.START_TAG) {
                    if( this.getTagCode( this.parser) != 0) {
                        throw new XmlConfigException( "The file '" + path + "' does not have a valid format."); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    // The version attribute is read from the root tag before parseElement runs.
                    if( !this.parseVersion( this.parser)) {
                        throw new XmlConfigException( "Version of XML file is not valid for application." + //$NON-NLS-1$
                                "\n(Application: '1.0', File: '" + this.version + "')"); //$NON-NLS-1$ //$NON-NLS-2$
                    }

                    this.parseElement( this.parser);
                }

                eventType = this.parser.next();
            } // while !END_DOCUMENT
        } catch( final XmlPullParserException ex) {
            throw new XmlConfigException( ex.getMessage(), ex);
        } catch( final IOException ex) {
            throw new XmlConfigException( ex.getMessage(), ex);
        }
    }

    /**
     * Skip to the end tag of the current element.
     * Requires that the parser is called from the start of the current structured tag.
     *
     * @param   parser  the parser
     * @throws XmlConfigException if parsing fails
     */
    protected static void skipToEndTag( final XmlPullParser parser) throws XmlConfigException {
        try {
            boolean     endTag = false;
            int         eventType = parser.getEventType();

            // The depth starts at 0 on the current start tag. A nested start tag adds 1 and an end
            // tag takes 1 away.
            int         tagLevel = 0;

            // search for END_TAG on the current level
            while( !endTag && eventType != XmlPullParser.END_DOCUMENT) {
                eventType = parser.next();
                switch( eventType) {
                    case XmlPullParser.START_TAG:
                        tagLevel++;
                        break;
                    case XmlPullParser.END_TAG:
                        tagLevel--;
                        // Example: from <a>, the sequence <b>, </b>, </a> gives depths 1, 0, -1,
                        // and the loop stops at </a>. At end of document it stops without an
                        // error.
                        if( tagLevel < 0) {
                            endTag = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch( final XmlPullParserException ex) {
            throw new XmlConfigException( ex.getMessage(), ex);
        } catch( final IOException ex) {
            throw new XmlConfigException( ex.getMessage(), ex);
        }
    }

    /**
     * Parse the XML version and check the version support
     * @param   parser  the current parser
     * @return  true if parsing was successful
     */
    private boolean parseVersion( final XmlPullParser parser) {
        try {
            // A missing version attribute defaults to "0"; a non-numeric one is treated as 0.0.
            this.version = Double.parseDouble( XmlConfigFile.getAttribute( parser, "version", "0")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch( final NumberFormatException ex) {
            this.version = 0.0;
        }
        // Only the integer part counts: "0.9" is rejected, while "1.0" and "2.5" are accepted.
        return (int) this.version > 0;
    }

    /**
     * Get the corresponding code to the current element
     *
     * @param   parser  the parser used to get the tag name
     * @return  the tag code or -1
     */
    protected final int getTagCode( final XmlPullParser parser) {
        // A name with no registration, including a null name, gives -1.
        final Integer   code = (Integer) this.tagCodes.get( parser.getName());
        return code == null ? -1 : code.intValue();
    }

    /**
     * Get the corresponding name to the tag code
     *
     * @param   code    the tag code
     * @return  the tag name or null
     */
    protected final String getTagName( final int code) {
        return (String) this.tagNames.get( new Integer( code));
    }

    /**
     * Get the value of the requested attribute
     *
     * @param   parser          the parser used to get the attribute
     * @param   attributeName   the name of the attribute
     * @param   defaultValue    the attributes default value
     * @return  the attributes value if found, else the default value
     */
    protected static String getAttribute( final XmlPullParser parser, final String attributeName, final String defaultValue) {
        final String    val = parser.getAttributeValue( null, attributeName);
        if( val != null) {
            return val;
        }
        return defaultValue;
    }

    /**
     * Add this tag to the map
     *
     * @param   tagName the tag name
     * @param   tagCode the tag code
     */
    protected final void registerTag( final String tagName, final int tagCode) {
        // A repeated name or code overwrites the earlier entry in that map, so both maps can
        // disagree.
        this.tagCodes.put( tagName, tagCode);
        this.tagNames.put( new Integer( tagCode), tagName);
    }

    /**
     * Get the name of the format
     *
     * @return format name
     */
    public final String getFormatName() {
        return this.formatName;
    }

    /**
     * Change the format name
     *
     * @param name the format name
     */
    protected final void setFormatName( final String name) {
        this.formatName = name;
    }

    /**
     * Log warning.
     */
    public final void log(final String message, final Object ... params) {
        final Logger    logger = this.logger;
        // Without a logger, warnings are dropped silently.
        if( logger != null) {
            logger.warn( message, params);
        }
    }

    /**
     * Read elements in XML file at element level.
     *
     * @param parser the XmlPullParser instance that is used to retrieve data.
     * @throws XmlConfigException if error is found.
     */
    protected abstract void parseElement( final XmlPullParser parser) throws XmlConfigException;

    /**
     * Write elements in XML file at element level.
     *
     * @param serializer the XmlSerializer instance that is used to write data.
     * @throws XmlConfigException if error is found.
     */
    protected void writeElements( final XmlSerializer serializer) throws XmlConfigException {
    }

    /**
     * Register the tags for either parsing or writing the XML file
     */
    protected abstract void registerTags();


}
