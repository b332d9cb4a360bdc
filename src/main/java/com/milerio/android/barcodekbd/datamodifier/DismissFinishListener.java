/*
 * Finishes the editor with result 1 from any dialog button, since which is never checked.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnClickListener
{
	final DataModifierEditor editor;

	DismissFinishListener(DataModifierEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Result code 1 requests deletion of the modifier
		editor.setResult(1);
		// Called after setResult so the result code is delivered on finishing.
		editor.finish();
	}
}
