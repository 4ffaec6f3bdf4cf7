// Stand-in for the licensing library's server-managed policy: no registry serves that library.
// It records the stand-in server's answers, which are always NOT_LICENSED; it never activates.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
	private LicenseResponse mLastResponse = null;
	private long mFirstCall = 0;
	private long mLastCall = 0;

	/**
	 * Keeps state only in memory; the library's policy saves it in preferences.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}

	/** Records a server answer and the time of the call. */
	void processServerResponse(LicenseResponse response)
	{
		mLastCall = System.currentTimeMillis();
		if (mFirstCall == 0)
			mFirstCall = mLastCall;
		mLastResponse = response;
	}

	public LicenseResponse getLastResponse()
	{
		return mLastResponse;
	}

	public long getActivated()
	{
		return 0;
	}

	public long getFirstCall()
	{
		return mFirstCall;
	}

	public long getLastCall()
	{
		return mLastCall;
	}
}
