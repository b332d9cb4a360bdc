/*
 * Dialog button handler that asks the editor to show its dialog with id 2, whichever button was
 * pressed.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.content.DialogInterface;

final class ShowDialogClickListener
  implements DialogInterface.OnClickListener
{
  final DataModifierListEditor editor;
  
  ShowDialogClickListener(DataModifierListEditor editor)
  {
    this.editor = editor;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.editor.showDialog(2);
  }
}
