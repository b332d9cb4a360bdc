package com.milerio.android.barcodekbd.datamodifier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import com.milerio.android.AppInfo;
import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

/**
 * Lists data modifiers in one preference category per package. It edits a copy of the configured
 * list and saves that copy after every editor result.
 */
public class DataModifierListEditor extends PreferenceActivity implements DataModifierListener
{
	static Logger logger = LoggerFactory.getLogger("TEC-IT DataModifierListEditor");
	
	// Instance representing the edited modifier list (working copy)
	DataModifierList modifierList;

	// Selected data modifier
	DataModifierPreference selectedPreference;
	
	// ListView instance
	private ListView listView;
	
	// Root preference screen
	private PreferenceScreen preferenceScreen;
	
	// Editor Activity state
	private boolean resumed = false;

	/*
	 * Activity handlers
	 */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set layout
		super.setContentView(LayoutResourceIds.datamodifier_list);

		// Obtain reference to ListView
		listView = (ListView)super.findViewById(android.R.id.list);

		// Register context menu
		super.registerForContextMenu(listView);

		// Register listener for the button
		((Button)super.findViewById(IdRes.list_editor_button)).setOnClickListener(
				new ResetSelectionClickListener(this));

		// Create and assign preference screen
		preferenceScreen = super.getPreferenceManager().createPreferenceScreen(this);
		// The screen must be assigned before the loop below, because getPackageCategory looks
		// categories up in preferenceScreen.
		super.setPreferenceScreen(preferenceScreen);
		
		// Make a working copy of the current modifier list
		modifierList = CameraConfiguration.getInstance().getDataModifier().copy();
		
		// Create and populate preference view from data modifier list
		for(int i = 0; i < modifierList.size(); i++)
		{
			// Each modifier goes into the category keyed by its package name, which is created on
			// first use.
			DataModifier dm = modifierList.getItem( i );
			
			// Create a preference for each data modifier
			DataModifierPreference p = new DataModifierPreference(this, this, dm);
			
			// Add to the category list
			getPackageCategory(dm.getPackageName()).addPreference(p);
		}
		
		// Restore selection status
		restoreSelection(savedInstanceState);
	}

	/**
	 * Starts loading the application cache and registers the list listener.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Start application cache loading
		ApplicationCache.load(this);

		// Add event listener to modifierList
		modifierList.addListener(this);		
		// onActivityResult runs before onResume when the editor returns, so it reads this flag to
		// register the listener only for its own duration.
		resumed = true;
	}
	
	/**
	 * Unregisters the list listener.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Remove event listener from modifierList
		modifierList.removeListener(this);
		resumed = false;
	}

	/**
	 * Handles the results returned by the DataModifier editor screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only react to the Editor results
		if (requestCode != 1)
			return;

		// Re-register listener if needed
		if (!resumed)
			modifierList.addListener(this);
		
		// Result code 1 is the deletion request set by the editor's finish listeners. Every other
		// code, including the default when the editor simply finishes, takes the save path.
		if (resultCode != 1)
		{
			// Save results
			final SharedPreferences sp = getPreferenceManager().getDefaultSharedPreferences(this);
			// The editor passes its values back through the default shared preferences, the same
			// store editSelectedModifier filled before starting it.
			final String name = sp.getString("BARCODEKBD.DM_NAME", null);
			final String pkg = sp.getString("BARCODEKBD.DM_APP", null);
			
			DataModifier dm;
			// A selection that has a modifier means an edit. Otherwise the values describe a new
			// item.
			if (selectedPreference != null && selectedPreference.modifier != null)
			{
				// Existing modifier
				dm = selectedPreference.modifier;
				
				// A missing enabled key keeps the modifier's current default state.
				boolean oldActive = dm.isDefault();
				boolean active = sp.getBoolean("BARCODEKBD.DM_ENABLED", oldActive);
				
				// Change data modifier parameters
				dm.setName(name);
				
				// Update the item
				if (!modifierList.updateItem(dm, pkg, active) &&
					(active != oldActive))
				{
					// Only change active state
					modifierList.setActive(dm, active);
				}
				
			}
			else
			{
				// New insert
				final boolean active = sp.getBoolean("BARCODEKBD.DM_ENABLED", true);
				
				// Create new modifier
				dm = modifierList.createItem(name, pkg, active);
			}
			
			// Fill in the data modifier attributes
			DataModifierEditor.loadFromPreferences(sp, dm);
			
			// Update the current preference
			if (selectedPreference != null)
				selectedPreference.updateView();
		}
		else
		{
			// Delete the current modifier
			if (selectedPreference != null)
				modifierList.removeItem(selectedPreference.modifier);
		}

		// Save the result of edited list
		modifierList.save();

		// Remove listener from modifierList
		if (!resumed)
			modifierList.removeListener(this);
	}

	/*
	 * Saves the selected data modifier.
	 */

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Save selected modifier
		if (selectedPreference != null)
			outState.putString("dataModifierSelected", selectedPreference.modifier.getKey());
	}

	/*
	 * Restores the selected data modifier when the activity is re-created.
	 */
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Restore selection (if any)
		restoreSelection(savedInstanceState);
	}

	/*
	 * Dialog handlers
	 */
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		final String title = AppInfo.getInstance().getDeviceId();

		switch (id)
		{
		    // Application of the selected modifier is not installed
		    case 1:
		        return new AlertDialog.Builder(this)
		            .setTitle(title)
			    	.setCancelable(true)
			        .setMessage(getString(StringRes.datamodifier_app_not_installed) )
			        .setPositiveButton(android.R.string.ok, null)
			        .setNeutralButton(StringRes.datamodifier_app_not_installed_neutral, new ShowDialogClickListener(this))
			        .create();
	
		    // Delete confirmation
		    case 2:
		        return new AlertDialog.Builder(this)
		            .setTitle(title)
			    	.setCancelable(true)
			        .setMessage(getString(StringRes.datamodifier_delete_confirm) )
			        .setPositiveButton(android.R.string.ok, new DeleteClickListener(this))
			        .setNegativeButton(android.R.string.cancel, null)
			        .create();
	
			default:
				return super.onCreateDialog(id);
		}
	}

	/* 
	 * Internal implementation
	 */

	/**
	 * Restores the selected modifier (if any).
	 * @param savedInstanceState Activity Bundle (may be null).
	 * @return <code>false</code> if no Bundle is given, <code>true</code> otherwise.
	 */
	private boolean restoreSelection(Bundle savedInstanceState)
	{
		// The bundle is null on a fresh start, and the selection then stays empty.
		if (savedInstanceState == null)
			return false;
	
		// Restore selected data modifier
		String modifierKey = savedInstanceState.getString("dataModifierSelected");
		
		// An unknown or missing key leaves selectedPreference unchanged.
		DataModifier dm = modifierList.findByName(modifierKey);
		if (dm != null)
			selectedPreference = findModifierPreference(dm);
		
		return true;
	}

	/**
	 * Finds a data modifier preference in preference screen.
	 * @param modifier Data modifier reference to find.
	 * @return Reference to the corresponding data modifier preference or <code>null</code>
	 * if the modifier is not found (should not happen normally).
	 */
	private DataModifierPreference findModifierPreference(DataModifier modifier)
	{
		// This finds the preference only if it was keyed with modifierKey for this same modifier
		// instance.
		final String key = modifierKey(modifier);
		
		// Check existence of the modifier
		final PreferenceCategory pkgCat = getPackageCategory(modifier.getPackageName());
		// The search covers only the modifier's own package category. getPackageCategory creates
		// that category if it is missing, so a lookup can add an empty category to the screen.
		final DataModifierPreference dmp = (DataModifierPreference) pkgCat.findPreference(key);
		
		if (dmp == null)
			Log.w("DatgaModifierListEditor", "Unknown data modifier " + modifier);
		
		return dmp;
	}

	/**
	 * Builds the key associated to an data modifier.
	 * @param dm Data modifier.
	 * @return Key associated to the given data modifier.
	 */
	static String modifierKey(final DataModifier dm)
	{
		// DataModifier does not override hashCode, so the key reflects object identity: a copy of
		// a modifier gets a different key, for example "DM:1234" against "DM:5678".
		return "DM:" + dm.hashCode();
	}

    /**
     * Obtains the preference category associated to a given package name. If the
     * category does not exist, a new one is created.
     * 
     * @param packageName
     *            Package name (can be empty).
     * @return Preference category associated with the given package name.
     */
	private PreferenceCategory getPackageCategory(String packageName)
	{
		// Lookup existing category
		PreferenceCategory pkgCat = (PreferenceCategory)preferenceScreen
			.findPreference("PKG:" + packageName);
		
		// The category key is "PKG:" plus the package name, so the all-applications category is
		// "PKG:".
		if (pkgCat == null)
		{
			int resId;
			String title = null;
			
			// packageName must not be null. DataModifier turns a null package into "".
			if (packageName.length() == 0)
				resId = StringRes.datamodifier_category_all;				// Any application
			else
			{
				resId = StringRes.datamodifier_category_app;			// Specific application
				// The application cache may still be loading or hold an older snapshot. In that
				// case the title falls back to the bare package name and keeps it, since the title
				// is set only when the category is created.
				AppDescriptor entry = ApplicationCache.getInstance().
					getCache().findByPackage(packageName);
				
				if (entry != null)
					// Use the app descriptive label
					title = entry.getLabel() + " (" + packageName + ")";
				else
					// Unknown app, use package name
					title = packageName;
			}
			
			pkgCat = new PreferenceCategory(this);
			pkgCat.setKey("PKG:" + packageName);
			// title stays null for the all-applications category.
			pkgCat.setTitle(getString(resId, title));
			preferenceScreen.addPreference(pkgCat);
		}
		
		return pkgCat;
	}

    /*
     * (non-Javadoc)
     * @see com.milerio.android.barcodekbd.datamodifier.DataModifierListener#onDefaultSet (com.milerio.android.barcodekbd.datamodifier.DataModifier)
     */
	@Override
	public final void onDefaultSet(DataModifier modifier)
	{
		// Refreshes the check state from the modifier. Nothing happens if no preference matches.
		DataModifierPreference dmp = findModifierPreference(modifier);
		if (dmp != null)
		{
			dmp.setChecked(modifier.isDefault());
			dmp.updateView();
		}
	}

    /*
     * (non-Javadoc)
     * @see com.milerio.android.barcodekbd.datamodifier.DataModifierListener#onItemStateChanged (com.milerio.android.barcodekbd.datamodifier.DataModifier,
     * boolean)
     */
	@Override
	public final void onItemStateChanged(DataModifier modifier, boolean active)
	{
		if (active)
			// Remove from list
			onItemRemoved(modifier);
		else
			// Add to list
			onItemAdded(modifier);
	}

    /*
     * (non-Javadoc)
     * @see com.milerio.android.barcodekbd.datamodifier.DataModifierListener#onItemAdded (com.milerio.android.barcodekbd.datamodifier.DataModifier)
     */
	@Override
	public final void onItemAdded(DataModifier dm)
	{
		// Create a preference for each item
		DataModifierPreference p = new DataModifierPreference(this, this, dm);
		
		// Add to the category list
		getPackageCategory(dm.getPackageName()).addPreference(p);
		
		// Select inserted preference
		selectedPreference = p;
	}

    /*
     * (non-Javadoc)
     * @see com.milerio.android.barcodekbd.datamodifier.DataModifierListener#onItemRemoved (com.milerio.android.barcodekbd.datamodifier.DataModifier)
     */
	@Override
	public final void onItemRemoved(DataModifier dm)
	{
		// Remove preference for the item
		PreferenceCategory cat = getPackageCategory(dm.getPackageName());
		if (cat != null)
		{
			DataModifierPreference preference = findModifierPreference(dm);
			if (preference != null)
				cat.removePreference(preference);
		}
	}

    /*
     * (non-Javadoc)
     * @see com.milerio.android.barcodekbd.datamodifier.DataModifierListener#onDefaultRemoved (java.lang.String)
     */
	@Override
	public final void onDefaultRemoved(String packageName)
	{
		// Remove category for the package name
		PreferenceCategory cat = getPackageCategory(packageName);
		// Removes the package's whole category, along with every modifier preference it holds.
		if (cat != null)
			preferenceScreen.removePreference(cat);
	}

	/**
	 * Opens the data modifier editor for the selected modifier, or for a new
	 * modifier when nothing is selected.
	 * @param editor List editor instance.
	 */
	static void editSelectedModifier(DataModifierListEditor editor)
	{
		// Warn when the application of the selected modifier is not installed
		if (editor.selectedPreference != null && editor.selectedPreference.modifier != null)
		{
			// An empty package means all applications, so no install check applies.
			String packageName = editor.selectedPreference.modifier.getPackageName();
			// The cache starts empty until the loader thread finishes, so this dialog can also
			// appear for an installed application.
			if (packageName.length() > 0 &&
				ApplicationCache.getInstance().getCache().findByPackage(packageName) == null)
			{
				editor.showDialog(1);
				return;
			}
		}
		
		DataModifier dm;
		boolean isNew;
		if (editor.selectedPreference != null)
		{
			// Edit the selected modifier
			dm = editor.selectedPreference.modifier;
			isNew = false;
		}
		else
		{
			// Create a new modifier
			dm = DataModifier.forInput(editor.getString(StringRes.datamodifier_new_name));
			isNew = true;
		}
		
		// Pass the modifier attributes to the editor through the preferences
		DataModifierEditor.saveToPreferences(editor.getPreferenceManager().getDefaultSharedPreferences(editor), dm);
		boolean canDelete = editor.modifierList.isValid(dm);
		
		Intent intent = new Intent(editor, DataModifierEditor.class);
		intent.putExtra("DM_PARAM_IS_NEW", isNew);
		intent.putExtra("DM_PARAM_CAN_DELETE", canDelete);
		// Request code 1 is the only one onActivityResult handles.
		editor.startActivityForResult(intent, 1);
	}
}
