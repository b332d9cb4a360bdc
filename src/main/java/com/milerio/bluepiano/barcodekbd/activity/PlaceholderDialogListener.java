/*
 * Shows a picker of text placeholders over the edit dialog. Names and values come from two
 * parallel string arrays and are paired into PlaceholderItem objects. These are listed in a
 * ListView under a hint text. The dialog is stored on the activity so PlaceholderItemClickListener
 * can insert the chosen value and close it. Styling depends on whether the device runs API level
 * 21 or later.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.app.AlertDialog;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milerio.android.barcodekbd.ArrayResourceIds;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.commons.logger.Logger;

final class PlaceholderDialogListener
    implements View.OnClickListener {
  /**
   * True on API 21 and later, where the default dialog builder and the app's list layout are used;
   * older devices get the DeviceDefault theme and the framework layout.
   */
  boolean materialTheme = Build.VERSION.SDK_INT >= 21;

  final BluePianoTextShortcutListActivity activity;

  PlaceholderDialogListener(final BluePianoTextShortcutListActivity a) {
    this.activity = a;
  }

  @Override
  public final void onClick(View view) {
    AlertDialog.Builder builder;
    if (this.materialTheme) {
      builder = new AlertDialog.Builder(this.activity);

    }
    else {
      builder = new AlertDialog.Builder(this.activity, android.R.style.Theme_DeviceDefault);
    }

    builder.setTitle(StringRes.placeholders_button);
    String[] names = this.activity.context.getResources().getStringArray(ArrayResourceIds.placeholder_names);
    String[] values = this.activity.context.getResources().getStringArray(ArrayResourceIds.placeholder_values);
    // The names array sets the length, so the values array must hold at least as many entries or
    // the loop throws ArrayIndexOutOfBoundsException.
    PlaceholderItem[] placeholderItemArray = new PlaceholderItem[names.length];
    for (int i = 0; i < names.length; i++) {
      placeholderItemArray[i] = new PlaceholderItem(this.activity, names[i], values[i]);
      Logger logger = BluePianoTextShortcutListActivity.log;
      new StringBuilder("placeholderItemArray[i]:").append(names[i]).append(" ").append(values[i]);
    }

    ArrayAdapter placeholderAdapter;
    if (this.materialTheme) {
      placeholderAdapter = new ArrayAdapter(this.activity.context, LayoutResourceIds.arrayAdapter, placeholderItemArray);
    }
    else {
      placeholderAdapter = new ArrayAdapter(this.activity.context, 17367043, placeholderItemArray);
    }

    ListView lv = new ListView(this.activity.context);

    lv.setAdapter(placeholderAdapter);

    TextView customTitleView = new TextView(this.activity.context);
    customTitleView.setText(StringRes.placeholder_hint);

    if (this.materialTheme) {
      customTitleView.setTextColor(ContextCompat.getColor(this.activity.context, android.R.color.secondary_text_light));
    }
    // Full width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT) for the hint text.
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(-1, -2);
    // 24 dp converted to pixels; for example, density 2.0 gives a 48 px margin on every side.
    int margin = (int) (24.0F * this.activity.context.getResources().getDisplayMetrics().density);
    layoutParams.setMargins(margin, margin, margin, margin);
    customTitleView.setLayoutParams(layoutParams);

    LinearLayout customTitleLayout = new LinearLayout(this.activity.context);
    // 1 is vertical, so the hint sits above the list.
    customTitleLayout.setOrientation(1);

    customTitleLayout.addView(customTitleView);
    customTitleLayout.addView(lv);
    builder.setView(customTitleLayout);

    // The dialog is saved on the activity before any click can happen, since
    // PlaceholderItemClickListener dismisses it through that field and then clears it.
    this.activity.dialog = builder.create();
    lv.setOnItemClickListener(new PlaceholderItemClickListener(this, placeholderItemArray));
    this.activity.dialog.show();
  }
}
