/*
 * Keeps the list of scanner launch options offered to the user: built-in orientation options
 * registered by initialize, plus external components reported by the loader started in the
 * constructor. Both paths end in rebuildOptions, which merges the two sources, sorts them and
 * caches the label and id arrays that populateListPreference hands to a ListPreference. Lookups
 * and the default read the merged list, so they find nothing until initialize or the loader
 * callback has run. Public reads and rebuilding lock on the instance.
 */
package com.milerio.zxing.client.android;

import android.content.Context;
import android.preference.ListPreference;
import android.util.Log;

import com.milerio.android.DeviceIdProviderFactory;
import com.milerio.android.componentinfo.ComponentInfoCallback;
import com.milerio.android.componentinfo.ComponentInfoLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CaptureOptionRegistry
implements ComponentInfoCallback, Comparator
{
  /**
   * One shared instance; only the Context given on the first getInstance call is used to build it,
   * and later arguments are ignored.
   */
  private static CaptureOptionRegistry instance;
  private ExternalOptionFactory optionProvider;
  
  private Map optionsById = new HashMap(); // this starts with the built-in entries only
  private List extraOptions = null; // the dynamically loaded components
  
  private List options = new ArrayList(); // this contains the combined list plus external entries
  
  private String[] entryTitles = null;
  private String[] entryValues = null;
    
  private CaptureOptionRegistry(Context context)
  {
    // Starts loading components for the ZXing SCAN intent action with this registry as the
    // callback; results come back through onComponentsLoaded.
    optionProvider = (ExternalOptionFactory)ComponentInfoLoader.create(ExternalOptionFactory.class, context, this);
    optionProvider.load("com.google.zxing.client.android.SCAN");
  }
  
  public static CaptureOptionRegistry getInstance(Context context)
  {
    if (instance == null)
      instance = new CaptureOptionRegistry(context);
    
    return instance;
  }
  
  /**
   * Below SDK level 8 only one option, id "$landscape", is registered, made with
   * createForOrientation's true flag. Calling this again puts the same ids and replaces the
   * earlier objects.
   */
  public final synchronized void initialize(
      Context appContext, Class landscape, Class portrait)
  {
    OrientationCaptureOption.setActivityClasses(landscape, portrait);
    
    if (DeviceIdProviderFactory.SDK_LEVEL < 8)
      register(OrientationCaptureOption.createForOrientation(appContext, true));
    else
    {
      register(OrientationCaptureOption.createForOrientation(appContext, false));
      register(OrientationCaptureOption.createPortrait(appContext));
      register(OrientationCaptureOption.createSystem(appContext));
    }
    
    rebuildOptions();
  }

  public final synchronized boolean isEmpty()
  {
    return options.isEmpty();
  }
  
  /**
   * Linear search of the merged list by id; a null id or an id not present gives null.
   */
  public final synchronized CaptureOption findById(String optionId)
  {
    if (optionId != null)
    {
      for (Iterator iterator = options.iterator(); iterator.hasNext();)
      {
        CaptureOption option = (CaptureOption)iterator.next();
  
        if (option.getUniqueId().equals(optionId))
          return option;
      }
    }
    
    return null;
  }
  
  /**
   * The first entry after sorting, so a built-in option whenever any exists; null when the list is
   * empty.
   */
  public final synchronized CaptureOption getDefault()
  {
    return options.size() == 0 ? null : (CaptureOption)options.get(0);
  }
  
  /**
   * Until a rebuild has cached both arrays, empty arrays are set, leaving the preference with no
   * choices.
   */
  public final synchronized void populateListPreference(ListPreference preference)
  {
    boolean usePredefined = (entryValues != null) && (entryTitles != null);
    Log.i("JDOE", "populate list preferences => " + options);
    
    String[] entryTitles = usePredefined ? this.entryTitles : new String[0];
    String[] entryValues = usePredefined ? this.entryValues : new String[0];
    
    preference.setEntries(entryTitles);
    preference.setEntryValues(entryValues);
  }
  
  /**
   * Every component must be an ExternalCaptureOption or the cast throws ClassCastException; the
   * new list replaces the previous one rather than adding to it.
   */
  @Override
  public final void onComponentsLoaded(List components)
  {
    List extraOptions = new ArrayList();
    for (Iterator i = components.iterator(); i.hasNext();)
    {
      extraOptions.add((ExternalCaptureOption)i.next());
    }
    
    this.extraOptions = extraOptions;
    rebuildOptions();
  }
  
  private void rebuildOptions()
  {
    synchronized (this)
    {
      options.clear();
      options.addAll(optionsById.values());
      if (extraOptions != null)
        options.addAll(extraOptions);
     
      Collections.sort(options, this);
      
      // The two arrays are index-aligned: position i holds the label and the id of the same sorted
      // option.
      String[] entryTitles = new String[options.size()];
      String[] entryValues = new String[options.size()];
      for (int index = 0; index < entryTitles.length; index++)
      {
        entryTitles[index] = ((CaptureOption)options.get(index)).getLabel();
        entryValues[index] = ((CaptureOption)options.get(index)).getUniqueId();
      }
      
      this.entryTitles = entryTitles;
      this.entryValues = entryValues;
    }
  }

  /**
   * Orders built-in options before external ones, then by label; e.g. a built-in labelled
   * "Portrait" precedes an external "Aardvark", and labels of the same kind compare with
   * case-sensitive String.compareTo.
   */
  @Override
  public final int compare(Object lhs, Object rhs)
  {
    CaptureOption leftOption = (CaptureOption)lhs;
    CaptureOption rightOption = (CaptureOption)rhs;
    
    boolean lhsExternal = (leftOption instanceof ExternalCaptureOption);
    boolean rhsExternal = (rightOption instanceof ExternalCaptureOption);
    
    if (lhsExternal && !rhsExternal)
      return 1;
    
    if (!lhsExternal && rhsExternal)
      return -1;
    
    return leftOption.getLabel().compareTo(rightOption.getLabel());
  }

  /**
   * Keyed by unique id, so registering a second option with the same id replaces the first.
   */
  private void register(CaptureOption option)
  {
    optionsById.put(option.getUniqueId(), option);
  }


}
