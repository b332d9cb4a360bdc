/*
 * Holds the editable settings of the external action key: the action type, a custom action string,
 * the chosen component key and whether a loading wait is shown. These survive activity recreation
 * through a Parcel and are read from and written back to the KeyboardConfiguration singleton. A
 * state comes from loadStateFromConfiguration or loadState(Bundle), and init(Context) must follow
 * either way, because the context and the ComponentInfoStore are not parceled. loadComponentList
 * hands the current action string to that store. The store reports completion through onFinished,
 * which clears the wait flag and broadcasts BROADCAST_DATA_LOAD_FINISHED.
 */
package com.android.inputmethod.milerio.actionkey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.componentinfo.ComponentInfoListener;
import com.milerio.android.componentinfo.ComponentInfoStore;
import com.milerio.android.util.EnumNames;
import com.milerio.commons.logger.Logger;

class ViewStateExternalAction implements Parcelable, ComponentInfoListener
{
	/**
	 * Taken from the singleton, so KeyboardConfiguration.createInstance must have run before any
	 * instance is built; otherwise getInstance throws.
	 */
	private final KeyboardConfiguration 	m_config;
	
	/**
	 * Not parceled, so it stays null until init; onFinished needs it to send the broadcast.
	 */
	private Context							m_ctx;
	
	/**
	 * Action name of the broadcast sent from onFinished, qualified with this class.
	 */
	static final String     				BROADCAST_DATA_LOAD_FINISHED = EnumNames.qualifiedName(ViewStateExternalAction.class, "DATA_LOAD_FINISHED");
	private static final String     		FIELD_STATE 			= "FIELD_STATE";
	private static Logger					logger 					= ExternalActionActivity.logger;
	
	private KeyboardConfiguration.ActionType 			m_eActionType 			= KeyboardConfiguration.ActionType.NONE;
	private String							m_sCustomActionString 	= null;
	private String							m_sActionComponent;
	private ComponentInfoStore				m_componentInfoList;
	/**
	 * Starts true so the wait shows until the component store reports it is finished; it is
	 * parceled so a recreated screen keeps the same flag.
	 */
	private boolean							m_bShowLayoutWait 		= true;

	
	private ViewStateExternalAction()
	{
		m_config = KeyboardConfiguration.getInstance();
	}

	/**
	 * Used by CREATOR; the private constructor fetches the configuration before the fields are
	 * read back.
	 */
	ViewStateExternalAction(Parcel in)
	{
		this();
		readFromParcel(in);
	}
	
	static ViewStateExternalAction loadState(Bundle savedInstanceState)
	{
		// Gives null if saveState was never called on this bundle.
		return savedInstanceState.getParcelable(FIELD_STATE);
	}

	static ViewStateExternalAction loadStateFromConfiguration()
	{
		ViewStateExternalAction state = new ViewStateExternalAction();
		state.loadStateFromConfiguration(state.getConfig());
		return state;
	}
	
	void init(Context ctx)
	{
		m_ctx = ctx;
		// Passes this object as the listener, so the store's completion arrives in onFinished.
		m_componentInfoList = new ComponentInfoStore(m_ctx, this);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The field order here must match readFromParcel exactly; the boolean travels as an int, 1
		// or 0.
		dest.writeSerializable(m_eActionType);
		dest.writeString(m_sCustomActionString);
		dest.writeString(m_sActionComponent);
		dest.writeInt(m_bShowLayoutWait ? 1 : 0);
	}
	
	private void readFromParcel(Parcel in)
	{
		m_eActionType = (KeyboardConfiguration.ActionType) in.readSerializable();
		m_sCustomActionString = in.readString();
		m_sActionComponent = in.readString();
		m_bShowLayoutWait = in.readInt() != 0;
	}
	
	@Override
	public void onFinished()
	{
		// Cleared before the broadcast goes out, so code reacting to it finds the wait already
		// off.
		setLayoutWaitShown(false);
		Intent serviceIntent = new Intent(BROADCAST_DATA_LOAD_FINISHED);
		m_ctx.sendBroadcast(serviceIntent);
	}
	
	// ------------------------------------------------------------------------------------------
	private void loadStateFromConfiguration(KeyboardConfiguration config)
	{
		setActionType(config.getExternalActionType());
		setActionComponent(config.getExternalActionComponentKey());

		//---------------------------------------
		// Load action string
		//---------------------------------------
		switch (getActionType())
		{
		case CUSTOM:
			setCustomActionString(config.getExternalActionString());
			break;
		default:
			// For any type other than CUSTOM the custom string is seeded from the resource
			// default, so switching to CUSTOM later starts with that text rather than null.
			setCustomActionString(getActionStringDefault());
		}
	}
	
	void saveStateToConfiguration()
	{
		getConfig().setExternalActionType(getActionType());
		// Goes through getActionString, so for NONE an empty string is stored, not the custom text
		// kept in this object.
		getConfig().setExternalActionString(getActionString());
		getConfig().setExternalActionComponentKey(getActionComponent());
	}
	
	void saveState(Bundle savedInstanceState) 
	{
		savedInstanceState.putParcelable(FIELD_STATE, this);
	}

	void loadComponentList()
	{
		// For NONE this hands the store an empty action string.
		m_componentInfoList.setAction(getActionString());
	}
	
	KeyboardConfiguration.ActionType getActionType()
	{
		return m_eActionType;
	}

	void setActionType(KeyboardConfiguration.ActionType at)
	{
		m_eActionType = at;
	}
	
	boolean isActionEnabled()
	{
		return (m_eActionType != KeyboardConfiguration.ActionType.NONE);
	}
	
	String getCustomActionString()
	{
		return m_sCustomActionString;
	}
	
	void setCustomActionString(String sCustomActionString)
	{
		m_sCustomActionString = sCustomActionString;
	}
	
	String getActionString()
	{
		String sActionString;
		// Only CUSTOM yields the custom text; every other type, such as NONE, yields "".
		switch (m_eActionType)
		{
		case CUSTOM:
			sActionString = getCustomActionString();
			break;
		default:
			sActionString = "";
			break;
		}
		return sActionString;
	}
	
	String getActionStringDefault()
	{
		return getConfig().getExternActionString_Default();
	}
	
	String getActionComponent()
	{
		return m_sActionComponent;
	}
	
	void setActionComponent(String sActionComponent)
	{
		m_sActionComponent = sActionComponent;
	}
	
	ComponentInfoStore getComponentList()
	{
		return m_componentInfoList;
	}
	
	boolean isLayoutWaitShown()
	{
		return m_bShowLayoutWait;
	}

	void setLayoutWaitShown(boolean bShow)
	{
		m_bShowLayoutWait = bShow;
	}
	
	private KeyboardConfiguration getConfig()
	{
		return m_config;
	}
	
	/**
	 * Required by Parcelable; each instance it builds reads the fields in writeToParcel order and
	 * still needs init before use.
	 */
	public static final Creator<ViewStateExternalAction> CREATOR = new Creator<ViewStateExternalAction>()
	{
		@Override
		public ViewStateExternalAction createFromParcel(Parcel in)
		{
			return new ViewStateExternalAction(in);
		}

		@Override
		public ViewStateExternalAction[] newArray(int size)
		{
			return new ViewStateExternalAction[size];
		}
	};

}
