/*
 * Screen where the user types a license key and submits it for validation through validateLicense.
 * A text watcher enables the submit button only while the field is non-empty, and
 * buildErrorMessage maps the numeric result to a string resource, with separate texts when the
 * type is 79. The input #DEBUG# changes the log level instead of validating.
 */
package com.milerio.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

public class ManualLicense extends AbstractLicenseAcquisition implements TextWatcher, View.OnClickListener {
	private static Logger log = LoggerFactory.getLogger("ManualLicense");

	protected EditText keyInput;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_manual);

		View progress = findViewById(R.id.manual_progress);
		View content = findViewById(R.id.manual_content);
		
        keyInput = (EditText) findViewById(R.id.manual_key);
        keyInput.addTextChangedListener(this);
        
        submitButton = (Button) findViewById(R.id.manual_submit);
        submitButton.setOnClickListener(this);
        
        TApplication application = (TApplication) getApplication();
        ((TextView) findViewById(R.id.manual_info)).setText(getString(R.string.manual_license_info, application.getDisplayName()));
        
        
        // The shared progress and content views are passed on only after the listeners and the
        // info text are set.
        init(savedInstanceState, progress, content);
	}

	@Override
	public void onClick(View view) {
		if (view == submitButton) {
			String license = keyInput.getText().toString(); 
			// Empty input is ignored.
			if (license.length() == 0) {
				return;
			}

			// This key only sets the logger level to 0 and clears the field; nothing is validated.
			if (license.equals("#DEBUG#")) {
				// Change the log level.
				log.setLevel((short) 0);
				Toast.makeText(this, "Log level changed", Toast.LENGTH_SHORT).show();
				keyInput.setText("");
				
				return;
			}
			
			validateLicense(license);
		}
	}
	
	@Override
	protected final String buildErrorMessage(int type, int value, String details, Throwable cause) {
		// Results 0 to 3 map to resources; for type 79, results 0 to 2 use their own texts, while
		// 3 is the same for every type. Any other value gives the generic error with details
		// replaced, for example 7 gives "Unsupported result 7". details is the format argument of
		// the chosen string.
		int message;
		final boolean isMoas = (type == 79);
		
		switch (value) {
		case 0:
			message = isMoas ? R.string.manual_license_ok_moas : R.string.manual_license_ok;
			break;

		case 1:
			message = isMoas ? R.string.manual_license_failed_moas : R.string.manual_license_error;
			break;
			
		case 2:
			message = isMoas ? R.string.manual_license_failed_moas : R.string.manual_license_invalid;
			break;
			
		case 3:
			message = R.string.manual_license_expired;
			break;
			
		default:
			message = R.string.manual_license_error;
			details = "Unsupported result " + value;
			break;
		}
		
		return getString(message, details);

	}
	
	// TextWatcher methods.
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Ignore this callback.
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Ignore this callback.
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Keeps the button disabled while the field is empty.
		submitButton.setEnabled(s.length() > 0);
	}

}
