package com.milerio.android.license;

/**
 * The current validation status can be one of the following:
 * <ul>
 * <li>VALIDATING: the status indicates that the validation is in progress at the moment.</li>
 * <li>VALID: the status indicates, that the currently validated license is valid.</li>
 * <li>EXPIRED: the status indicates, that the currently validated license is expired.</li>
 * <li>ERROR: the status indicates, that an error occurred during or before license validation.</li>
 * <li>MISSING: the status indicates, that currently no licenses are available.</li>
 * <li>UNCHECKED: the status indicates, that no validation was started at the moment.</li>
 * </ul>
 */
enum ValidationState
{
	/**
	 * isAllowed accepts VALID, VALIDATING and UNCHECKED, while EXPIRED, MISSING and ERROR deny.
	 * Constants are compared by identity and logged by name.
	 */
	VALID, VALIDATING, EXPIRED, MISSING, UNCHECKED, ERROR
}
