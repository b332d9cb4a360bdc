/*
 * Gives short haptic feedback: a 100 ms pulse for success and a 500 ms pulse for failure, and
 * nothing when the vibrator service is unavailable.
 */
package com.milerio.android.nfc;

import android.content.Context;
import android.os.Vibrator;

@SuppressWarnings("javadoc")
final class FeedbackVibrator
{
    /**
     * mode is a VibrationKind constant, and mode - 1 indexes the switch map, so it must lie
     * between 1 and the number of kinds. A kind mapped to neither case gives no vibration.
     */
    public static void vibrate(Context context, int mode)
    {
        // Get vibrator service.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
        {
            // Perform vibration.
            switch (NfcSwitchMaps.vibrationKinds[mode - 1])
            {
                case 1: // VibrationKind.SUCCESS
                    vibrator.vibrate(100L);
                    break;

                case 2: // VibrationKind.FAILURE
                    vibrator.vibrate(500L);
                    break;
            }
        }
    }
}
