/*
 * Dialog button handler that removes the editor's selected modifier from its list and saves, and
 * does nothing without a selection. The save runs even when removeItem refuses the removal.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.content.DialogInterface;

final class DeleteClickListener
  implements DialogInterface.OnClickListener
{
  final DataModifierListEditor editor;
  
  DeleteClickListener(DataModifierListEditor editor)
  {
    this.editor = editor;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.editor.selectedPreference != null)
    {
      this.editor.modifierList.removeItem(this.editor.selectedPreference.modifier);
      this.editor.modifierList.save();
    }
  }
}
