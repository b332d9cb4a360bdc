package com.milerio.android.license;

import android.os.Handler;
import android.os.Message;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.license.License;
import com.milerio.license.LicenseListener;

/**
 * report may run on any thread, such as the validation task's; the result is posted, and
 * handleMessage delivers it on this handler's looper thread.
 */
public final class LicenseValidationHandler extends Handler implements LicenseListener
{
	private static Logger logger = LoggerFactory
			.getLogger("LicenseValidationHandler");

	private ValidationListener listener;

	private boolean releaseAfterUse;

	/**
	 * Builds the handler that will auto-release the license after reporting it.
	 */
	public LicenseValidationHandler()
	{
		this(true);
	}

	/**
	 * Builds a handler that may release the license after reporting its status.
	 *
	 * @param autoRelease
	 *            True if the license has to be disposed after reporting it.
	 */
	public LicenseValidationHandler(boolean autoRelease)
	{
		this.releaseAfterUse = autoRelease;
	}

	/**
	 * @param listener
	 *            The listener to inform of the call back.
	 */
	public void setListener(ValidationListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		final ValidationListener client = this.listener;
		final int product = msg.arg1;

		// With no listener the message is dropped; message codes other than 0 to 3 are ignored.
		if (this.listener == null)
			return;

		switch (msg.what)
		{
		case 0:
		{
			client.onValidationResult(product, msg.what, (String) msg.obj, null);
			break;
		}
		case 1:
		{
			final String detail;
			Throwable cause = null;
			if (msg.obj == null)
				detail = "No detail";
			else if (msg.obj instanceof Throwable)
			{
				cause = (Throwable) msg.obj;
				// getMessage may return null, which is then passed on as the detail.
				detail = cause.getMessage();
			}
			else
				detail = msg.obj.toString();

			client.onValidationResult(product, msg.what, detail, cause);
			break;
		}
		case 2:
		case 3:
		{
			client.onValidationResult(product, msg.what, (String) msg.obj, null);
			break;
		}
		}
	}

	/**
	 * Reports the license validation result to the handler thread.
	 *
	 * @see com.milerio.license.LicenseListener#report(com.milerio.license.License,
	 *      java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void report(License license, String message, Throwable error)
	{
		Message msg;
		// Read before the license may be disposed at the end.
		long expires = license.getExpiry();

		/*
		 * 1. success: we build an according result message...
		 */
		if (expires > 0)
		{
			// Any positive expiry gives 0, even a timestamp already in the past.
			msg = this.obtainMessage(0);
			msg.arg1 = license.getType();
			msg.obj = message;
		}
		else
		{
			/*
			 * 2. failure: the message type depends on the license state.
			 */
			if (expires == -2)
			{
				msg = this.obtainMessage(2);
				msg.arg1 = license.getType();
				msg.obj = message;
			}
			else if (expires == -1)
			{
				// -1 maps to 3 only when LicenseManager recognises the text as a reset message;
				// otherwise it maps to 2, like -2.
				final int type = LicenseManager.isResetMessage(message) ? 3
						: 2;
				msg = this.obtainMessage(type);
				msg.arg1 = license.getType();
				msg.obj = message;
			}
			else
			{
				// Every other value, including 0 (validating) and -3, gives 1.
				msg = this.obtainMessage(1);
				msg.arg1 = license.getType();
				msg.obj = message;
			}
		}
		msg.sendToTarget();

		if (error != null)
		{
			logger.error(
					"License validation exception: %s",
					error, message);
		}

		/*
		 * 3. auto-release: dispose the license.
		 */
		if (this.releaseAfterUse)
		{
			// The message carries only the type and text, so disposing here does not affect the
			// pending delivery.
			license.dispose();
		}
	}
}
