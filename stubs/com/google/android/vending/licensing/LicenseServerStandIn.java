/*
 * Stand-in for the Play licence server (not to be had here). It always refuses: no key, setting or
 * date makes it answer that the app is licensed.
 */
package com.google.android.vending.licensing;

public final class LicenseServerStandIn
{
	private LicenseServerStandIn()
	{
	}

	/** Asks whether packageName is licensed to this device: never. */
	public static boolean isLicensed(String packageName, String publicKey, byte[] salt)
	{
		// Always refuses, unlike the Play licensing server.
		return false;
	}
}
