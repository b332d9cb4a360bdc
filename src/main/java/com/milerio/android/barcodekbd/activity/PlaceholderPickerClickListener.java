/*
 * Builds and shows the placeholder picker, a vertical layout with a description above a list of
 * PlaceholderItem entries made from two parallel string-array resources. The dialog is stored in
 * the activity's dialog field, and PlaceholderItemClickListener is attached to the list, so
 * choosing an entry inserts its value and closes the dialog. Below API level 21 a device-default
 * theme and the platform list-item layout are used instead.
 */
package com.milerio.android.barcodekbd.activity;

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

final class PlaceholderPickerClickListener implements View.OnClickListener {
    /**
     * Set once at construction from the running SDK level (21 or higher) and read on every click.
     */
    boolean lollipopOrLater;
    final TextShortcutListActivity activity;

    private PlaceholderPickerClickListener(TextShortcutListActivity textShortcutListActivity) {
        this.activity = textShortcutListActivity;
        this.lollipopOrLater = Build.VERSION.SDK_INT >= 21;
    }

    /**
     * The byte parameter is ignored; this constructor only forwards to the private one.
     */
    PlaceholderPickerClickListener(TextShortcutListActivity textShortcutListActivity, byte b) {
        this(textShortcutListActivity);
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder;
        // API 21 and later use the activity's theme; older versions get the device-default theme.
        if (this.lollipopOrLater) {
            builder = new AlertDialog.Builder(this.activity);
        } else {
            builder = new AlertDialog.Builder(this.activity, android.R.style.Theme_DeviceDefault);
        }
        builder.setTitle(StringRes.insertPlaceholder);
        String[] stringArray = this.activity.getApplicationContext().getResources().getStringArray(ArrayResourceIds.placeholderLabels);
        String[] stringArray2 = this.activity.getApplication().getResources().getStringArray(ArrayResourceIds.placeholderValues);
        PlaceholderItem[] placeholderArray = new PlaceholderItem[stringArray.length];
        // Labels and values are paired by index, so the values array must be at least as long as
        // the labels array, or the lookup throws.
        for (int i = 0; i < stringArray.length; i++) {
            placeholderArray[i] = new PlaceholderItem(this.activity, stringArray[i], stringArray2[i]);
            Logger logger = TextShortcutListActivity.logger;
            new StringBuilder("placeholderItemArray[i]:").append(stringArray[i]).append(" ").append(stringArray2[i]);
        }
        // The adapter shows each item's toString, which is its label.
        ArrayAdapter arrayAdapter = this.lollipopOrLater ? new ArrayAdapter(this.activity.getApplicationContext(), LayoutResourceIds.placeholderListItem, placeholderArray) : new ArrayAdapter(this.activity.getApplicationContext(), android.R.layout.simple_list_item_1, placeholderArray);
        ListView listView = new ListView(this.activity.getApplicationContext());
        listView.setAdapter(arrayAdapter);
        TextView textDescription = new TextView(this.activity.getApplicationContext());
        textDescription.setText(StringRes.placeholderDescription);
        if (this.lollipopOrLater) {
            // Only on API 21 and later is the description given the platform's secondary text
            // color.
            textDescription.setTextColor(ContextCompat.getColor(this.activity.getApplicationContext(), android.R.color.secondary_text_light));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // Converts 24 dp to pixels with the display density; at density 2.0 each margin is 48 px.
        int dpValue = (int) (24.0f * this.activity.getApplication().getResources().getDisplayMetrics().density);
        params.setMargins(dpValue, dpValue, dpValue, dpValue);
        textDescription.setLayoutParams(params);
        LinearLayout layout = new LinearLayout(this.activity.getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textDescription);
        layout.addView(listView);
        builder.setView(layout);
        // Stored on the activity before show() so PlaceholderItemClickListener can dismiss it
        // later.
        this.activity.dialog = builder.create();
        listView.setOnItemClickListener(new PlaceholderItemClickListener(this, placeholderArray));
        this.activity.dialog.show();
    }
}
