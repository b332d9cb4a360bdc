/*
 * Wraps the keyboard's DefaultedPreferences in typed getters and setters, each with its own
 * default value, and keeps one process-wide instance. createInstance must run once before
 * getInstance, and createIfNotExist covers both cases. The scan-key replacement list is stored as
 * a JSON array string of KeyReplace objects. The external action settings are stored as strings. A
 * changed action string is also pushed into the shared ComponentInfoAdmin, whose store resolves
 * component keys to entries.
 */
package com.android.inputmethod.milerio.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.milerio.android.barcodekbd.R;
import com.milerio.android.componentinfo.ComponentEntry;
import com.milerio.android.componentinfo.ComponentInfoAdmin;
import com.milerio.android.componentinfo.ComponentInfoStore;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.ParseUtils;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardConfiguration
{
	/** Whether the external action key uses an action string of its own. */
	public enum ActionType
	{
		NONE,
		CUSTOM
	}
	
	protected static Logger logger = LoggerFactory.getLogger("TEC-IT " + KeyboardConfiguration.class.getSimpleName());
	
	/**
	 * Set once by createInstance; a second call throws instead of replacing it.
	 */
	private static KeyboardConfiguration s_instance;
	
	private DefaultedPreferences 	m_preferences;
	private ComponentInfoAdmin 		m_componentAdmin;

	public static KeyboardConfiguration createInstance(Context ctx)
	{
		if (s_instance != null) {
			throw new IllegalStateException("Internal Error: KeyboardConfiguration instance created more than once!");
		}

		DefaultedPreferences preferences = new DefaultedPreferences(ctx);
		s_instance = new KeyboardConfiguration(preferences);
		return s_instance;
	}

	public static KeyboardConfiguration getInstance()
	{
		if (s_instance == null) {
			// Thrown when used before createInstance, so callers fail at once rather than with a
			// later null access.
			throw new NullPointerException("Internal Error: KeyboardConfiguration instance must be created before use!");
		}
		
		return s_instance;
	}
	
	public KeyboardConfiguration(DefaultedPreferences preferences)
	{
		m_preferences = preferences;
		m_componentAdmin = ComponentInfoAdmin.getInstance();
	}

	public static KeyboardConfiguration createIfNotExist(Context ctx)
	{
		return s_instance == null ? createInstance(ctx) : getInstance();
	}
	
	public boolean isScanKeyVisibleNextToSpaceBar()
	{
        return m_preferences.getBooleanOrDefault(PreferencesFilterKeyboard.PREF_SCAN_KEY_LEFT_OF_SPACEBAR, Boolean.TRUE);
	}

	public boolean isScanKeyMicrophoneVisible()
	{
        return m_preferences.getBooleanOrDefault(PreferencesFilterKeyboard.PREF_SCAN_KEY_LEFT_OF_MICROPHONE, Boolean.TRUE);
	}

	/**
	 * Returns an empty list for an unset or empty preference. If parsing fails part way, the
	 * entries read before the failure are kept; for example, a bad third element leaves two.
	 */
	public ArrayList getScanKeyReplaceList()
	{
		ArrayList replList = new ArrayList();
        
        String stringListRepl = m_preferences.getString(PreferencesFilterKeyboard.PREF_SCAN_KEY_REPLACES_KEY, "");
        
        if (stringListRepl.length() == 0) return replList;
        
		try
		{
			JSONArray jsonRepl = new JSONArray(stringListRepl);

			for (int i = 0; i < jsonRepl.length(); i++)
			{
				JSONObject jsonKey = jsonRepl.getJSONObject(i);
				replList.add(new KeyReplace(jsonKey));
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}

		return replList;
	}

    public String getScanKeyReplaceListAsString() {
        ArrayList replaceKeysList = getScanKeyReplaceList();
        StringBuilder stringListReplaceKeys = new StringBuilder();
        boolean bFirst = true;
        Iterator it = replaceKeysList.iterator();
        while (it.hasNext()) {
            KeyReplace repl = (KeyReplace)it.next();
            // The separator goes before every key but the first, so keys a and b give "a, b" and
            // an empty list gives "".
            if (bFirst)
                bFirst = false;
            else
                stringListReplaceKeys.append(", ");

            stringListReplaceKeys.append(repl.getKey());
        }

        return stringListReplaceKeys.toString();
    }

	/**
	 * Replaces the stored list as a whole with a JSON array of each entry's getJSONObject, in list
	 * order; the list must hold only KeyReplace objects, or the cast fails.
	 */
	public void setScanKeyReplaceList(ArrayList replList)
	{
		JSONArray jsonRepl = new JSONArray();

		Iterator it = replList.iterator();
		while (it.hasNext())
		{
			KeyReplace repl = (KeyReplace) it.next();
			JSONObject jsonKey = repl.getJSONObject();
			jsonRepl.put(jsonKey);
		}
        
        m_preferences.putAsString(PreferencesFilterKeyboard.PREF_SCAN_KEY_REPLACES_KEY, jsonRepl.toString());
	}

	public boolean isSettingsKeySuggestionStripVisible()
	{
        return m_preferences.getBooleanOrDefault(PreferencesFilterKeyboard.PREF_SETTINGS_KEY_SUGGESTIONS_STRIP, Boolean.TRUE);
	}

	public boolean isTextShortcutKeySuggestionStripVisible()
	{
        return m_preferences.getBooleanOrDefault(PreferencesFilterKeyboard.PREF_TEXT_SHORTCUTS_KEY_SUGGESTIONS_STRIP, Boolean.TRUE);
	}

	public boolean showSuggestionBarInNumericKeyboard()
	{
        return m_preferences.getBooleanOrDefault(PreferencesFilterKeyboard.PREF_SUGGESTION_BAR_NUMERIC_KEYBOARD, Boolean.TRUE);
	}

	public int touchNoiseThresholdTime()
	{
		return m_preferences.getIntegerOrDefault(PreferencesFilterKeyboard.PREF_TOUCH_NOISEFILTER_TIME, Integer.valueOf(0));
	}

	public int touchNoiseThresholdDistance()
	{
		return m_preferences.getIntegerOrDefault(PreferencesFilterKeyboard.PREF_TOUCH_NOISEFILTER_DISTANCE, Integer.valueOf(2));
	}
    
    public int touchNoiseThresholdDistancePx() {
        Resources r = m_preferences.getContext().getResources();
        // The stored distance is in millimetres. applyDimension scales it by the screen's x dpi
        // over 25.4 and the cast truncates, so the default 2 on a 160 dpi screen gives 2 × 160 /
        // 25.4 ≈ 12.6, returned as 12.
        int thresholdDistInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, touchNoiseThresholdDistance(), r.getDisplayMetrics());
        return thresholdDistInPx;
    }

	public boolean isSoftKeyboardAlwaysVisible()
	{
		return m_preferences.getBooleanOrDefault(PreferencesFilterKeyboard.PREF_SHOW_SOFTKEYBOARD_ALWAYS, false);
	}
	
	public boolean isSwipeKeyboardEnabled()
	{
		return m_preferences.getBooleanOrDefault(PreferencesFilterKeyboard.PREF_ENABLE_SWIPE_KEYBOARD, true);
	}

	public boolean isSwipeScanEnabled()
	{
		return m_preferences.getBooleanOrDefault(PreferencesFilterKeyboard.PREF_ENABLE_SWIPE_SCAN, true);
	}

	public boolean isSwipeClearTextEnabled()
	{
		return m_preferences.getBooleanOrDefault(PreferencesFilterKeyboard.PREF_ENABLE_SWIPE_CLEAR_TEXT, false);
	}
	
	public ActionType getExternalActionType()
	{
		String s = m_preferences.getString(PreferencesFilterKeyboard.PREF_EXTERNAL_ACTION_TYPE, "");
		// An unset value reaches ParseUtils as "", with NONE passed as the fallback.
		return ParseUtils.parseEnum(ActionType.class, s, ActionType.NONE);
	}
	
	public boolean isExternalActionEnabled()
	{
        return getExternalActionType() != ActionType.NONE;
	}
	
	public boolean setExternalActionType(ActionType eType)
	{
        // Stores the enum name, the form getExternalActionType parses back.
        return m_preferences.putAsString(PreferencesFilterKeyboard.PREF_EXTERNAL_ACTION_TYPE, eType.name());
	}

	public String getExternalActionString()
	{
		// When no string is stored, the resource default from getExternActionString_Default is
		// returned.
		return m_preferences.getString(PreferencesFilterKeyboard.PREF_EXTERNAL_ACTION_STRING, getExternActionString_Default());
	}
	
	public String getExternActionString_Default()
	{
		return m_preferences.getContext().getString(R.string.external_action_actionstr_for_bcscanner);
	}
	
	public boolean setExternalActionString(String sActionString)
	{
        boolean changed = m_preferences.putAsString(PreferencesFilterKeyboard.PREF_EXTERNAL_ACTION_STRING, sActionString);
		// The component admin gets the new action only when the preference write reports a change.
		if (changed)
		{
			m_componentAdmin.setAction(sActionString);
		}
		
		logger.warn("+++ setExternalActionString:\n%s", m_componentAdmin);
		
		return changed;
	}

	public ComponentEntry getExternalActionComponentSelected()
	{
		logger.warn("+++ getExternalActionComponentSelected:\n%s", m_componentAdmin);
		return getExternalActionComponent(getExternalActionComponentKey());
	}
	
	public String getExternalActionComponentKey()
	{
		// Null when no component has been chosen; getExternalActionComponent handles that case.
		return m_preferences.getString(PreferencesFilterKeyboard.PREF_EXTERNAL_ACTION_COMPONENT, (String)null);
	}

	public boolean setExternalActionComponentKey(String sComponentKey)
	{
        return m_preferences.putAsString(PreferencesFilterKeyboard.PREF_EXTERNAL_ACTION_COMPONENT, sComponentKey);
	}

	/**
	 * Looks the key up in the admin's store. A null key, a miss or any Throwable from the lookup
	 * falls back to the store's first entry.
	 */
	public ComponentEntry getExternalActionComponent(String sComponentKey)
	{
		ComponentInfoStore componentList = m_componentAdmin.getStore();
		ComponentEntry comp = null;

		try
		{
			if (null != sComponentKey) {
				comp = componentList.findComponent(sComponentKey);
			}
		}
		catch (Throwable th)
		{
			logger.error("Error while creating external action from %s", th, sComponentKey);
		}
		
		if (null == comp) {
			comp = componentList.getFirst();
		}

		return comp;
	}
	
	public boolean isExternalActionComponentListLoaded()
	{
		// True once the admin's component store reports it has finished loading.
		return m_componentAdmin.getStore().isFinished();
	}
	
	
}
