package com.milerio.bluepiano.barcodekbd.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.ParseResult;
import com.milerio.bluepiano.barcodekbd.BluePianoCameraConfiguration;
import com.milerio.bluepiano.barcodekbd.notify.BluePianoNotifier;
import com.milerio.bluepiano.barcodekbd.notify.MessageType;
import com.milerio.bluepiano.barcodekbd.shortcut.ViewMode;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.ArrayList;

/**
 *  Lists the text shortcuts and lets the user add new ones.
 *
 */
public class BluePianoTextShortcutListActivity extends ListActivity {

	/* External objects */

    /** The logger. */
	static Logger log = LoggerFactory.getLogger("ACME " + BluePianoTextShortcutListActivity.class.getSimpleName());

	Dialog dialog;

	/* Internal objects */

    /** Configuration store. */
	CameraConfiguration shortcutStore;

    /** arrayList shortcuts: */
	ArrayList shortcuts;

    /** Adapter for handling custom list items. */
	ShortcutAdapter adapter;

    /** The phrase input. */
	EditText phraseInput;

    /** The text input. */
	EditText textInput;

    /** The check box. */
	CheckBox checkBox;


    /**
     * Used by AddShortcutConfirmListener to tell the user why a shortcut was rejected.
     */
    BluePianoNotifier settings;

    /** The pending index. */
	int pendingIndex;

    /** An enum indicating the origin of the Activity call.  */
	ViewMode origin = ViewMode.KEYBOARD;

    /** The context. */
	Context context;

	/**
	 * Called by the Android system: created
	 */
	@Override
    protected void onCreate(final Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

		context = this.getApplicationContext();
		settings = new BluePianoNotifier(context, 0);

		// Loads info about the origin Activity.
		final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // If the extras exist but lack this key, origin becomes null instead of keeping
            // KEYBOARD.
            origin = (ViewMode) extras.get("BLUEPIANO_ACTIVITY_START_FROM");
        }

        this.setContentView(LayoutResourceIds.shortcut_list_activity);

        // Loads single item in layout, but multiple items on screen via the adapter.
        // The 'shortcuts' list starts empty; it is filled from the store in onResume().
        this.shortcutStore = BluePianoCameraConfiguration.getBluePianoInstance();
        // AddShortcutConfirmListener appends new entries to this list directly and then calls
        // adapter.notifyDataSetChanged().
        this.shortcuts = new ArrayList();
        this.adapter = new ShortcutAdapter( this,
        		this,
                LayoutResourceIds.shortcut_list_item,
                this.shortcuts);

		// Connect to the "add" button at the bottom ...
        final Button addButton = (Button) super.findViewById(IdRes.add_shortcut_button);

		// ... which opens a dialog to enter a new shortcut.
		addButton.setOnClickListener(new AddShortcutClickListener(this));

        // Connect ListViewAdapter to the listView.
		this.setListAdapter(this.adapter);
    }

	/**
	 * Called by the Android system: resumed.
     * Reloads the shortcuts from the store.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Clear before adding, so coming back to this screen does not list the stored shortcuts
        // twice.
        this.adapter.clear();
        this.adapter.addAll(((BluePianoCameraConfiguration) this.shortcutStore).getTextShortcuts());
        this.adapter.notifyDataSetChanged();
    }

	@Override
	protected void onPause() {
		// Shortcuts added in the dialog are written to the store only here, when the activity
		// pauses.
		super.onPause();

		((BluePianoCameraConfiguration) this.shortcutStore).saveTextShortcuts(this.adapter.getItems());
	}

	/** True when the phrase parses as a key script; otherwise the user is told why not. */
	final boolean validatePhrase(final String phrase) {
		if (KeyScript.fromString(phrase).getStatus() == ParseResult.OK) {
			return true;
		}
		settings.alertUser(getString(StringRes.shortcut_error_format), MessageType.ERROR);
		return false;
	}

}
