// Stand-in for the licensing library's checker and the licence server together: no registry
// serves that library and the server can't be reached. It always refuses: every check is answered
// NOT_LICENSED, on the main thread, as the service's reply would be.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	private final ServerManagedPolicy mPolicy;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The key is ignored here; the library's checker rejects an undecodable key.
	 */
	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey)
	{
		mPolicy = policy;
	}

	public void checkAccess(final LicenseCheckerCallback callback)
	{
		mHandler.post(new Runnable() {
			public void run()
			{
				mPolicy.processServerResponse(Policy.LicenseResponse.NOT_LICENSED);
				callback.dontAllow();
			}
		});
	}

	public void onDestroy()
	{
		mHandler.removeCallbacksAndMessages(null);
	}
}
