/*
 * Built-in capture option that starts a landscape or portrait scanning activity. Its ids are
 * "$landscape", "$portrait" and "$system", the last choosing the orientation from the device
 * configuration each time an intent is made. The activity classes are static, set by the
 * registry's initialize and shared by all instances, with built-in activities used when none were
 * given.
 */
package com.milerio.zxing.client.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milerio.android.barcodekbd.activity.CaptureActivity;
import com.milerio.android.barcodekbd.activity.CapturePortraitActivity;
import com.google.zxing.client.android.af;
import com.milerio.zxing.client.android.activity.CameraScannerInternalExtendedPreferences;

public final class OrientationCaptureOption
implements CaptureOption
{
  private static Class landscapeActivity;
  private static Class portraitActivity;
  
  private String id;
  private String title;
  
  protected static void setActivityClasses(Class landscape, Class portrait)
  {
    landscapeActivity = landscape;
    portraitActivity = portrait;
  }
  
  /**
   * Both flag values give the id "$landscape", so the result always launches the landscape
   * activity; the flag only picks which string resource becomes the label.
   */
  public static OrientationCaptureOption createForOrientation(Context context, boolean isPortrait)
  {
    int nameId = isPortrait ? af.av : af.aw;
    return new OrientationCaptureOption("$landscape", context, nameId);
  }
  
  public static OrientationCaptureOption createPortrait(Context context)
  {
    return new OrientationCaptureOption("$portrait", context, af.ax);
  }
  
  public static OrientationCaptureOption createSystem(Context context)
  {
    return new OrientationCaptureOption("$system", context, af.ay);
  }
  
  private OrientationCaptureOption(String id, Context context, int nameId)
  {
    this.id = id;
    // The label is resolved once, from the Context given here, and kept.
    this.title = context.getString(nameId);
  }
  
  @Override
  public final String getUniqueId()
  {
    return id;
  }

  @Override
  public final String getLabel()
  {
    return title;
  }
  
  @Override
  public final Intent createIntent(Context context)
  {
    // For "$system", a device currently held in portrait gives the portrait activity; any id other
    // than "$system" or "$portrait" counts as landscape.
    boolean isPortrait = id.equals("$system") 
        ? (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        : (id.equals("$portrait"));
        
    Class activityClass = null;
    // A null class, as when setActivityClasses was never called or was given null, falls back to
    // the built-in activity of that orientation.
    if (isPortrait)
    {
      activityClass = portraitActivity;
      if (activityClass == null)
        activityClass = CapturePortraitActivity.class;
    }
    else
    {
      activityClass = landscapeActivity;
      if (activityClass == null)
        activityClass = CaptureActivity.class;
    }

    return new Intent(context, activityClass);
  }
  
  @Override
  public final Intent getPreferencesIntent(Context context)
  {
    // Every built-in option opens the same preferences screen, whatever its id.
    return new Intent(context, CameraScannerInternalExtendedPreferences.class);
  }
  
  @Override
  public final boolean isBuiltIn()
  {
    return true;
  }
  
  @Override
  public final boolean isSelectable()
  {
    return true;
  }
}
