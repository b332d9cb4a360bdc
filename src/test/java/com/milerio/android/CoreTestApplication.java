package com.milerio.android;

import com.milerio.android.permission.AskPermissionConfiguration;
import com.milerio.android.permission.PermissionRegistry;
import com.milerio.android.preference.AbstractPreferenceFilter;
import com.milerio.android.preference.BackupManager;
import com.milerio.android.preference.DataType;
import com.milerio.android.preference.DefaultedPreferences;

import java.lang.reflect.Field;
import java.util.Properties;

/**
 * The plain application with one preference filter of each kind of field; it also clears the
 * process-wide singletons that Robolectric keeps from one test to the next.
 */
public class CoreTestApplication extends TApplication {

	@Override
	public void onCreate() {
		resetSingletons();
		AskPermissionConfiguration.create(this);
		super.onCreate();
	}

	/**
	 * Robolectric keeps statics from one test to the next: this clears the singletons that hold a
	 * context or may be created only once.
	 */
	public static void resetSingletons() {
		for (String[] singleton : new String[][] { { "com.milerio.android.Base64Preferences", "instance" },
				{ "com.milerio.android.permission.AskPermissionManager", "instance" },
				{ "com.milerio.android.permission.AskPermissionConfiguration", "instance" } }) {
			try {
				Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		PermissionRegistry.getItems().clear();
	}

	@Override
	protected void configurePreferences(BackupManager bm) {
		bm.addFilter(new TestFilter());
	}

	public static final class TestFilter extends AbstractPreferenceFilter {
		public TestFilter() {
			super("TEST", "TEST.VERSION", 2);
			addField("TEST.FLAG", DataType.DT_BOOLEAN, "true");
			addField("TEST.COUNT", DataType.DT_INT, "3");
			addField("TEST.NAME", DataType.DT_STRING);
			addField("TEST.CODES", DataType.DT_STRINGSET_API_V11);
		}

		@Override
		protected void migrateLegacyFields(DefaultedPreferences prefs) {
			replaceLegacyField(prefs, "TEST.NAME", "OLD_NAME");
		}

		@Override
		protected void migrateLegacyFields(Properties group) {
			replaceLegacyField(group, "TEST.NAME", "OLD_NAME");
		}
	}
}
