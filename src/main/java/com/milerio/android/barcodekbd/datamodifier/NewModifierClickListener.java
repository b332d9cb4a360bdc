package com.milerio.android.barcodekbd.datamodifier;

import android.view.View;

/**
 * Shows one of the editor dialogs depending on whether the modifier is new.
 */
final class NewModifierClickListener implements View.OnClickListener
{
	final DataModifierEditor editor;

	NewModifierClickListener(DataModifierEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
		// Dialog 2 is shown for a new modifier and dialog 1 for an existing one. Both ids belong
		// to DataModifierEditor.
		if (editor.isNew)
			editor.showDialog(2);
		else
			editor.showDialog(1);
	}
}
