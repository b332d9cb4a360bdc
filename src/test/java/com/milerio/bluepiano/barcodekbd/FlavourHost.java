package com.milerio.bluepiano.barcodekbd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milerio.stdio.android.service.StdIOLocalService;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/**
 * The host's part for the BluePiano flavours under Robolectric, beside KeyboardHost's: it binds the
 * stdio service, and prints and saves what a view shows.
 */
final class FlavourHost {

	private FlavourHost() {
	}

	/** The stdio service that serveStdio started. */
	static StdIOLocalService stdio;

	/** bindService of the app reaches the stdio service, as Android would start it. */
	static void serveStdio(Application app) {
		StdIOLocalService service = Robolectric.setupService(StdIOLocalService.class);
		stdio = service;
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StdIOLocalService.class),
				service.onBind(null));
	}

	/** The texts that the view shows, a line for each, and a line for each row of a horizontal group. */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		boolean row = view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL;
		return row ? out.toString().replace('\n', ' ').trim() + "\n" : out.toString().replaceAll("\n+", "\n");
	}

	/** Draws the view at phone size into target/NAME.png. */
	static File savePng(View view, String name) throws Exception {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
