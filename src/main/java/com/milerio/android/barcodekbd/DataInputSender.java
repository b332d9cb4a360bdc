package com.milerio.android.barcodekbd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.milerio.android.TApplication;
import com.milerio.android.barcodekbd.datamodifier.DataModifier;
import com.milerio.android.barcodekbd.keys.ClipboardCommand;
import com.milerio.android.barcodekbd.keys.CommandAction;
import com.milerio.android.barcodekbd.keys.DataEntry;
import com.milerio.android.barcodekbd.keys.DelayAction;
import com.milerio.android.barcodekbd.keys.DelayEntry;
import com.milerio.android.barcodekbd.keys.Entry;
import com.milerio.android.barcodekbd.keys.KeyAction;
import com.milerio.android.barcodekbd.keys.KeyCodeEntry;
import com.milerio.android.barcodekbd.keys.KeyEventAction;
import com.milerio.android.barcodekbd.keys.KeyEventEntry;
import com.milerio.android.barcodekbd.keys.KeyNameAction;
import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.KeySequence;
import com.milerio.android.barcodekbd.keys.NowEntry;
import com.milerio.android.barcodekbd.keys.SelectAllEntry;
import com.milerio.android.barcodekbd.keys.TextAction;
import com.milerio.android.barcodekbd.keys.TextEntry;
import com.milerio.android.barcodekbd.scandata.ScanDataSource;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Handles the all steps needed to input data to an {@link InputConnection}.
 */
public class DataInputSender {
    
    protected static Logger LOG = LoggerFactory.getLogger("EXAMPLE " + DataInputSender.class.getSimpleName());
    
    
    
    /** The keyboard instance. */
    private CameraKeyboard keyboard;
    
    private ScanDeviceWrapper scanDevice;
    
    private CameraConfiguration settings;
    
    private KeyCharacterMap keyMap;
    
    private DataModifier dataModifier;
    
    /**
     * Cleared by COPY and SELECT_ALL. While true, COPY places the keyboard's own selected text on
     * the clipboard instead of asking the editor to copy.
     */
    boolean copyPending = false;
    
    /**
     * Create a new instance.
     * 
     * @param keyboard the keyboard
     */
    protected DataInputSender(final CameraKeyboard keyboard) {
        // The scan device and shared configuration are captured once here; later changes go
        // through setScanDevice and setDataModifier.
        this.keyboard = keyboard;
        this.scanDevice = keyboard.getScanDevice();
        this.settings = CameraConfiguration.getInstance();
        // The virtual keyboard map turns characters into key events, which is used when pasting as
        // keys.
        this.keyMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        // With no data modifier, scans are inserted as plain text without auto-submit until one is
        // set.
        this.dataModifier = null;
    }
    
    public static DataInputSender create(CameraKeyboard keyboard) {
        return new DataInputSender(keyboard);
    }
    
    /**
     * Handles scan data from the scanning type.
     * 
     * @param scanData the processed scan data
     */
    final void handleScan(final ScanDataSource scanData) {
        
        /* Send with defaults */
        dispatchDelayed(scanData, 20, 50);
    }
    
    /**
     * Tries to input data with a delay.
     * 
     * @param scanData the scan-data
     * @param retryCounter the number of retries
     * @param retryWaitTimeMsec time to wait between retries
     */
    void dispatchDelayed(final ScanDataSource scanData, final int retryCounter, final int retryWaitTimeMsec) {
        // Waits for an editor by retrying up to retryCounter times, retryWaitTimeMsec apart. With
        // 20 and 50 that is about one second; after that the scan is processed anyway. new
        // Handler() binds to the calling thread's Looper, so the caller needs one.
        final boolean active = this.isEditorActive();
        if (!active && (retryCounter > 0)) {
            /* Wait for the editor */
            new Handler().postDelayed(new DelayedScanTask(this, scanData, retryCounter, retryWaitTimeMsec), retryWaitTimeMsec);
            
        } else {
            /* Ready - send */
            processScan(scanData);
        }
    }
    
    /**
     * Handles scan-data, conversion to scan-keys and so on.
     * @param scanData the scan-data
     */
    private void processScan(final ScanDataSource scanData) {
        
        /* Empty the composing text */
        if (this.scanDevice.isScanRequested()) {
            
            /* Only when scan requested */
            clearComposing();
        }
        
        /* Create result structure */
        final KeySequence result = new KeySequence();
        
        /* Process scan-data acquisition */
        final KeyScript pattern = (this.dataModifier ==  null) ? null : this.dataModifier.getPattern();
        // Without a modifier pattern, the default string is inserted as text. With a pattern, the
        // pattern is expanded using the modifier's enabled flag.
        if (pattern == null) {
            /* Insert as text*/
            result.appendAll(buildText(scanData.getDefaultString(), false));
            
        } else {
            /* Insert as pattern keys */ 
            result.appendAll(buildKeyEvents(pattern, scanData, this.dataModifier.isEnabled()));
        }
        
        /* Place on clipboard if enabled */
        final CameraConfiguration settings = this.settings;
        if (settings.isShowHints()) {
            /* Copy to clipboard */
            copyToClipboard(result);
        }
        
        /* Send to the input connection */
        final boolean autoSubmit = ((this.dataModifier == null) ?  
                false : this.dataModifier.isAutoSubmit());
        // sendNow is true because dispatchDelayed has already waited for the editor.
        sendDataToInput(result, autoSubmit, true);
    }
    
    /**
     * Clears any composing text (shown with underline).
     */
    final void clearComposing() {
        /* Empty the composing text */
        final InputConnection inputConnection = this.keyboard.getCurrentInputConnection();
        // Marking 0 to Integer.MAX_VALUE as composing and replacing it with an empty string covers
        // the field's whole text, not only the underlined part. Nothing happens without a
        // connection.
        if (inputConnection != null) {
            inputConnection.setComposingRegion(0, Integer.MAX_VALUE);
            inputConnection.setComposingText("", 1); /* move cursor */
            inputConnection.finishComposingText();
        }
    }
    
    /**
     * Sends the data to the input, either now or after waiting for the editor.
     * 
     * @param rawData the raw input data
     * @param asKey {@code true} to send the data as key events
     * @param sendNow {@code true} to send without waiting for the editor
     */
    public final void sendDataToInput(final KeySequence rawData, final boolean asKey, final boolean sendNow) {
        LOG.error("SendDataToInput: useKey: " + String.valueOf(asKey));
        
        /* Send now or wait for the editor */
        if (sendNow) {
            // This path does not check for an editor. The scan request is cleared right away on
            // both paths, even while a delayed send is still pending.
            commitToInput(rawData, asKey);
        } else {
            sendDataDelayed(rawData, asKey, 20, 50);
        }
        
        /* Clear now that scan was handled */
        this.scanDevice.clearScanRequest();
    }
    /**
     * Tries to send data delayed.
     * 
     * @param rawData the data to send
     * @param asKey {@code true} to send the data as key events
     * @param retryCounter the number of retries
     * @param retryWaitTimeMsec time to wait between retries
     */
    final void sendDataDelayed(final KeySequence rawData, final boolean asKey, final int retryCounter, final int retryWaitTimeMsec) {
        // Same retry rule as dispatchDelayed. At 0 retries left, the data is committed whether an
        // editor is active or not.
        final boolean active = this.isEditorActive();
        if (!active && (retryCounter > 0)) {
            /* Wait for the editor */
            new Handler().postDelayed(new DelayedInputTask(this, rawData, asKey, retryCounter, retryWaitTimeMsec), retryWaitTimeMsec);
            
        } else {
            /* Ready 'now' - send */
            commitToInput(rawData, asKey);
        }
    }
    
    /**
     * Commit data to the active input (field).
     * 
     * @param rawData the input raw-data
     * @param asKey {@code true} to send the data as key events
     * @return {@code true} when sent successfully
     */
    @SuppressWarnings("unchecked")
    private boolean commitToInput(final KeySequence rawData, final boolean asKey) {
        // The result is false when there is no input connection or no data to send.
        boolean result = true;
        final InputConnection inputConnection = this.keyboard.getCurrentInputConnection();
        if ((inputConnection == null) || (rawData == null)) {
            /* No active editor to send */
            result = false;
            
        } else {
            String buffer;
            
            // Actions run in order. Each branch either sends key events and continues, or sets
            // buffer, which is committed as text at the end of the loop body.
            for (final KeyAction action : (List<KeyAction>) rawData.getActions()) {
                /* Text: as key events or as raw text */
                if (action instanceof TextAction) {
                	if(asKey) {
                		final List<KeyEvent> events = action.toEvents();
                        for (final KeyEvent evt : events) {
                            LOG.error("Input as key: " + evt.getKeyCode());
                            result &= inputConnection.sendKeyEvent(evt);
                        }
                	    continue;
                	} else {
                	    buffer = ((TextAction) action).getText();    
                	}
                } else
                	/* Process other key events */
                if (action instanceof KeyEventAction) {
                    /* Handle text and key - set as text */
                    final String text = ((KeyEventAction) action).getText();
                    // A done key action, or any key action when asKey is set, goes out as key
                    // events; otherwise its text is committed.
                    if ((action.isDone()) || (asKey)) {
                        /* Send key event */
                        final List<KeyEvent> events = action.toEvents();
                        for (final KeyEvent evt : events) {
                            LOG.error("Input keyevent:" + evt.getKeyCode());
                            result &= inputConnection.sendKeyEvent(evt);
                        }
                        continue;
                    }
                    
                    LOG.error("Input Key as text: " + String.valueOf(text));
                    /* Process as text */
                    buffer = text;
                } else
                    /* Delay */
                    if (action instanceof DelayAction) {
                        // Blocks the calling thread for the delay; an interrupt makes the result
                        // false.
                        result &= sleepMillis(((DelayAction) action).getDelay());
                        continue;
                        
                    /* Controls / Action commands handling */
                    } else
                    if (action instanceof CommandAction) {
                        final CommandAction cmd = (CommandAction) action;
                        LOG.error("Input command:" + cmd.getCommand());
                        switch (cmd.getCommand()) {
                        
                            // As keys, only the last item of the primary clip is typed. Characters
                            // without a key mapping are typed as escape text, e.g. a tab as
                            // "\x09".
                            case PASTE:
                                /* Paste from clipboard - need get contents and add as value */
                                if (asKey) {
                                	ClipboardManager clipboard =  (ClipboardManager) this.keyboard.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    if(clipboard!=null && clipboard.getPrimaryClip()!=null && clipboard.getPrimaryClip().getItemCount() > 0) {
                                        int last = clipboard.getPrimaryClip().getItemCount() - 1;
                                        CharSequence cs = clipboard.getPrimaryClip().getItemAt(last).getText();
                                        if (cs != null) {
                                            for (final KeyEvent evt : toKeyEvents(cs.toString(), true) ) {
                                                 result &= inputConnection.sendKeyEvent(evt);
                                            }
                                        }
                                    }
                                } else { 
                               /* Do the paste action */
                                    result &= inputConnection.performContextMenuAction(android.R.id.paste);
                                }
                                continue;
                                
                            case COPY:
                                // While copyPending is set, the keyboard's selection is copied
                                // under the label "BSK". An empty selection copies nothing but
                                // still clears the flag.
                                if (this.copyPending) {
                                	/* Copy the text selected in the keyboard */
                                	final CharSequence selected = this.keyboard.getSelectedText();
                                	if (selected != null && selected.length() > 0 ) {
                                    	ClipboardManager clipboard =  (ClipboardManager) this.keyboard.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                		if(clipboard!=null) {
                                			ClipData clip = ClipData.newPlainText("BSK", selected);
                                			clipboard.setPrimaryClip(clip);
                                		}
                                    }
                                	this.copyPending = false;
                            		continue;
                            	} 
                            	/* Copy action */
                            	result &= inputConnection.performContextMenuAction(android.R.id.copy);
                                continue;
                                
                            // Select-all cancels a pending keyboard copy, so the next COPY is sent
                            // to the editor.
                            case SELECT_ALL:
                            		this.copyPending = false;
                            		result &= inputConnection.performContextMenuAction(android.R.id.selectAll);
                                continue;
                                
                            default:
                                /* Unknown command */
                                continue;
                        }
                        
                    } else
                    	/* Send simple function keys to InputText */
                    if (action instanceof KeyNameAction) {
                        // Named keys are sent as events when asKey is set; otherwise the key's
                        // text is committed.
                        if (asKey) {
                    		final List<KeyEvent> events = action.toEvents();
                            for (final KeyEvent evt : events) {
                                result &= inputConnection.sendKeyEvent(evt);
                            }
                            continue;
                    	}
                    	
                        buffer = ((KeyNameAction) action).getKey().toAscii();
                        
                    } else {
                        /* Other actions are ignored */
                        continue;
                    }
                    
                    /* Update input connection */
                    final boolean inBatch = inputConnection.beginBatchEdit();
                    result &= (inputConnection.commitText(buffer, 1) & inBatch & inputConnection.endBatchEdit());
            }
        }
        
        /* Finished */
        return result;
    }
    
/**
     * Places data on clipboard if possible.
     * 
     * @param rawData the text-data to copy
     */
    private void copyToClipboard(final KeySequence rawData) {
        // Only TextAction text is copied; key, delay and command actions are skipped. Empty joined
        // text leaves the clipboard unchanged.
        final List<KeyAction> actions = rawData.getActions();
        
        /* Build text to copy */
        final StringBuilder sBuilder = new StringBuilder();
        for (final KeyAction action : actions) {
            if (action instanceof TextAction) {
                sBuilder.append(((TextAction)action).getText());
            }
        }
        
        /* Anything to put on clipboard? */
        if (sBuilder.length() > 0) {
            final ClipboardManager clipboard = (ClipboardManager) this.keyboard.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard!=null) {
                final ClipData clip = ClipData.newPlainText("Scan Data", sBuilder);
                clipboard.setPrimaryClip(clip);
            }
        }
    }
    
    /**
     * Sleeps the number of milliseconds and returns whether the interruption
     * was normal or not (interruption may result from a thread-termination).
     *
     * @param time the number of milliseconds to sleep
     * @return {@code true} when sleep succeeded
     */
    private static boolean sleepMillis(final long time) {
        // An interrupt ends the sleep early and returns false. The thread's interrupt flag is left
        // cleared.
        try {
            /* Sleep */
            Thread.sleep(time);
            return true;
            
        } catch (final InterruptedException ex) {
            /* Sleep exception */
            return false;
        }
    }
    
    /**
     * Generate a sequence of key-events, which result in the defined scan-data
     * and script.
     *
     * @param script the script to execute
     * @param dataScans the scanned data
     * @param modifyDefaultString passed on when building the text sequences
     * @return the key-events
     */
    public final KeySequence buildKeyEvents(final KeyScript script, final ScanDataSource dataScans, final boolean modifyDefaultString) {
        // Script entries are expanded in order into one sequence. Unknown entry types are logged
        // and skipped.
        final KeySequence result = new KeySequence();
        
        final int size = script.entryCount();
        for (int i = 0; i < size; i++) {
            final Entry entry = script.entryAt(i);
            
            if (entry instanceof DataEntry) {
                final String valueSeq = ((DataEntry) entry).getValue();
                
                /* Resolve the value from the scan-data */
                final String result2 = dataScans.resolvePlaceholder(valueSeq);
                final KeySequence scanSequence = buildText(result2, modifyDefaultString);
                
                /* Append scan sequence */
                result.appendAll(scanSequence);
                
            } else if (entry instanceof DelayEntry) {
                /* Add a delay */
                final long msec = ((DelayEntry) entry).getDelay();
                result.addDelay(msec);
                
            /* Hardware keys */
            } else if (entry instanceof KeyEventEntry) {
                /* Process hardware keys including system-keys */
                final KeyEventEntry event = (KeyEventEntry) entry;
                
                // Volume keys act while the script is being built: they change the system volume
                // at once and add nothing to the sequence. Errors on volume down are ignored.
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    /* Volume down */
                    try {
                        @SuppressWarnings("deprecation")
                       final AudioManager audio = (AudioManager)
                            this.keyboard.getApplicationContext().getSystemService(CameraKeyboard.AUDIO_SERVICE);
                        if (audio != null) {
                            audio.adjustStreamVolume(
                                    AudioManager.STREAM_SYSTEM,
                                    AudioManager.ADJUST_LOWER,
                                    AudioManager.FLAG_SHOW_UI);
                        }
                    } catch (final Exception ex) {
                        /* ignore */
                    }
                    
                } else
                    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                        /* Volume up */
                        @SuppressWarnings("deprecation")
                        final AudioManager audio = (AudioManager)
                        this.keyboard.getApplicationContext().getSystemService(CameraKeyboard.AUDIO_SERVICE);
                        if (audio != null) {
                            audio.adjustStreamVolume(
                                    AudioManager.STREAM_SYSTEM,
                                    AudioManager.ADJUST_RAISE,
                                    AudioManager.FLAG_SHOW_UI);
                        }
                    } else {
                        /* Clipboard keys become commands */
                        if (event.getKeyCode() == KeyEvent.KEYCODE_COPY) {
                        	// Copy and paste keys become commands, so commitToInput uses the
                        	// clipboard or the editor's context menu instead of raw key events.
                        	result.addCommand(ClipboardCommand.COPY);
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PASTE) {
                        	result.addCommand(ClipboardCommand.PASTE);
                            
                        /* any other */
                        } else {
                           /* Build sequence */
                            final KeySequence keySeq = buildKeyPresses(event.getKeyCode(), event.getRepeat());
                
                            /* Append events */
                            result.appendAll(keySeq);
                        }
                    }
                
                /* NOW (Timestamp) */
            } else if (entry instanceof NowEntry) {
                /* Add timestamp */
                final KeySequence scanSequence = buildText(currentDateTime(), modifyDefaultString);
                
                /* Append scan sequence */
                result.appendAll(scanSequence);
                
                /* Handle Added key-sequence */
            } else if (entry instanceof TextEntry) {
                final TextEntry optional = (TextEntry) entry;
                
                /* Build key events */
                final KeySequence scanSequence = buildText(optional.getText(), modifyDefaultString);
                
                /* Append scan sequence */
                result.appendAll(scanSequence);
            
            } else if (entry instanceof SelectAllEntry) {
                result.addCommand(ClipboardCommand.SELECT_ALL);
                
            } else if (entry instanceof KeyCodeEntry) {
                final KeyCodeEntry optional = (KeyCodeEntry) entry;
                result.addKey(optional.getKey());
            
            } else {
                TApplication.logW("SimulateKeys.KeyEntry unsupported: " + entry);
            }
        }
        
        /* Finished */
        return result;
    }
    
    /**
     * Builds a text sequence.
     * 
     * @param text the text to convert
     * @param modifyDefaultString {@code true} when the default string should be
     * modified (e.g. by resolving entry)
     * @return the key-sequence built from the input text
     */
    protected KeySequence buildText(final String text, final boolean modifyDefaultString) {
        final KeySequence result = new KeySequence();
        // null text gives an empty sequence.
        if (text != null) {
            result.addText(text, modifyDefaultString);
        }
        return result;
    }
    
    /**
     * Builds a sequence of key-presses, each containing of key-down and
     * key-up. Multiple key-presses are repeated.
     * 
     * @param keyCode the key-code
     * @param repeat the number of repetitions
     * @return a sequence of key-presses
     */
    protected KeySequence buildKeyPresses(final int keyCode, final int repeat) {
        final KeySequence result = new KeySequence();
        // Example: repeat 2 gives DOWN, UP, DOWN, UP for the same key code.
        for (int i = 0; i < repeat; i++) {
            final KeySequence sequence = new KeySequence();
            sequence.addKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            sequence.addKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            result.appendAll(sequence);
        }
        return result;
    }
    
    /**
     * Converts text into key-events
     * 
     * @param text the text to convert
     * @param includeNoKeys {@code true} to include non-convertable values
     * @return a list of key events
     */
    private List<KeyEvent> toKeyEvents(final String text, final boolean includeNoKeys) {
        final List<KeyEvent> result = new ArrayList<KeyEvent>();
        
        /* Get keys */
        if (text != null) {
            /* Process per character */
            for (int i = 0; i < text.length(); i++) {
                final char c = text.charAt(i);
                // getEvents returns null for characters the virtual keyboard map cannot type.
                final KeyEvent[] keys = this.keyMap.getEvents(new char[]{c});
                
                /* Handle valid key */
                if (keys != null) {
                    Collections.addAll(result, keys);
                    
                } else
                    if (includeNoKeys) {
                        /* Append as Unicode / ASCII */
                        final String s = (c < 0x100) ? String.format("\\x%02x", Integer.valueOf(c)) :
                            String.format("\\u%04x", Integer.valueOf(c));
                        
                        final List<KeyEvent> unicodeKeys = toKeyEvents(s, false);
                        result.addAll(unicodeKeys);
                    }
            }
        }
        
        return result;
    }
    
    /**
     * Check if editor is active.
     * 
     * @return {@code true} when editor is active - else {@code false}
     */
    private boolean isEditorActive() {
        final EditorInfo editorInfo = this.keyboard.getCurrentInputEditorInfo();
        // The editor counts as active when any one of field id, IME options or selection start is
        // set.
        return ((editorInfo.fieldId != -1) ||
                (editorInfo.imeOptions != 0) ||
                (editorInfo.initialSelStart >= 0));
    }
    
    /**
     * Sets the data modifier.
     * 
     * @param dataModifier the data modifier
     */
    final void setDataModifier(final DataModifier dataModifier) {
        // null restores plain-text insertion without auto-submit.
        this.dataModifier = dataModifier;
    }
    
    /**
     * Returns the current date/time string.
     * 
     * @return the current date/time string from the keyboard context
     */
    protected final String currentDateTime() {
        final Date date = new Date();
        // Date and time use the formats of the keyboard context, joined by a single space.
        return DateFormat.getDateFormat(this.keyboard).format(date) + ' ' +
                DateFormat.getTimeFormat(this.keyboard).format(date);
    }
    
    /**
     * Sets the scan-device to use.
     * 
     * @param scanDevice the scan-device to set (not {@code null})
     */
    final void setScanDevice(final ScanDeviceWrapper scanDevice) {
        // sendDataToInput calls clearScanRequest on this device, so it must be set
        // before either runs.
        this.scanDevice = scanDevice;
    }
    
    /**
     * Returns the enclosing keyboard.
     * 
     * @return the keyboard
     */
    protected final CameraKeyboard getKeyboard() {
        return this.keyboard;
    }
    
    /**
     * Returns the key character map to use.
     * 
     * @return the key character map
     */
    protected final KeyCharacterMap getKeyCharacterMap() {
        return this.keyMap;
    }
    
}
