package com.android.inputmethod.latin.suggestions;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.milerio.android.barcodekbd.R;

/**
 * The strip above the keys: the word being typed (a tap commits it) and the buttons scan,
 * external action, text shortcut and options.
 */
public class SuggestionStripView extends LinearLayout {

    private final TextView mWord;
    private final Button mScan;
    private final Button mExternalAction;
    private final Button mTextShortcut;
    private final Button mSettings;

    public SuggestionStripView(final LatinIME ime) {
        super(ime);
        setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
        mWord = new TextView(ime);
        mWord.setTextColor(Color.WHITE);
        mWord.setTextSize(18);
        mWord.setGravity(Gravity.CENTER_VERTICAL);
        mWord.setPadding(24, 0, 24, 0);
        mWord.setOnClickListener(v -> ime.onCodeInput(LatinIME.CODE_SPACE, -1, -1, false));
        addView(mWord, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        mScan = addButton(ime, LatinIME.CODE_SCAN, R.string.keyboard_key_scan);
        mExternalAction = addButton(ime, LatinIME.CODE_EXTERNAL_ACTION, R.string.keyboard_key_external_action);
        mTextShortcut = addButton(ime, 0, R.string.keyboard_key_text_shortcut);
        mTextShortcut.setOnClickListener(v -> ime.onTextShortcutButtonClicked());
        mTextShortcut.setOnLongClickListener(v -> {
            ime.onTextShortcutButtonLongClicked();
            return true;
        });
        mSettings = addButton(ime, LatinIME.CODE_SETTINGS, R.string.keyboard_key_options);
        setAutoscanEnabled(false);
    }

    private Button addButton(final LatinIME ime, final int code, int text) {
        final Button button = LatinIME.createKeyView(ime, getResources().getString(text), Color.rgb(0x45, 0x5A, 0x64));
        button.setOnClickListener(v -> ime.onCodeInput(code, -1, -1, false));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    /** Shows the word being typed. */
    public void setWord(CharSequence word) {
        mWord.setText(word);
    }

    /** Shows or hides each button. */
    public void setButtonsVisible(boolean scan, boolean externalAction, boolean textShortcut, boolean settings) {
        mScan.setVisibility(scan ? View.VISIBLE : View.GONE);
        mExternalAction.setVisibility(externalAction ? View.VISIBLE : View.GONE);
        mTextShortcut.setVisibility(textShortcut ? View.VISIBLE : View.GONE);
        mSettings.setVisibility(settings ? View.VISIBLE : View.GONE);
    }

    /** Gives the scan button the auto-scan look, or the plain one. */
    public void setAutoscanEnabled(boolean enabled) {
        mScan.setText(enabled ? R.string.keyboard_key_autoscan : R.string.keyboard_key_scan);
        LatinIME.setKeyColor(mScan, enabled ? LatinIME.COLOR_AUTOSCAN : LatinIME.COLOR_SCAN);
    }
}
