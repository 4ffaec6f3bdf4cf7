// Stand-in for the licensing library's callback type: no registry serves that library.
package com.android.vending.licensing;

public interface LicenseCheckerCallback
{
	public enum ApplicationErrorCode
	{
	}

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);
}
