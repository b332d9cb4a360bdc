/*
 * Callbacks that DataModifierList invokes as items are added, removed or moved between packages,
 * or gain or lose default status.
 */
package com.milerio.android.barcodekbd.datamodifier;

public abstract interface DataModifierListener
{
  public abstract void onItemAdded(DataModifier modifier);
  
  public abstract void onItemStateChanged(DataModifier modifier, boolean beforeChange);
  
  public abstract void onDefaultRemoved(String packageName);
  
  public abstract void onDefaultSet(DataModifier modifier);
  
  public abstract void onItemRemoved(DataModifier modifier);
}
