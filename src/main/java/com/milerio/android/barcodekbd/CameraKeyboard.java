/*
 * Input method built on LatinIME that adds barcode scanning to the keyboard. onCreate connects a
 * DataInputSender to a ScanDeviceWrapper and builds the option dialog list. Hardware trigger keys,
 * special key codes, swipes, dialog choices and the text-shortcut button turn into scan requests
 * or scan data. onStartInput picks the data modifier for the target package and hands it to the
 * input helper. onStartInputView may start a scan by itself when the field's hint or text matches
 * that modifier's pattern.
 */
package com.milerio.android.barcodekbd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.milerio.keyboard.SwipeReceiver;
import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.Base64Preferences;
import com.milerio.android.TApplication;
import com.milerio.android.activity.PasswordMode;
import com.milerio.android.activity.SettingsPasswordActivity;
import com.milerio.android.barcodekbd.activity.SettingsActivityOverride;
import com.milerio.android.barcodekbd.activity.TextShortcutListActivity;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.android.barcodekbd.datamodifier.ApplicationCache;
import com.milerio.android.barcodekbd.datamodifier.DataModifier;
import com.milerio.android.barcodekbd.datamodifier.DataModifierList;
import com.milerio.android.barcodekbd.datamodifier.HintMode;
import com.milerio.android.barcodekbd.preference.ModifierRule;
import com.milerio.android.barcodekbd.dialog.DialogWindowUtils;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.permission.AskPermissionManager;
import com.milerio.android.preference.BackupManager;
import com.milerio.android.util.NetworkUtils;
import com.milerio.android.vending.billing.activity.IabListActivity;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class CameraKeyboard extends LatinIME {

	protected static Logger logger = LoggerFactory.getLogger("TEC-IT CameraKeyboard");

	/*
	 * Members
	 */
	
	private AskPermissionManager permissionRequest = null;

	private DataInputSender inputHelper;
	private ScanDeviceWrapper scanDevice;
	/**
	 * Filled from settings in reloadConfiguration; the search key starts a scan only while it is
	 * true.
	 */
	private boolean scanRequested;
	/**
	 * Captured in launchTextShortcutList just before the shortcut list opens, and read back
	 * through getSelectedText.
	 */
	private CharSequence selectedText;
	CameraConfiguration settings;
	/**
	 * The modifier active for the current target package, possibly null. It decides the keyboard
	 * type and whether autoscan can fire.
	 */
	private DataModifier currentModifier;
	private DataModifierList dataModifierSet;
	private KeyboardConfiguration keyboardConfiguration;
	/**
	 * True while the editor belongs to this app, which suppresses autoscan in onStartInputView.
	 */
	protected boolean isOwnPackage;
	private LicenseInfo license;
	/**
	 * Holds PendingKeyAction entries in display order. Only active entries are shown, and dialog
	 * indexes count active entries only.
	 */
	private ArrayList dialogItems;
	private Base64Preferences passwordChecker;

	@Override
	public void onCreate() {
		super.onCreate();
		// Ensures the keyboard configuration exists before getInstance reads it further down.
		KeyboardConfiguration.createIfNotExist(this);
		BackupManager.getInstance().apply();
		
		inputHelper = DataInputSender.create(this);
		scanDevice = ScanDeviceWrapper.create(this);
		// The input helper gets the same scan device instance that the keyboard uses.
		inputHelper.setScanDevice(scanDevice);
		
		scanRequested = false;
		
		settings = CameraConfiguration.getInstance();
		passwordChecker = Base64Preferences.getInstance(this);
		
		keyboardConfiguration = KeyboardConfiguration.getInstance();
		isOwnPackage=false;
		
		license = ((TApplication)getApplication()).getLicenseManager();
		license.revalidate();

        ApplicationCache.load(this);
		
		// Order of entries: purchase first, then the base class items, then the dialog_options
		// array.
		dialogItems=new ArrayList();
		dialogItems.add(new PendingKeyAction(this, getResources().getString(StringRes.dialog_option_purchase), DialogAction.PURCHASE));
		// Calls super.getDialogOptionsItems() directly, because the override below reads
		// dialogItems, which is still being filled.
		for (CharSequence item : super.getDialogOptionsItems()) {
			// An item is tagged SCAN when it appears as a substring of the dialog_scan_options
			// string.
			if (this.getString(StringRes.dialog_scan_options).contains(item))
				dialogItems.add(new PendingKeyAction(this, item, DialogAction.SCAN));
			else
				dialogItems.add(new PendingKeyAction(this, item, DialogAction.OTHER));
		}
		// the first entry of the array opens the settings, the others have no own action
		String[] options = getResources().getStringArray(ArrayResourceIds.dialog_options);
		// The dialog_options array must have at least one entry.
		dialogItems.add(new PendingKeyAction(this, options[0], DialogAction.SETTINGS));
		for (int ix = 1; ix < options.length; ix++) {
			dialogItems.add(new PendingKeyAction(this, options[ix], DialogAction.OTHER));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		scanDevice.shutdown();
	}

	@Override
	public void setInputView(View view) {
		super.setInputView(view);
		// Autoscan is reapplied from the current preference each time a new input view is set.
		scanDevice.setAutoscanEnabled(settings.isAutoscanPreferred());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Trigger keys are consumed on both down and up. Key down forwards the event, and key up
		// resets the trigger time.
		if (scanDevice.handleKeyCode(keyCode)) {
			scanDevice.onHardwareKey(event);
			
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH && scanRequested) {
			scanDevice.requestScan(scanDevice.currentScanMode(), false);
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (scanDevice.handleKeyCode(keyCode)) {
			scanDevice.resetTriggerTime();
			
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
		// Code -15 scans with the current scan mode and -16 with the external action source. Every
		// other code goes to the base keyboard.
		switch (primaryCode) {
		case -15:
			scanDevice.requestScan(scanDevice.currentScanMode(), false);
			break;
			
		case -16:
			scanDevice.requestScan(ScanSource.EXTERNAL_ACTION, false);
			break;

		default:
			super.onCodeInput(primaryCode, x, y, isKeyRepeat);
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		// whichButton indexes the filtered list from getDialogOptionsItems, so inactive items are
		// skipped without counting. For example, if entry 0 is inactive, button 0 selects entry 1.
		// If nothing matches, the action stays OTHER and nothing happens.
		int ix = 0;
		int pendingKeyAction=DialogAction.OTHER;
		for (Iterator it = dialogItems.iterator(); it.hasNext();) {
			PendingKeyAction item = ((PendingKeyAction) it.next());
			if (!item.isActive())
				continue;
			if (ix==whichButton) {
				pendingKeyAction=item.mode;
				break;
			}
			ix++;
		}
		switch (pendingKeyAction) {
		case DialogAction.PURCHASE:
			// Purchasing needs a network; without one only a toast appears.
			if (!NetworkUtils.isNetworkConnected(this)) {
				Toast.makeText(this, StringRes.msg_no_network, Toast.LENGTH_SHORT)
				.show();
			} else {
				Intent i = new Intent(this, IabListActivity.class);
				// NEW_TASK is required because the activity is started from a service context, not
				// from an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			break;
		case DialogAction.SETTINGS:
			// When a password is stored, the password activity opens in ENTER_PASSWORD mode
			// instead of the settings.
			if (passwordChecker.hasStoredValue()) {
				Intent i = new Intent(this, SettingsPasswordActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra(SettingsPasswordActivity.modeKey,
						PasswordMode.ENTER_PASSWORD);
				startActivity(i);
			} else {
				super.launchSettings();
				if (permissionRequest != null)
					permissionRequest.resetCounter();
			}
			break;
		case DialogAction.SCAN:
			scanDevice.requestScan(scanDevice.currentScanMode(), false);
			break;
		default:
			break;
		}
	}

	@Override
	protected CharSequence[] getDialogOptionsItems() {
		// Two passes are made: the first counts active items to size the array, the second fills
		// it in the same order onClick counts.
		int count=0;
		for (PendingKeyAction item : (ArrayList<PendingKeyAction>)dialogItems) {
			if (!item.isActive())
				continue;
			count++;
		}
		CharSequence[] items = new CharSequence[count];
		count=0;
		for (PendingKeyAction item : (ArrayList<PendingKeyAction>)dialogItems) {
			if (!item.isActive())
				continue;
			items[count]=item.text;
			count++;
		}
		return items;
	}

	@Override
	protected Class getSettingsActivityClass() {
		return SettingsActivityOverride.class;
	}

	@Override
	public void onStartInput(EditorInfo info, boolean restarting) {
		super.onStartInput(info, restarting);
		isOwnPackage = (getPackageName().equals(info.packageName));
		dataModifierSet = settings.getDataModifier();
		// The modifier is null when no modifier set is configured; otherwise it is looked up by
		// the editor's package name.
		currentModifier = dataModifierSet !=null? dataModifierSet.getActive(info.packageName): null;
		inputHelper.setDataModifier(currentModifier);
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		((TApplication) getApplication()).getLicenseState().refresh();
		if (isOwnPackage || settings==null || !settings.isAutoscanPreferred() 
				|| currentModifier==null || !currentModifier.isStopOnMatch() 
				|| scanDevice.isScanRequested()) {
			// disabled for own input
			// disabled if autoscan preference off
			// disabled if no current modifier
			// disabled if auto stop option off
			// disabled while a scan is running
		} else {
			// autoStop function enabled, test if to fire a scan
			boolean mustStart=false;
			InputConnection connection = getCurrentInputConnection();
			// A missing connection or missing extracted text leaves text null, so neither match
			// below can start a scan.
			ExtractedText extracted = connection!=null?connection.getExtractedText(new ExtractedTextRequest(), 0):null;
			CharSequence currentText=extracted!=null?extracted.text:null;
            String text = currentText != null ? currentText.toString() : null;
			HintMode dt = currentModifier.getDisplayMode();
			String rx=currentModifier.getBroadcastAction();
			{
				CharSequence hintText = info.hintText;
				// A null pattern is replaced by an empty one so that matches() never receives
				// null.
				rx=rx==null?"":rx;
				// The hint is tested only for Hint or HintAndText modes, and only on an empty
				// field. matches() requires the whole hint to fit the pattern.
				if ((dt==HintMode.Hint || dt==HintMode.HintAndText) && (text==null || text.isEmpty())
						&& hintText!=null)
					mustStart=hintText.toString().matches(rx);
			}
			// The text result is used only when the hint did not already decide. For example, in
			// HintAndText mode with an empty field, a hint of "Serial" and a pattern of
			// "Serial.*", the hint alone starts the scan.
			boolean textMatches=(dt==HintMode.Text || dt==HintMode.HintAndText) && 
                    text != null && text.matches(rx);
			if (!mustStart) {
				mustStart=textMatches;
			}
			if (mustStart) {
				scanDevice.requestScan(scanDevice.currentScanMode(), true);
			}
		}
		// Permissions are checked only on a fresh start. The manager is kept for onClick to reset
		// its counter.
		if (!restarting) {
			permissionRequest = AskPermissionManager.getInstance(this, 2);
			permissionRequest.checkPermissions();
		}
	}
	
	@Override
	protected void reloadConfiguration() {
		// Rereads the autoscan flag that gates the search-key scan and reloads the scan device
		// settings.
		this.scanRequested = settings.isAutoScanEnabled();
		scanDevice.reloadSettings();
	}

	@Override
	protected int getKeyboardType() {
		// Without a modifier the default keyboard type 0 is used. The Enter variants are one above
		// the plain ones: Alphabetic 1/0, Symbols 6/5.
		if (currentModifier==null) {
			return 0;
		}
		switch (currentModifier.getCharset()) {
		case Alphabetic:
			return currentModifier.isAddEnter()?1:0;
		case Symbols:
			return currentModifier.isAddEnter()?6:5;
		case Numeric:
			return 9;
		default:
			return 0;
		}
	}

	public final DataInputSender getInputHelper() {
		return this.inputHelper;
	}

	public final ScanDeviceWrapper getScanDevice() {
		return this.scanDevice;
	}

	/**
	 * Package-private accessor for the text captured when the shortcut list was opened.
	 */
	final CharSequence getSelectedText() {
		return selectedText;
	}

	@Override
	public void onTextShortcutButtonClicked() {
		// With no selected shortcut, the shortcut list opens instead.
		ModifierRule rule = settings.getSelectedShortcut();
		
		if (rule != null) {
			// With auto start on, a confirmation dialog with a checkbox is shown. The listener
			// receives both the checkbox and the rule.
			if (settings.isAutoStartEnabled()) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle(StringRes.text_shortcut_dialog_title);
				adb.setMessage(StringRes.text_shortcut_dialog_message);

				LinearLayout wrapper = new LinearLayout(this);
				// Converts 16 dp into pixels for the horizontal padding.
				int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
				wrapper.setPadding(pixel, 0, pixel, 0);

				CheckBox checkbox = new CheckBox(this);
				checkbox.setText(StringRes.text_shortcut_dialog_checkbox);

				wrapper.addView(checkbox);

				adb.setView(wrapper);
				adb.setPositiveButton(StringRes.dialog_ok, new CheckBoxClickListener(this, checkbox, rule));
				adb.setNegativeButton(StringRes.dialog_cancel, null);

				AlertDialog alert = adb.create();
				// The dialog is bound to the keyboard's window token because the input method has
				// no activity window of its own.
				DialogWindowUtils.attachDialogToken(alert, getWindowToken());
				alert.show();
			} else {
				// Without auto start, the rule text is sent at once as scan data, with the
				// keystroke flag taken from rule.isSelected().
				RawScanData txtData = RawScanData.create(rule.getRule(), null);
				txtData.setCustomField("QUICKTEXT_USE_KEYSTROKES", 
						rule.isSelected());
				
				ScanDataBroadcast.sendScanData(this, txtData);
			}
		} else {
			launchTextShortcutList();
		}
	}

	@Override
	public void onTextShortcutButtonLongClicked() {
		// A long click always opens the list, even when a shortcut is selected.
		launchTextShortcutList();
	}

	@Override
	public boolean onEvaluateInputViewShown() {
		// The configuration can force the soft keyboard visible even when the base class would
		// hide it.
		boolean idDev=keyboardConfiguration.isSoftKeyboardAlwaysVisible();
		boolean sup=super.onEvaluateInputViewShown();
		return idDev||sup;
	}

	@Override
	public void onSwipeReceived(SwipeReceiver.ACTION swipe) {
		switch (swipe) {
		case TopToBottom:
			if (keyboardConfiguration.isSwipeScanEnabled()) {
				scanDevice.requestScan(scanDevice.currentScanMode(), false);
			}
			break;
		case BottomToTop:
			if (keyboardConfiguration.isSwipeClearTextEnabled()) {
				inputHelper.clearComposing();
			}
			break;
		default:
			break;
		}
		// The base swipe handling still runs after the scan or clear action.
		super.onSwipeReceived(swipe);
	}

	@Override
	public void onWindowShown() {
		// The license is revalidated only when its expiry is no longer valid.
		if(!LicenseInfo.isValid(license.getExpiry())){
			license.revalidate();
		}
		
	}
	
	private void launchTextShortcutList() {
		// The selection is captured and copyPending is set before the activity starts. CLEAR_TASK
		// together with NEW_TASK launches it in a fresh task.
		this.selectedText = getCurrentInputConnection().getSelectedText(0);
		inputHelper.copyPending=true;
		
		Intent i=new Intent(getApplicationContext(), TextShortcutListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
		
}
