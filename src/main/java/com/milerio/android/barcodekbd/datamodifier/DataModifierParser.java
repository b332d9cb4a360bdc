package com.milerio.android.barcodekbd.datamodifier;

import com.milerio.android.TApplication;
import com.milerio.android.barcodekbd.keys.CharacterSet;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.SharedPreferenceStore;

/**
 * Data Modifier backup parser based on {@link SharedPreferenceStore}. Parsed values are
 * stored in fields until {@link #saveModifier(boolean)} creates the data modifier.
 * @see com.milerio.android.preference.SharedPreferenceStore
 */
public final class DataModifierParser extends SharedPreferenceStore
{
	private DataModifierList modifierList;

	private String name = null;
	private String command = null;
	private String packageName = null;

	private CharacterSet charset = CharacterSet.Alphabetic;
	private boolean addEnter = false;
	private boolean autoSubmit = false;
	/**
	 * Defaults to false, unlike the DataModifier constructor. A backup without an enabled key
	 * therefore yields a disabled modifier.
	 */
	private boolean enabled = false;
    private boolean stopOnMatch;
	private HintMode displayMode;
	private String broadcastAction;

	public DataModifierParser(DataModifierList d)
	{
		super();
		this.modifierList = d;
        this.stopOnMatch = false;
		this.broadcastAction = "BCSCAN";
		this.displayMode = HintMode.HintAndText;
	}
	
	/**
	 * Parses the data modifier name and memorises it in local attribute. Throws an exception 
	 * if the name is not defined.
	 * @param key The preference key.
	 * @param value The preference value.
	 * @throws BackupException If the parsed value is null, empty or blank. 
	 */
	public final void parseName(String key, String value)
		throws BackupException
	{
		// Whitespace-only names are rejected, but an accepted name is stored untrimmed.
		if (value == null || value.trim().length() == 0)
			throw new BackupException(key, value, null);
		
		name = value;
	}

	/**
	 * Memorises locally the given data modifier command.
	 * @param value Data modifier command or <code>null</code>.
	 */
	public final void setCommand(String value)
	{
		this.command = value;
	}
	
	/**
	 * Parses the data modifier character set and memorises it in local
	 * attribute. Throws an exception if the charset is not defined.
	 * @param key The preference key.
	 * @param value The preference value.
	 * @throws BackupException If the parsed value is <code>null</code>. 
	 */
	public final void parseCharset(String key, String value)
		throws BackupException
	{
		// Enum.valueOf throws IllegalArgumentException for an unknown name, reported as BackupException.
		if (value != null)
		{
			try
			{
				this.charset = CharacterSet.valueOf(value);
			}
			catch (IllegalArgumentException e)
			{
				throw new BackupException(key, value, null);
			}
		}
		
		if (value == null)
			throw new BackupException(key, null, null);
	}

	/**
	 * Parses the data modifier addEnter flag and memorises it in local
	 * attribute. Throws an exception if addEnter is not defined.
	 * @param key The preference key.
	 * @param value The preference value.
	 * @throws BackupException If the parsed value is <code>null</code>. 
	 */
	public final void parseAddEnter(String key, String value)
		throws BackupException
	{
		if (value == null)
			throw new BackupException(key, null, null);
		
		// Only the exact string "true" sets the flag. "TRUE" or "1" gives false.
		this.addEnter = value.equals("true");
	}

	/**
     * Parses the data modifier auto submit flag and memorises it in local attribute.
     * @param key The preference key.
     * @param value The preference value.
     * @throws BackupException In case the boolean value cannot be determined.
     */
    public final void parseAutoSubmit(String key, String value) throws BackupException 
    {
    	this.autoSubmit = parseBoolean(key, value);
	}

	/**
	 * Parses the data modifier enabled flag and memorises it in local
	 * attribute.
	 * @param key The preference key.
	 * @param value The preference value.
	 * @throws BackupException In case the boolean value cannot be determined.
	 */
	public final void parseEnabled(String key, String value)
		throws BackupException
	{
		this.enabled = parseBoolean(key, value);
	}

    /**
	 * Parses the data modifier stop on match flag and memorises it in local
	 * attribute.
	 * @param key The preference key.
	 * @param value The preference value.
	 * @throws BackupException In case the boolean value cannot be determined.
	 */
	public final void parseStopOnMatch(String key, String value)
		throws BackupException
	{
		this.stopOnMatch = parseBoolean(key, value);
	}

    /**
     * Memorises locally the given data modifier associated application package
     * name.
     * @param value Data modifier package name or <code>null</code>.
     */
    public final void setPackageName(String value)
    {
        this.packageName = value;
    }

    /**
     * Memorises locally the given data modifier associated broadcast action.
     * @param value Broadcast action name or <code>null</code>.
     */
    public final void setBroadcastAction(String value)
    {
        this.broadcastAction = value;
    }

    /**
     * Parses the data modifier hint mode preference and memorises it in local attribute.
     * Out of range values select the first mode.
     * @param key The preference key.
     * @param value The preference value.
     * @throws BackupException In case the integer value cannot be determined.
     */
    public final void parseDisplayMode(String key, String value)
            throws BackupException
    {
    	int v = parseInt(key, value);
    	// An out-of-range value falls back to index 0, so 5 or -1 gives HintAndText.
    	if (v < 0 || v >= HintMode.values().length)
    		v = 0;

    	displayMode = HintMode.values()[v];
    }

    /**
	 * Creates a data modifier from the parsed values.
	 * @param activate If <code>true</code> the parsed data modifier is stored as active, else not active.
	 * @return <code>true</code> on success, <code>false</code> if name or command is missing
	 * or the command is invalid.
	 */
    public final boolean saveModifier(boolean activate)
    {
    	// Fields are not cleared after saving, so values carry over to the next modifier unless
    	// they are parsed again.
    	if (name == null || command == null)
    		return false;

    	// The item is created as a default. setActive below decides its final active state.
    	DataModifier dm = modifierList.createItem(name, packageName, true);
    	
    	dm.setAutoSubmit(this.autoSubmit);
    	dm.setEnabled(this.enabled);
    	dm.setCharset(this.charset);
    	dm.setAddEnter(this.addEnter);
    	dm.setBroadcastAction(this.broadcastAction);
    	dm.setDisplayMode(displayMode);
    	dm.setStopOnMatch(this.stopOnMatch);
    	
    	if (!dm.trySetPattern(command))
    	{
    		TApplication.logW("Invalid command " + command);
    		return false;
    	}
    	
    	// Set the active state
		modifierList.setActive(dm, activate);

    	return true;
    }
}
