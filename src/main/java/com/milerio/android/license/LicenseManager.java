package com.milerio.android.license;

import com.milerio.android.TApplication;
import com.milerio.license.License;
import com.milerio.license.LicenseListener;
import com.milerio.license.moas.LicenseStore;
import com.milerio.license.moas.ServerLicense;

import java.io.IOException;

/**
 * The license of a build without in-app billing: a key typed by the user, or else the key of the
 * license file on storage, checked by the server license's key verification.
 */
public final class LicenseManager implements License
{
	private final ServerLicense license;

	public LicenseManager(TApplication application, String encryptionKey, ServerLicense license,
			String productId, LicenseStore store)
	{
		this.license = license;
		try
		{
			// Copies the license file from storage, when there is a new one, before reading it.
			store.synchronize();
		}
		catch (IOException e)
		{
			LicenseInfo.logger.error("License file not copied", e);
		}
		license.restore(store);
	}

	/**
	 * This license never resets a key to unchecked, so no message of it is a reset message.
	 */
	static boolean isResetMessage(String message)
	{
		return false;
	}

	/**
	 * Sets the typed key, which makes the license unchecked.
	 */
	@Override
	public void setData(Object key)
	{
		this.license.setData(key);
	}

	@Override
	public Object getData()
	{
		return this.license.getData();
	}

	@Override
	public boolean validate(LicenseListener listener)
	{
		return this.license.validate(listener);
	}

	@Override
	public long getExpiry()
	{
		return this.license.getExpiry();
	}

	@Override
	public int getType()
	{
		return this.license.getType();
	}

	@Override
	public void dispose()
	{
		this.license.dispose();
	}
}
