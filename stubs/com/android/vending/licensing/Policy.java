// Stand-in for the licensing library's policy type: no registry serves that library.
package com.android.vending.licensing;

public interface Policy
{
	public enum LicenseResponse
	{
		NOT_LICENSED
	}

	LicenseResponse getLastResponse();
}
