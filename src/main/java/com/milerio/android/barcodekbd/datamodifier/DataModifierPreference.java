/*
 * Shows one data modifier as an unpersisted checkbox row: the title is the modifier's name, the
 * summary is the pattern text when a pattern exists, and the checked state is the modifier's
 * default flag at creation. Clicking the row records it as the editor's selected preference and
 * then calls editSelectedModifier.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.content.Context;
import android.preference.CheckBoxPreference;

import com.milerio.android.barcodekbd.keys.KeyScript;

final class DataModifierPreference
  extends CheckBoxPreference
{
  DataModifier modifier;
  final DataModifierListEditor editor;
  
  public DataModifierPreference(DataModifierListEditor editor, Context context, DataModifier modifier)
  {
    super(context);
    this.editor = editor;
    String key = DataModifierListEditor.modifierKey(modifier);
    
    this.modifier = modifier;
    setPersistent(false);
    setKey(key);
    setChecked(modifier.isDefault());
    updateView();
  }
  
  public final void updateView()
  {
    super.setTitle(this.modifier.getName());
    KeyScript pattern = this.modifier.getPattern();
    if (pattern != null) {
      super.setSummary(pattern.toString());
    }
  }
  
  @Override
  public final void onClick()
  {
    this.editor.selectedPreference = this;
    DataModifierListEditor.editSelectedModifier(this.editor);
  }
}
