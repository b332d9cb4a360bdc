/*
 * Stores a named Properties map plus an ordered list of child groups, forming a tree. clear
 * empties the properties and recurses into each child before dropping the list. toString walks the
 * tree depth-first through formatGroup, printing sorted key-value lines and indenting each level
 * by two more spaces. getChild returns null instead of throwing for an index out of range.
 */
package com.milerio.android.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Used to "group" properties in a tree.
 */
public final class PropertyGroup {

  private String         name       = null;
  private Properties     properties = new Properties();
  private List<PropertyGroup> children   = new ArrayList<PropertyGroup>();

  public final void clear() {
    properties.clear();
    for (PropertyGroup child : children) {
      child.clear();
    }
    children.clear();
  }

  /** Adds a child */
  public void addChild(final PropertyGroup child) {
    children.add(child);
  }

  /** Iterates through group children recursively */
  private String formatGroup(PropertyGroup thisGroup, int level) {
    StringBuilder sb = new StringBuilder();
    StringBuilder shift = new StringBuilder();
    for (int i = 0; i < level; i++) {
      shift.append("  ");
    }

    String name = thisGroup.name;
    // A null or empty name prints as MAIN.
    if ((name == null) || (name.length() == 0)) {
      name = "MAIN";
    }
    sb.append(shift).append("----------------------------------------------\n");
    sb.append(shift).append("GROUP ").append(name).append("\n");
    sb.append(shift).append("----------------------------------------------\n");

    Properties props = thisGroup.properties;
    // Keys are copied into a String array so they can be sorted; every key must be a String, or
    // toArray throws ArrayStoreException.
    Object[] keyset = props.keySet().toArray(new String[0]);
    Arrays.sort(keyset);

    for (Object key : keyset) {
      StringBuilder entry = new StringBuilder();
      entry.append("  ");
      entry.append(key);
      entry.append(" = '");
      entry.append(props.get(key));
      entry.append("';");
      entry.append("\n");
      sb.append(shift).append(entry);
    }

    final int childCount = thisGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      PropertyGroup chg = thisGroup.getChild(i);
      // Each child is formatted one level deeper; for example, a grandchild at level 2 gets four
      // spaces before each of its lines.
      sb.append(formatGroup(chg, level + 1));
    }
    sb.append(shift).append("----------------------------------------------\n");
    return sb.toString();
  }

  /** String representation of property group */
  @Override
  public String toString() {
    return formatGroup(this, 0);
  }

  // =====================================================
  // Getter and Setters

  public Properties getProperties() {
    return properties;
  }

  /** Returns the child count */
  public int getChildCount() {
    return children.size();
  }

  /** Returns a child */
  public PropertyGroup getChild(int index) {
    // An out-of-range index returns null instead of throwing, so callers must check for null.
    if ((index < 0) || (index >= getChildCount())) {
      return null;
    }
    return children.get(index);
  }

  /** Returns the group name */
  public String getName() {
    return name;
  }

  /** Sets the group name */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * True only when there are no children and no properties; the name is not considered.
   */
  public boolean isEmpty() {
    return getChildCount() == 0 && properties.isEmpty();
  }

}
