package com.milerio.android.barcodekbd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start of the Barcode Keyboard flavour, with Robolectric as the host: the application, the
 * launcher screen, and the keyboard on a text field. Prints what each shows and saves it as a PNG
 * under target/. Run: mvn -B -q test-compile surefire:test@default-test -Dtest=BarcodeKeyboardStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeKeyboardStart {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity launcher = openLauncher();
        show("launcher screen " + launcher.getClass().getSimpleName(), launcher.getWindow().getDecorView(), "target/start-launcher.png");

        CameraKeyboard keyboard = KeyboardHost.start(KeyboardHost.field("text field"));
        show("keyboard on a text field", KeyboardHost.view(keyboard), "target/start-keyboard.png");
    }

    /** Opens the launcher activity that the package manager gives for the app, as a home screen does. */
    public static Activity openLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** Prints the texts that the view shows under the title, saves it as the PNG; returns the texts. */
    public static String show(String title, View view, String png) throws Exception {
        StringBuilder texts = new StringBuilder();
        print(view, "  ", texts);
        System.out.println(title + ":\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
        return texts.toString();
    }

    /** One line per text, or per row of keys. */
    private static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(indent).append('[').append(shown).append(']');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean row = group instanceof LinearLayout && ((LinearLayout) group).getOrientation() == LinearLayout.HORIZONTAL;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), row ? " " : indent, out);
                if (!row && group.getChildAt(i) instanceof TextView) {
                    out.append('\n');
                }
            }
            if (row) {
                out.append('\n');
            }
        }
    }
}
