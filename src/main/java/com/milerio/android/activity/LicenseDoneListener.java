/*
 * Closes the license acquisition activity when the dialog button is pressed, returning its
 * validatedMessage to the caller as the licenseDetail extra with RESULT_OK.
 */
package com.milerio.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class LicenseDoneListener implements DialogInterface.OnClickListener {
    final AbstractLicenseAcquisition    resultActivity;

    LicenseDoneListener(AbstractLicenseAcquisition resultActivity) {
        this.resultActivity = resultActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("licenseDetail", resultActivity.validatedMessage);
        // The result must be set before finish(), or the caller would not receive the extra.
        resultActivity.setResult(Activity.RESULT_OK, intent);
        resultActivity.finish();
    }
}
