/*
 * Gives subclasses a sorted text dump of their key/value pairs, plus parsers that turn a bad
 * number into a BackupException carrying the name and value. Subclasses supply getKeys and
 * getValue, and toString calls both.
 */
package com.milerio.android.preference;

import java.util.Arrays;

public abstract class PreferenceDumpBase {

	protected static int parseInt(final String name, final String value) //
			throws BackupException {
		try {
			return Integer.parseInt(value);
		} catch (final NumberFormatException e) {
			throw new BackupException(name, value, e);
		}
	}

	protected static boolean parseBoolean(final String name, final String value) //
			throws BackupException {
		try {
			// Any text other than "true", in any case, yields false instead of an error; for
			// example "yes" parses as false.
			return Boolean.parseBoolean(value);
		} catch (final NumberFormatException e) {
			throw new BackupException(name, value, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final String[] aKeys = getKeys();

		final StringBuilder sbRet = new StringBuilder("BASE -- {\n");

		// Sorts the very array getKeys returned, in place, so lines come out in key order, e.g. "
		// A = '1';" before "  B = '2';".
		Arrays.sort(aKeys);

		for (final String sKey : aKeys) {
			final StringBuilder sb = new StringBuilder("  ");
			try {
				if (false) {
					throw (BackupException) null;
				}
				sb.append(sKey) //
						.append(" = '") //
						.append(getValue(sKey)) //
						.append("';");
			} catch (final BackupException e) {
				sb.append("<error>");
			}

			sbRet.append(sb.append("\n"));
		}
		return sbRet.append("} -- BASE\n").toString();
	}

	public abstract String[] getKeys();

	public abstract String getValue(String sKey);

}
