/*
 * Component loader whose createEntry wraps each resolved component in an ExternalCaptureOption,
 * which is what lets CaptureOptionRegistry cast every loaded component to that type.
 */
package com.milerio.zxing.client.android;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.milerio.android.componentinfo.ComponentEntry;
import com.milerio.android.componentinfo.ComponentInfoLoader;

public class ExternalOptionFactory
extends ComponentInfoLoader
{

  @Override
  protected final ComponentEntry createEntry(
      PackageManager packageManager, ResolveInfo ri, String name)
  {
    return new ExternalCaptureOption(packageManager, ri, name);
  }
}
