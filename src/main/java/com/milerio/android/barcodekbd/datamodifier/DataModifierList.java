/*
 * Keeps the keyboard's list of data modifiers, each tied to an app package name, and tracks which
 * modifier is active for each package; the entry under the empty package name is the fallback.
 * Mutating methods notify the registered listeners, and most default changes go through
 * replaceActive, which demotes the previous holder for that package first. load() rebuilds the
 * list from preferences, migrating older stored formats and seeding entries for apps that handle
 * web links. save() writes the list back in the versioned form that load() parses.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.json.JsonValueStream;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public final class DataModifierList
{
  private ArrayList items;
  /**
   * Change stamp of the preferences data last loaded; load() skips reparsing when the stored stamp
   * equals it. It starts at 0, which matches neither a stored time stamp nor the default of 1, so
   * the first load() parses.
   */
  private long lastChange;
  private ArrayList listeners;
  /**
   * Maps a package name to its one active modifier; the entry under "" is what getActive falls
   * back to for packages without their own.
   */
  private HashMap activeByKey;
  private DefaultedPreferences settings;
  private static Logger log = LoggerFactory.getLogger("TEC-IT DataModifierList");
  /**
   * Read from preferences in load(); loadDefaults uses it to choose between the two seeding paths.
   */
  private int version;
  
  public DataModifierList(DefaultedPreferences settings)
  {
    this.settings = settings;
    this.items = new ArrayList();
    this.activeByKey = new HashMap();
    this.listeners = new ArrayList(1);
    this.lastChange = 0L;
  }
  
  /**
   * Builds a shallow copy: the new list shares the same DataModifier and listener objects and the
   * same change stamp, so edits to a modifier show in both lists, while adding or removing items
   * affects only one.
   */
  public final DataModifierList copy()
  {
    DataModifierList result = new DataModifierList(this.settings);
    for (DataModifier item : (ArrayList<DataModifier>)this.items) {
      result.items.add(item);
    }
    for (Map.Entry entry : (Set<Map.Entry>)this.activeByKey.entrySet()) {
      result.activeByKey.put(entry.getKey(), entry.getValue());
    }
    for (DataModifierListener listener : (ArrayList<DataModifierListener>)this.listeners) {
      result.listeners.add(listener);
    }
    result.lastChange = this.lastChange;
    
    return result;
  }
  
  public final void addListener(DataModifierListener listener)
  {
    this.listeners.add(listener);
  }
  
  public final boolean removeListener(DataModifierListener listener)
  {
    return this.listeners.remove(listener);
  }
  
  public final int size()
  {
    return this.items.size();
  }
  
  public final void clear()
  {
    this.items.clear();
    this.activeByKey.clear();
  }
  
  public final DataModifier getItem(int index)
  {
    return (DataModifier)this.items.get(index);
  }
  
  /**
   * Returns the first item whose getKey() equals name, or null when none does; a null name skips
   * the scan and yields null.
   */
  public final DataModifier findByName(String name)
  {
    for (int i = 0; (name != null) && (i < this.items.size()); i++)
    {
      DataModifier item = (DataModifier)this.items.get(i);
      if (item.getKey().equals(name)) {
        return item;
      }
    }
    return null;
  }
  
  /**
   * Looks up the active modifier for a package and falls back to the one stored under the empty
   * key. For example, a package with no entry logs a warning and gets the fallback; if that is
   * missing too, null is returned.
   */
  public final DataModifier getActive(String packageName)
  {
    if (packageName == null) {
      packageName = "";
    }
    DataModifier result = (DataModifier)this.activeByKey.get(packageName);
    if (result == null)
    {
      log.warn("No data modifier for %s", new Object[] { packageName });
      result = (DataModifier)this.activeByKey.get("");
    }
    return result;
  }
  
  public final DataModifier createItem(String name, String packageName, boolean isDefault)
  {
    DataModifier item = new DataModifier(name, packageName, isDefault);
    addItem(item);
    return item;
  }
  
  /**
   * Appends the item and tells listeners before activating it, so onItemAdded arrives ahead of the
   * onDefaultSet calls that a default item triggers through replaceActive.
   */
  private void addItem(DataModifier item)
  {
    this.items.add(item);
    for (int i = 0; i < this.listeners.size(); i++) {
      ((DataModifierListener)this.listeners.get(i)).onItemAdded(item);
    }
    if (item.isDefault()) {
      setActive(item, item.isDefault());
    }
  }
  
  /**
   * A null item, or one with a package name, is always valid. One with the empty package name is
   * valid only while another item also has the empty name, so the sole fallback entry is reported
   * invalid.
   */
  public final boolean isValid(DataModifier item)
  {
    if ((item == null) || (item.getPackageName().length() > 0)) {
      return true;
    }
    DataModifier result = findDuplicate(item);
    return result != null;
  }
  
  /**
   * Returns the last other item, scanning backwards, that shares this item's
   * package name. Returns null if there is none.
   */
  private DataModifier findDuplicate(DataModifier item)
  {
    for (int i = this.items.size() - 1; i >= 0; i--)
    {
      DataModifier duplicate = (DataModifier)this.items.get(i);
      if ((duplicate != item) && (duplicate.getPackageName().equals(item.getPackageName()))) {
        return duplicate;
      }
    }
    return null;
  }
  
  public final boolean removeItem(DataModifier item)
  {
    // Refuses, returning false, to remove an item with the empty package name when no other such
    // item exists, so the fallback slot keeps an entry.
    String oldkey = item.getPackageName();
    DataModifier duplicate = findDuplicate(item);
    if ((duplicate == null) && (item.getPackageName().length() == 0)) {
      return false;
    }
    this.items.remove(item);
    for (int i = 0; i < this.listeners.size(); i++) {
      ((DataModifierListener)this.listeners.get(i)).onItemRemoved(item);
    }
    // A removed default hands its package's active slot to the last other item with the same
    // package, or clears the slot when there is none. A non-default item without a duplicate also
    // clears the slot; a non-default item with a duplicate leaves it alone.
    if ((item.isDefault()) || (duplicate == null)) {
      replaceActive(oldkey, duplicate);
    }
    return true;
  }
  
  /**
   * Demotes the current active modifier for oldkey and notifies listeners, then either installs
   * modifier as the new active one or removes the key and reports onDefaultRemoved. Because
   * setDefault(true) comes last, a modifier passed as its own replacement ends up default.
   */
  private void replaceActive(String oldkey, DataModifier modifier)
  {
    DataModifier oldModifier = (DataModifier)this.activeByKey.get(oldkey);
    if (oldModifier != null)
    {
      oldModifier.setDefault(false);
      for (int i = 0; i < this.listeners.size(); i++) {
        ((DataModifierListener)this.listeners.get(i)).onDefaultSet(oldModifier);
      }
    }
    if (modifier != null)
    {
      modifier.setDefault(true);
      this.activeByKey.put(oldkey, modifier);
      for (int i = 0; i < this.listeners.size(); i++) {
        ((DataModifierListener)this.listeners.get(i)).onDefaultSet(modifier);
      }
    }
    else
    {
      this.activeByKey.remove(oldkey);
      for (int i = 0; i < this.listeners.size(); i++) {
        ((DataModifierListener)this.listeners.get(i)).onDefaultRemoved(oldkey);
      }
    }
  }
  
  /**
   * Activation replaces the current holder and returns true. Deactivation clears the flag, drops
   * the map entry only if this item holds it, then notifies; for the empty package name it does
   * nothing and returns false, so the fallback can't be switched off here.
   */
  public final boolean setActive(DataModifier item, boolean active)
  {
    String key = item.getPackageName();
    if (active)
    {
      replaceActive(item.getPackageName(), item);
      return true;
    }
    if (key.length() != 0)
    {
      item.setDefault(false);
      if (this.activeByKey.get(key) == item) {
        this.activeByKey.remove(key);
      }
      for (int i = 0; i < this.listeners.size(); i++) {
        ((DataModifierListener)this.listeners.get(i)).onDefaultSet(item);
      }
      return true;
    }
    return false;
  }
  
  /**
   * Moves an item to another package name; when the name is unchanged it does nothing and returns
   * false. Listeners get onItemStateChanged with true before the move and false after it.
   */
  public final boolean updateItem(DataModifier item, String packageName, boolean isActive)
  {
    if (item.getPackageName().equals(packageName)) {
      return false;
    }
    String oldkey = item.getPackageName();
    boolean isOldDefault = item.isDefault();
    
    DataModifier duplicate = null;
    // The duplicate has to be found while the item still carries its old package name, because
    // findDuplicate matches on the item's current name.
    if (isOldDefault) {
      duplicate = findDuplicate(item);
    }
    for (int i = 0; i < this.listeners.size(); i++) {
      ((DataModifierListener)this.listeners.get(i)).onItemStateChanged(item, true);
    }
    if (isOldDefault) {
      replaceActive(oldkey, duplicate);
    }
    // Set only after the old key's slot is handed over. For example, moving an active item from
    // "a" to "b" with isActive true leaves "a" to its duplicate and makes the item active for "b".
    item.setPackageName(packageName);
    
    setActive(item, isActive);
    for (int i = 0; i < this.listeners.size(); i++) {
      ((DataModifierListener)this.listeners.get(i)).onItemStateChanged(item, false);
    }
    return true;
  }
  
  /**
   * Adds the fallback entry under the empty package, built from the stored prefix and suffix
   * around ${INPUT} (prefix "A" and suffix "B" give "A${INPUT}B"). It then adds stored policies: a
   * count, then for each record a name, package, auto-submit flag, prefix and suffix. A read error
   * is logged and keeps the entries added so far; the result is always true.
   */
  private boolean addDefaults(Context context)
  {
    DataModifier defaultItem = new DataModifier(context.getString(StringRes.datamodifier_default_name), "", true);
    defaultItem.trySetPattern(this.settings.getString("KEYBOARD_PREFIX", "") + "${INPUT}" + this.settings.getString("KEYBOARD_SUFFIX", ""));
    defaultItem.setAutoSubmit(false);
    
    addItem(defaultItem);
    String policies = this.settings.getString("KEYBOARD_POLICIES", null);
    if (policies != null) {
      try
      {
        JsonValueStream stream = new JsonValueStream(policies);
        int count = stream.readInt();
        for (int i = 0; i < count; i++)
        {
          String name = stream.readString();
          String key = stream.readString();
          boolean activateSubmit = stream.readBoolean();
          String prefix = stream.readString();
          String suffix = stream.readString();
          DataModifier item = new DataModifier(name, key, false);
          item.trySetPattern(prefix + "${INPUT}" + suffix);
          item.setAutoSubmit(activateSubmit);
          addItem(item);
        }
      }
      catch (JSONException e)
      {
        log.error("Error while reading the policies", e, new Object[0]);
      }
    }
    return true;
  }
  
  /**
   * Adds an inactive entry with the ${INPUT}${DOWN} pattern for each app that resolves a web link,
   * skipping packages that contain one excluded name but still marking them seen. It then adds
   * fixed entries for listed packages that were not seen, followed by the search entry and, if
   * unseen, the addExcel entry.
   */
  private void addBrowserEntries(Context context, List<ResolveInfo> list, Set<String> seenKeys, PackageManager pm)
  {
    for (int i = 0; (list != null) && (i < list.size()); i++)
    {
      ResolveInfo entry = list.get(i);
      
      String key = entry.activityInfo.applicationInfo.packageName;
      if (!key.contains("com.opera.browser")) {
        addDownModifier("" + entry.loadLabel(pm), key, true);
      }
      seenKeys.add(entry.activityInfo.applicationInfo.packageName);
    }
    if (!seenKeys.contains("com.android.chrome")) {
      addDownModifier(context.getString(StringRes.datamodifier_chrome_name), "com.android.chrome", true);
    }
    if (!seenKeys.contains("org.mozilla.firefox")) {
      addDownModifier(context.getString(StringRes.datamodifier_firefox_name), "org.mozilla.firefox", true);
    }
    if (!seenKeys.contains("org.mozilla.firefox_beta")) {
      addDownModifier(context.getString(StringRes.datamodifier_firefox_beta_name), "org.mozilla.firefox_beta", true);
    }
    if (!seenKeys.contains("com.opera.mini.android")) {
      addDownModifier(context.getString(StringRes.datamodifier_opera_mini_name), "com.opera.mini.android", true);
    }
    addGoogleSearch(context);
    if (!seenKeys.contains("com.microsoft.office.excel")) {
      addExcel(context);
    }
  }
  
  /**
   * Works like addBrowserEntries but uses the plain ${INPUT} pattern. Entries start inactive,
   * except those on the first branch, which are active only when their package is installed.
   */
  private void addAppEntries(Context context, List<ResolveInfo> list, Set<String> seenKeys, PackageManager pm)
  {
    for (int i = 0; (list != null) && (i < list.size()); i++)
    {
      ResolveInfo entry = list.get(i);
      String key = entry.activityInfo.applicationInfo.packageName;
      if (key.contains("com.android.chrome")) {
        addModifier("" + entry.loadLabel(pm), key, "${INPUT}", isInstalled(key, pm), true);
      } else if (!key.contains("com.opera.browser")) {
        addModifier("" + entry.loadLabel(pm), key, "${INPUT}", false, true);
      }
      seenKeys.add(entry.activityInfo.applicationInfo.packageName);
    }
    if (!seenKeys.contains("com.android.chrome")) {
      addModifier(context.getString(StringRes.datamodifier_chrome_name), "com.android.chrome", "${INPUT}", isInstalled("com.android.chrome", pm), true);
    }
    if (!seenKeys.contains("org.mozilla.firefox")) {
      addModifier(context.getString(StringRes.datamodifier_firefox_name), "org.mozilla.firefox", "${INPUT}", false, true);
    }
    if (!seenKeys.contains("org.mozilla.firefox_beta")) {
      addModifier(context.getString(StringRes.datamodifier_firefox_beta_name), "org.mozilla.firefox_beta", "${INPUT}", false, true);
    }
    if (!seenKeys.contains("com.opera.mini.native")) {
      addModifier(context.getString(StringRes.datamodifier_opera_mini_name), "com.opera.mini.native", "${INPUT}", false, true);
    }
    if (!seenKeys.contains("com.microsoft.office.excel")) {
      addExcel(context);
    }
    addGoogleSearch(context);
  }
  
  /**
   * Seeds entries from the apps that resolve a VIEW intent for an http URL. The app-entry path is
   * taken only when lastVersion is 7 and the stored version is at least 4. load() passes 7 when
   * nothing is stored and 0 for unversioned data, so unversioned data gets the browser path.
   */
  private void loadDefaults(Context context, int lastVersion)
  {
    PackageManager pm = context.getPackageManager();
    
    Set<String> seenKeys = new HashSet();
    List<ResolveInfo> list = pm.queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com")), 65536);
    if ((lastVersion == 7) && (this.version >= 4)) {
      addAppEntries(context, list, seenKeys, pm);
    } else {
      addBrowserEntries(context, list, seenKeys, pm);
    }
  }
  
  /**
   * Adds the search entry only when its package is not among the web-link handlers. On API 21 and
   * later the entry is active with the plain pattern; below that it is inactive, with the
   * ${INPUT}${DOWN} pattern and no auto-submit.
   */
  private void addGoogleSearch(Context context)
  {
    PackageManager pm = context.getPackageManager();
    
    Set<String> seenKeys = new HashSet();
    List<ResolveInfo> list = pm.queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com")), 65536);
    for (int i = 0; (list != null) && (i < list.size()); i++)
    {
      ResolveInfo entry = list.get(i);
      seenKeys.add(entry.activityInfo.applicationInfo.packageName);
    }
    if (!seenKeys.contains("com.google.android.googlequicksearchbox"))
    {
      String desc = context.getString(StringRes.datamodifier_google_search_name);
      if (Build.VERSION.SDK_INT >= 21) {
        addModifier(desc, "com.google.android.googlequicksearchbox", "${INPUT}", true, true);
      } else {
        addDownModifier(desc, "com.google.android.googlequicksearchbox", false);
      }
    }
  }
  
  private boolean addExcel(Context context)
  {
    PackageManager pm = context.getPackageManager();
    
    boolean isInstalled = isInstalled("com.microsoft.office.excel", pm);
    // The pattern formats to "${KEY62}${BACKSPACE}${INPUT}". The entry is active only when its
    // package is installed, and the method returns addModifier's result.
    return addModifier(context.getString(StringRes.datamodifier_excel_name), "com.microsoft.office.excel", String.format("${KEY%d}${BACKSPACE}${INPUT}", new Object[] { Integer.valueOf(62) }), isInstalled, true);
  }
  
  /**
   * getPackageInfo throws NameNotFoundException for an absent package, and that exception is
   * turned into false.
   */
  private static boolean isInstalled(String packageName, PackageManager pm)
  {
    try
    {
      pm.getPackageInfo(packageName, 0);
      return true;
    }
    catch (PackageManager.NameNotFoundException e) {}
    return false;
  }
  
  /**
   * Always creates the item inactive; the third argument becomes its auto-submit flag.
   */
  private boolean addDownModifier(String label, String packageName, boolean activeByDefault)
  {
    return addModifier(label, packageName, "${INPUT}${DOWN}", false, activeByDefault);
  }
  
  /**
   * Skips the package and returns false when it already has an active modifier. An existing
   * inactive item for the same package does not block a second one.
   */
  private boolean addModifier(String label, String packageName, String pattern, boolean isActive, boolean activeAutoSubmit)
  {
    if (this.activeByKey.get(packageName) != null) {
      return false;
    }
    DataModifier item = new DataModifier(label, packageName, isActive);
    item.trySetPattern(pattern);
    item.setAutoSubmit(activeAutoSubmit);
    addItem(item);
    return true;
  }
  
  /**
   * Rebuilds the list from preferences unless the stored change stamp equals the one already
   * loaded. A stamp of 1, the default when none is stored, is not recorded, so such data is
   * reparsed on every call. At the end, items are sorted by their natural order.
   */
  public final void load()
  {
    this.version = this.settings.getIntegerOrDefault("BARCODEKBD.VERSION", Integer.valueOf(4));
    
    long stamp = this.settings.getLong("DATA_MODIFIER_LAST_CHANGE", 1L);
    if (this.lastChange == stamp) {
      return;
    }
    if (stamp != 1L) {
      this.lastChange = stamp;
    }
    clear();
    
    Context context = this.settings.getContext();
    String data = this.settings.getString("DATA_MODIFIER_PROFILES", null);
    if (data == null)
    {
      log.error("DmList data=null");
      addDefaults(context);
      loadDefaults(context, 7);
      save();
    }
    else if (data.startsWith("ver"))
    {
      // Format: "ver<format version>:<serialized items>"
      try
      {
        // For "ver7:[...]" the colon is at index 4, so substring(3, 4) yields 7 and the text after
        // the colon is the item stream.
        int index = data.indexOf(':');
        int lastVersion = Integer.parseInt(data.substring(3, index));
        data = data.substring(index + 1);
        JsonValueStream stream = new JsonValueStream(data);
        int count = stream.readInt();
        
        boolean excel_loaded = false;
        for (int i = 0; i < count; i++)
        {
          // Items go straight into the lists, bypassing addItem, so listeners hear nothing and a
          // stored default is installed without demoting another one. Records lacking a name or
          // package are logged and skipped.
          DataModifier item = new DataModifier(stream, lastVersion);
          if ((item.getName() == null) || (item.getPackageName() == null))
          {
            log.error("IGNORED WRONG POLICY %s", new Object[] { item.getName() });
          }
          else
          {
            this.items.add(item);
            if (item.isDefault()) {
              this.activeByKey.put(item.getPackageName(), item);
            }
            if (item.getPackageName().contains("com.microsoft.office.excel")) {
              excel_loaded = true;
            }
          }
        }
        // Migrations by stored format: below 5 the search entry is added; at exactly 5 an existing
        // entry with that key is removed first and then re-added; below 7 the addExcel entry is
        // added unless one was loaded.
        if (lastVersion < 5)
        {
          addGoogleSearch(context);
        }
        else if (lastVersion < 6)
        {
          String pkg = "com.google.android.googlequicksearchbox";
          String desc = context.getString(StringRes.datamodifier_google_search_name);
          
          DataModifier dummy_modifier = new DataModifier(desc, pkg, false);
          String key = dummy_modifier.getKey();
          // findByName compares against getKey(), so a throwaway modifier with the same name and
          // package supplies the key to look for.
          DataModifier modifier = findByName(key);
          if (modifier != null) {
            removeItem(modifier);
          }
          addGoogleSearch(context);
        }
        if ((!excel_loaded) && (lastVersion < 7)) {
          addExcel(context);
        }
      }
      catch (JSONException e)
      {
        log.error("Error while reading the policies", e, new Object[0]);
      }
    }
    else
    {
      try
      {
        // Unversioned records hold an id, name, pattern, auto-submit flag and package. The record
        // whose id equals the stored selected id (0 if none) becomes default.
        JsonValueStream stream = new JsonValueStream(data);
        long selected_id = this.settings.getLong("DATA_MODIFIER_SELECTED_ID", 0L);
        int count = stream.readInt();
        for (int i = 0; i < count; i++)
        {
          long id = stream.readLong();
          String name = stream.readString();
          String pattern = stream.readString();
          boolean activateSubmit = stream.readBoolean();
          String packageName = stream.readString();
          DataModifier item = new DataModifier(name, packageName, id == selected_id);
          item.trySetPattern(pattern);
          item.setAutoSubmit(activateSubmit);
          addItem(item);
        }
      }
      catch (JSONException e)
      {
        log.error("Error while reading the policies", e, new Object[0]);
      }
      // Unversioned data has no "ver<n>:" prefix; it predates every format version.
      loadDefaults(context, 0);
      // Saving rewrites the data in the ver7 form, so later loads take the versioned branch.
      save();
    }
    Collections.sort(this.items);
    logItems("Loaded items:");
  }
  
  /**
   * Writes the item count and each item, then stores a new time stamp and the data prefixed with
   * "ver7:". This instance's lastChange is not updated, so its next load() reparses what was just
   * saved.
   */
  public final boolean save()
  {
    logItems("Saving items:");
    JsonValueStream stream = new JsonValueStream();
    
    int count = this.items.size();
    stream.writeInt(count);
    for (int i = 0; i < count; i++)
    {
      DataModifier item = (DataModifier)this.items.get(i);
      item.writeTo(stream);
    }
    boolean result = this.settings.putLong("DATA_MODIFIER_LAST_CHANGE", System.currentTimeMillis());
    
    // The non-short-circuit & makes the profile write run even if the stamp write failed; the
    // result is true only if both writes succeeded.
    return (result) & (this.settings.putAsString("DATA_MODIFIER_PROFILES", "ver" + 7 + ":" + stream.toString()));
  }
  
  private void logItems(String msg)
  {
    log.info(msg, new Object[0]);
    // Numbering is 1-based, so the first item logs as "1. ...".
    for (int i = 1; i <= this.items.size(); i++) {
      log.info(i + ". " + this.items.get(i - 1), new Object[0]);
    }
  }
}
