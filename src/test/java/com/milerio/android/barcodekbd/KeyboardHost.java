package com.milerio.android.barcodekbd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The system's part, for the start and the tests: a text field in an activity, and the keyboard
 * started on it and shown.
 */
public final class KeyboardHost {

    /** The package of the app that the text field belongs to. */
    public static final String TARGET_PACKAGE = "com.example.target";

    private KeyboardHost() {
    }

    public static EditText field(String hint) {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(editor);
        field.setHint(hint);
        editor.setContentView(field);
        field.requestFocus();
        return field;
    }

    private static ServiceController<? extends CameraKeyboard> running;

    public static CameraKeyboard start(EditText field) {
        return start(CameraKeyboard.class, field);
    }

    /**
     * Creates the keyboard on a device with a camera that the app may use, gives it a window
     * token, starts the input on the field and shows it.
     */
    public static <T extends CameraKeyboard> T start(Class<T> keyboardClass, EditText field) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ServiceController<T> controller = Robolectric.buildService(keyboardClass).create();
        running = controller;
        T keyboard = controller.get();
        ReflectionHelpers.callInstanceMethod(keyboard.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        info.packageName = TARGET_PACKAGE;
        ((InputMethod) keyboard.onCreateInputMethodInterface()).startInput(connection, info);
        keyboard.showWindow(true);
        idle();
        return keyboard;
    }

    /** The system ends the keyboard started last, which lets go of what it has bound. */
    public static void stop() {
        if (running != null) {
            running.destroy();
            running = null;
        }
    }

    public static View view(CameraKeyboard keyboard) {
        return keyboard.getWindow().getWindow().getDecorView();
    }

    /** The class names of the activities started since the last call. */
    public static List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while other threads work, until the condition holds or 5 s have passed; whether it holds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        return condition.getAsBoolean();
    }

    /** The visible view showing the text, null if there is none. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the keys with the labels, in order. */
    public static void type(CameraKeyboard keyboard, String... labels) {
        for (String label : labels) {
            find(view(keyboard), label).performClick();
        }
    }
}
