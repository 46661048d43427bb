/* Stand-in for the cast SDK (not served here): how an application is launched. */
package com.google.android.gms.cast;

public final class LaunchOptions
{
	private final boolean relaunchIfRunning;

	public LaunchOptions(boolean relaunchIfRunning)
	{
		this.relaunchIfRunning = relaunchIfRunning;
	}

	public boolean getRelaunchIfRunning()
	{
		return relaunchIfRunning;
	}
}
