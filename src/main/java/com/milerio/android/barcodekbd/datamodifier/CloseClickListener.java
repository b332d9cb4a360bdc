/*
 * Ends the given DataModifierEditor activity on a view click, without setting a result here.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
	final DataModifierEditor editor;

	CloseClickListener(DataModifierEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
		editor.finish();
	}
}
