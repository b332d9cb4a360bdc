package com.milerio.android.license;

import com.milerio.android.vending.billing.BillingAction;
import com.milerio.android.vending.billing.BillingActionListener;
import com.milerio.android.vending.billing.TIabBroadcastReceiver;
import com.milerio.android.vending.billing.util.ValidationError;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.license.License;
import com.milerio.license.LicenseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class keeps track of the validation state of the current license.
 */
public final class LicenseValidator implements BillingActionListener, LicenseListener
{
	// singleton instance
	private static LicenseValidator instance;

	/**
	 * To log all license validations for this application.
	 */
	private Logger logger = LoggerFactory.getLogger("TLicenseValidator");

	/**
	 * The license used (MOAS or IAB).
	 */
	private LicenseInfo licenseInfo;

	/**
	 * True if state changes are driven by IAB broadcast events.
	 */
	private boolean useBroadcast;

	/**
	 * The status of the current validation. Possible values are
	 * UNCHECKED/EXPIRED/ERROR/VALIDATING/VALID/MISSING.
	 */
	private ValidationState state;

	/**
	 * The status of the previous validation.
	 *
	 * @see #state
	 */
	private ValidationState previousState;

	/**
	 * set 'true' when at least one IabEvent is received.
	 */
	private boolean eventReceived;

	/**
	 * List of classes which want to be informed about the application status.
	 */
	private List listeners;

	/**
	 * With broadcasts, a failed iabResult is handled as an error event right away, which sets
	 * eventReceived and revalidates during construction.
	 */
	private LicenseValidator(boolean useBroadcast, LicenseInfo licenseInfo, ValidationError iabResult)
	{
		super();

		this.state = ValidationState.UNCHECKED;
		this.previousState = ValidationState.UNCHECKED;

		this.eventReceived = false;
		this.useBroadcast = useBroadcast;
		this.licenseInfo = licenseInfo;
		this.listeners = new ArrayList();

		/*
		 * Only create a broadcast receiver if IAB broadcasts are used.
		 */
		if (useBroadcast)
		{
			final TIabBroadcastReceiver broadcastReceiver = new TIabBroadcastReceiver(this.licenseInfo.getApplication(), this);
			logger.info("TLicenseValidator TIabBroadcastReceiver registered");
			broadcastReceiver.register();

			// handle a failed IAB result passed in
			if (iabResult != null)
			{
				logger.error("TLicenseValidator - iabResult from Environment = " + iabResult.getMessage());
				if (!iabResult.isSuccess())
					onError(iabResult.getMessage());
			}
		}
	}

	/**
	 * @param useBroadcast
	 *            Specify whether the status change "events" are triggered by
	 *            TIabReceiver events or a direct call of
	 *            {@link LicenseValidator#report(com.milerio.license.License, String, Throwable)}
	 * @param licenseInfo
	 *            The {@link LicenseInfo} to use for license checks.
	 * @param iabResult
	 *            The {@link ValidationError} to use for error checks.
	 * @return Returns the object which can be used to check the current state of the application
	 */
	public static LicenseValidator getInstance(boolean useBroadcast, LicenseInfo licenseInfo, ValidationError iabResult)
	{
		// The first call's arguments win; later calls get the existing instance and their
		// arguments are ignored.
		if (instance == null)
			instance = new LicenseValidator(useBroadcast, licenseInfo, iabResult);
		return instance;
	}

	/**
	 * Registers this validator as listener of the {@link LicenseInfo} object.
	 */
	public void attach()
	{
		// state changes only in report, so without this call it stays UNCHECKED unless report is
		// called directly.
		this.licenseInfo.setListener(this);
	}

	/**
	 * Determines whether the application is allowed to run.
	 *
	 * @return true if successful.
	 */
	public boolean isAllowed()
	{
		// UNCHECKED counts as allowed, and each getState call while unchecked starts another
		// revalidation.
		return this.getState() == ValidationState.VALIDATING
				|| this.getState() == ValidationState.VALID
				|| this.getState() == ValidationState.UNCHECKED;
	}

	/**
	 * @return true only when the current license has been validated as valid.
	 */
	public boolean isLicensed()
	{
		return this.getState() == ValidationState.VALID;
	}

	/**
	 * @return true once a validation has finished, whatever its outcome.
	 */
	public boolean isValidated()
	{
		return this.state != ValidationState.UNCHECKED && this.state != ValidationState.VALIDATING;
	}

	/**
	 * Starts a validation if none has been done yet.
	 */
	public void refresh()
	{
		this.getState();
	}

	/**
	 * Updates the validation state from the current license state.
	 */
	@Override
	public void report(License license, String message, Throwable extra)
	{
		if (!this.useBroadcast)
		{
			// no error: map the license state
			if (extra == null)
			{
				// The index is the LicenseType code minus 1, so codes must run from 1 to the table
				// length; a slot left at 0 falls to default.
				switch (SwitchMapHolder.licenseStates[this.licenseInfo.getState() - 1])
				{
				case 2: // LicenseType.VALIDATING
					this.state = ValidationState.VALIDATING;
					break;
				case 4: // LicenseType.EXPIRED
					this.state = ValidationState.EXPIRED;
					break;
				// Case-sensitive: only a message containing lowercase "error" counts as ERROR; any
				// other message, or null, means MISSING.
				case 3: // LicenseType.INVALID
				{
					// check if the license is missing (as expected) or if an error occurred
					if (message != null && message.contains("error"))
					{
						this.state = ValidationState.ERROR;
					}
					else 
					{
						this.state = ValidationState.MISSING;
					}
					break;
				}
				case 1: // LicenseType.VALID
					this.state = ValidationState.VALID;
					break;
				// An unmapped state gives UNCHECKED here but ERROR in broadcast mode.
				default:
					this.state = ValidationState.UNCHECKED;
					break;
				}
			}
			else
			{
				// an error occurred
				this.state = ValidationState.ERROR;
			}

		}
		else
		{
			// Until the first billing event arrives, the license state is ignored and the result
			// stays UNCHECKED.
			if (this.eventReceived)
			{
				switch (SwitchMapHolder.licenseStates[this.licenseInfo.getState() - 1])
				{
				case 2: // LicenseType.VALIDATING
					this.state = ValidationState.VALIDATING;
					break;
				case 4: // LicenseType.EXPIRED
					this.state = ValidationState.EXPIRED;
					break;
				case 3: // LicenseType.INVALID
				{
					// check if the license is missing (as expected) or if an error occurred
					if (message != null && message.contains("error"))
					{
						this.state = ValidationState.ERROR;
					}
					else 
					{
						this.state = ValidationState.MISSING;
					}
					break;
				}
				case 1: // LicenseType.VALID
					this.state = ValidationState.VALID;
					break;
				default:
					this.state = ValidationState.ERROR;
					break;
				}
			}
			else
			{
				this.state = ValidationState.UNCHECKED;
			}
		}
		this.logger.info("ValidationState: " + this.state.name());
		this.notifyListeners();
		// Updated after notifying, so notifyListeners compares against the state from the previous
		// report.
		this.previousState = this.state;
	}

	/**
	 * Revalidates the license when an IAB event is received.
	 *
	 * @see com.milerio.android.vending.billing.BillingActionListener#onAction(BillingAction)
	 */
	@Override
	public void onAction(BillingAction action)
	{
		// Set for every action, so even an ignored action enables state mapping in report.
		this.eventReceived = true;
		switch(action)
		{
			case OWNED_ITEMS_LOADED:
			case INVENTORY_CHANGED:
			case PURCHASE_FINISHED:
			case PURCHASE_CONSUMED:
			case MOAS_LICENSE_READ:
			case ERROR:
			{
				this.logger.info("Validation started after IabEvent received");
				this.licenseInfo.revalidate();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Starts the validation and logs the given error message.
	 *
	 * @see com.milerio.android.vending.billing.BillingActionListener#onError(java.lang.String)
	 */
	@Override
	public void onError(String message)
	{
		// Revalidation starts before the message is logged.
		this.onAction(BillingAction.ERROR);
		this.logger.error("Error during License checks: " + String.valueOf(message));
	}

	/**
	 * Informs the registered listeners about a changed state.
	 */
	private void notifyListeners()
	{
		// Only notify the listeners if the state has changed.
		if (this.state != this.previousState)
		{
			for (final Object object : this.listeners)
			{
			}
		}
	}

	/**
	 * @return the global license state
	 */
	private ValidationState getState()
	{
		// revalidate may call report synchronously, so the returned value can already differ from
		// UNCHECKED.
		if (this.state.equals(ValidationState.UNCHECKED))
		{
			this.logger.info("Validation started in getLicenseState (currently state: UNCHECKED license)");
			// At the moment unchecked, so check the validation immediately.
			this.licenseInfo.revalidate();
		}
		return this.state;
	}
}
