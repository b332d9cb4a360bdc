package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.preference.PreferenceManager;

/**
 * Stand-in for the beep manager of the ZXing Android client: beeps after a scan where
 * preferences_play_beep is set and the ringer is in normal mode. The beep is a system tone, as the
 * app has no sound file.
 */
public final class b_2 {

  private final Activity activity;
  private boolean playBeep;
  private ToneGenerator toneGenerator;

  public b_2(Activity activity) {
    this.activity = activity;
  }

  /** Reads the settings again (on resume). */
  public synchronized void a() {
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    playBeep = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preferences_play_beep", true)
        && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    if (playBeep && toneGenerator == null) {
      toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    }
  }

  /** Beeps, where the settings allow it. */
  public synchronized void b() {
    if (playBeep) {
      toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
    }
  }
}
