/*
 * Handles a dialog button by finishing the editor with result 1, ignoring which button was
 * pressed.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.content.DialogInterface;

final class ConfirmFinishListener implements DialogInterface.OnClickListener
{
	final DataModifierEditor editor;

	ConfirmFinishListener(DataModifierEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Result code 1 requests deletion of the modifier
		editor.setResult(1);
		// The result is set before finish so it reaches the calling activity.
		editor.finish();
	}
}
