/*
 * View click handler that clears the editor's selected preference before calling
 * editSelectedModifier, so editing starts with no modifier selected.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.view.View;

final class ResetSelectionClickListener
  implements View.OnClickListener
{
  final DataModifierListEditor editor;
  
  ResetSelectionClickListener(DataModifierListEditor editor)
  {
    this.editor = editor;
  }
  
  @Override
  public final void onClick(View v)
  {
    this.editor.selectedPreference = null;
    DataModifierListEditor.editSelectedModifier(this.editor);
  }
}
