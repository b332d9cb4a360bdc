/*
 * Builds a table indexed by a LicenseType state minus one, giving the case number 1 to 4 that
 * LicenseValidator switches on.
 */
package com.milerio.android.license;

/**
 * Maps the {@link LicenseType} states to switch cases.
 */
final class SwitchMapHolder
{
	static final int[] licenseStates;

	static
	{
		licenseStates = new int[LicenseType.values().length];
		// Each try ignores a NoSuchFieldError and leaves that slot at 0, which lands in the
		// default case.
		try
		{
			licenseStates[LicenseType.VALID - 1] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			licenseStates[LicenseType.VALIDATING - 1] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			licenseStates[LicenseType.INVALID - 1] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			licenseStates[LicenseType.EXPIRED - 1] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
