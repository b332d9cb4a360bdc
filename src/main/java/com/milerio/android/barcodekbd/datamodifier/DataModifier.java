package com.milerio.android.barcodekbd.datamodifier;

import com.milerio.android.barcodekbd.keys.CharacterSet;
import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.ParseResult;
import com.milerio.android.json.ValueStream;

import java.io.Serializable;

/** Represents a transformation of the scan data */
public final class DataModifier implements Serializable, Comparable
{
	/** Data modifier name */
	private String name;

	/** Script applied by this modifier */
	private KeyScript pattern;
	
	/** Default modifier to apply? */
	private boolean isDefault;
	
	/** Used when the modifier applies to a specific application only */
	private String packageName;

	/** Automatically submit data after modifier execution. */
	private boolean autoSubmit;

	/** Modifier is enabled? */
	private boolean enabled;

	/** Character set. */
	private CharacterSet charset = CharacterSet.Alphabetic;
	/**
	 * The order in which fields are written must match the ValueStream constructor exactly.
	 */
	private boolean addEnter;
	private boolean stopOnMatch;

	/** Display mode. */
	private HintMode displayMode;

	/** Broadcast action. */
	private String broadcastAction;

	/** Returns a textual description of this data modifier */
	@Override
	public final String toString()
	{
		return "{" + name + 
			   (isDefault ? " [D]" : "") +
			   " - " +
			   ((packageName.length() == 0) ?  "== ALL ==" :
												"" + packageName) +
			   " | " +
		       charset.toString() +
		       " | " +
			   addEnter +
			   " | " +
		       pattern +
			   " | " +
			   stopOnMatch + 
			   " | " +
			   displayMode + 
			   " | " +
			   broadcastAction + 
			   "}";
	}
	
	/**
	 * Stores this data modifier on the given ValueStream instance.
	 * @param sink Data sink.
	 */
	public final void writeTo(ValueStream sink)
	{
		// Name, pattern
		sink.writeString(name);
		// A missing pattern is written as an empty string.
		sink.writeString(pattern == null ? "" : pattern.toString());
		
		// Auto submit
		sink.writeBoolean(autoSubmit);
		
		// Package name (or "")
		sink.writeString(packageName);
		
		// Active status
		sink.writeBoolean(isDefault);
		
		// Charset and enter
		sink.writeInt(charset.ordinal());		
		// The charset and display mode are stored as ordinals, so reordering CharacterSet or
		// HintMode changes how saved modifiers are read.
		sink.writeBoolean(addEnter);
		sink.writeBoolean(stopOnMatch);
		
		// Display mode
		sink.writeInt(displayMode.ordinal());

		// Broadcast action
		sink.writeString(broadcastAction);
		
		// Enabled status
		sink.writeBoolean(enabled);
	}

    /*
     * (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
	@Override
	public final int compareTo(Object another)
	{
		DataModifier dm = (DataModifier) another;
		// All-applications modifiers (empty package) sort after package-specific ones. For
		// example, "com.a" comes before "".
		if (packageName.length() == 0)
			return dm.packageName.length() == 0 ? 0 : 1;
		else if (dm.packageName.length() == 0)
			return -1;
		else
			return packageName.compareTo(dm.packageName);
	}

	/**
	 * Creates a data modifier.
	 * @param name Name of this data modifier.
	 * @param packageName Associated package name.
	 * @param isDefault <code>true</code> for a default modifier, <code>false</code> otherwise.
	 */
	DataModifier(String name, String packageName, boolean isDefault)
	{
		// Set name
		this.name = name;
		
		// Auto submit is turned off
		autoSubmit = false;
		
		// Modifier is enabled
		enabled = true;
		
		// Pattern is empty
		pattern = null;
		
		// Set default active status
		this.isDefault = isDefault;
		
		// Set package name (null or empty string mean ALL applications)
		this.packageName = (packageName == null ? "" : packageName);
		
		// Alphabetic and enter
		charset = CharacterSet.Alphabetic;
		addEnter = false;
		stopOnMatch = false;
		
		// Hint and Text modes
		displayMode = HintMode.HintAndText;
		
		// Default broadcast action
		broadcastAction = "BCSCAN";
	}
	
	/**
	 * Builds a data modifier from a ValueStream instance.
	 * @param source Data source.
	 * @param version Version of data stream.
	 */
	protected DataModifier(ValueStream source, int version)
	{
		// Name and pattern
		name = source.readString();
		// An invalid stored script leaves the pattern null.
		trySetPattern(source.readString());
		
		// Auto submit
		autoSubmit = source.readBoolean();
		
		// Package name or ("")
		packageName = source.readString();
		isDefault = source.readBoolean();
		// A negative ordinal maps to the first constant. An ordinal past the last constant throws
		// ArrayIndexOutOfBoundsException.
		charset = CharacterSet.values()[Math.max(0, source.readInt())];
		addEnter = source.readBoolean();
		stopOnMatch = source.readBoolean();
		
		// Display mode
		displayMode = HintMode.values()[Math.max(0, source.readInt())];
		
		// Broadcast action
		broadcastAction = source.readString();
		
		// Enabled state (only stored from version 6 on)
		enabled = (version < 6) || source.readBoolean();
	}

    /**
     * Builds a new default data modifier using the "${INPUT}" script.
     * @param defaultName Name of the modifier.
     * @return Data modifier instance.
     */
	static DataModifier forInput(String defaultName)
	{
    	// A null package becomes "", meaning all applications.
    	DataModifier dm = new DataModifier(defaultName, null, true);
    	dm.pattern = new KeyScript("${INPUT}");
		return dm;
	}
	
	/** Returns the modifier key built from package name and name */
	public final String getKey()
	{
		// For example, "com.a#Scan", or "#Scan" for an all-applications modifier.
		return packageName + "#" + name;
	}

	/** Obtains the name of the data modifier */
	public final String getName()
	{
		return name;
	}

	/** Assigns a new data modifier name */
	public final void setName(String s)
	{
		name = s;
	}

	/**
	 * An invalid script leaves the previous pattern unchanged and returns false.
	 */
	final boolean trySetPattern(String pattern)
	{
		// Compose a script from the input string
		KeyScript ks = KeyScript.fromString(pattern);
		
		// Script must be valid
		boolean valid = ks.getStatus() == ParseResult.OK;
		if (valid)
			// Set new pattern
			this.pattern = ks;
		
		// Returns true on success (valid script pattern)
		return valid;
	}

	public final KeyScript getPattern()
	{
		return pattern;
	}
	
	public final boolean isDefault()
	{
		return isDefault;
	}

	final void setDefault(boolean b)
	{
		this.isDefault = b;
	}

	final void setPackageName(String packageName)
	{
		// null is stored as "", which means all applications.
		this.packageName = (packageName == null) ? "" : packageName;
	}

	public final String getPackageName()
	{
		return packageName;
	}

	final void setBroadcastAction(String broadcastAction)
	{
		this.broadcastAction = broadcastAction;
	}

	public final boolean isAutoSubmit()
	{
		return autoSubmit;
	}

	final void setAutoSubmit(boolean autoSubmit)
	{
		this.autoSubmit = autoSubmit;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public final CharacterSet getCharset()
	{
		return charset;
	}

	final void setCharset(CharacterSet charset)
	{
		this.charset = charset;
	}

	public final boolean isAddEnter()
	{
		return addEnter;
	}

	final void setAddEnter(boolean addEnter)
	{
		this.addEnter = addEnter;
	}

	public final boolean isStopOnMatch()
	{
		return stopOnMatch;
	}

	final void setStopOnMatch(boolean stopOnMatch)
	{
		this.stopOnMatch = stopOnMatch;
	}

	public final HintMode getDisplayMode()
	{
		return displayMode;
	}

	final void setDisplayMode(HintMode displayMode)
	{
		this.displayMode = displayMode;
	}

	public final String getBroadcastAction()
	{
		return broadcastAction;
	}
}
