package com.milerio.bluepiano.barcodekbd.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Large notification icons.
 */
final class NotificationIcons {

    private NotificationIcons() {
    }

    /** The bitmap of a drawable resource. */
    static Bitmap createIcon(Context context, int drawableId) {
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }
}
