package com.milerio.bluepiano.barcodekbd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.milerio.stdio.android.service.StdIOLocalService;

import org.robolectric.Robolectric;

/**
 * The host's part for the BluePiano flavours under Robolectric, beside KeyboardHost's: it binds the
 * stdio service.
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
}
