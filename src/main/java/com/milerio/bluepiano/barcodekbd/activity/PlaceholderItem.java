/*
 * Pairs a placeholder's display name with the value to insert; toString returns the name, which
 * the ArrayAdapter shows in each list row.
 */
package com.milerio.bluepiano.barcodekbd.activity;

final class PlaceholderItem {
  public String name;
  public String value;
  final BluePianoTextShortcutListActivity activity;


  public PlaceholderItem(BluePianoTextShortcutListActivity a, String name, String value) {
    this.activity = a;
    this.name = name;
    this.value = value;
  }

  @Override
  public final String toString() {
    return this.name;
  }
}
