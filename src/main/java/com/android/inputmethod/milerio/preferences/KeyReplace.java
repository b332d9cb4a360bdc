/*
 * One entry of the scan-key replacement list: a key and its ReplacementType, kept as a JSON object
 * with the fields key and replacementType. It also holds two display labels, which only toString
 * reads.
 */
package com.android.inputmethod.milerio.preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyReplace
{
	private String			m_sKey;
	private ReplacementType m_replacementType;
	private String[] 		m_asReplacementTypeLabels;
	
	public KeyReplace(String sKey, ReplacementType replType)
	{
		setKey(sKey);
		setReplacementType(replType);
		// Labels default to two empty strings so toString has both indexes to read.
		String[] sLabels = {"", ""};
		setReplacementTypeLabels(sLabels);
	}

	KeyReplace(JSONObject jsonKey)
	{
		String sEmpty = "";
		String[] sLabels = {sEmpty, sEmpty};
		setReplacementTypeLabels(sLabels);

		// If a field is missing or not a string, the exception is printed and the entry keeps a
		// null key or type.
		try
		{
			setKey(jsonKey.getString("key"));
			setReplacementType(ReplacementType.valueOf(jsonKey.getString("replacementType")));
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Label 0 is shown for AddToContextMenu and label 1 for any other type; for example, key
		// "Enter" with labels {"Menu","Replace"} and type AddToContextMenu gives "Enter - Menu".
		return getKey() + " - " + ((m_replacementType == ReplacementType.AddToContextMenu) ? m_asReplacementTypeLabels[0] : m_asReplacementTypeLabels[1]);
	}

	JSONObject getJSONObject()
	{
		JSONObject jsonKey = new JSONObject();
		try
		{
			jsonKey.put("key", getKey());
			// Written with toString, which the JSON constructor reads back with valueOf.
			jsonKey.put("replacementType", getReplacementType().toString());
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
		return jsonKey;
	}
	
	/**
	 * @return the m_sKey
	 */
	public String getKey()
	{
		return m_sKey;
	}

	public void setKey(String sKey)
	{
		this.m_sKey = sKey;
	}

	/**
	 * @return the m_replacementType
	 */
	public ReplacementType getReplacementType()
	{
		return m_replacementType;
	}

	public void setReplacementType(ReplacementType replacementType)
	{
		this.m_replacementType = replacementType;
	}

	public String[] getReplacementTypeLabels()
	{
		return m_asReplacementTypeLabels;
	}

	public void setReplacementTypeLabels(String[] asLabels)
	{
		this.m_asReplacementTypeLabels = asLabels;
	}
	
}
