// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), written for this
// project: there is no location device here, so it only records its options and whether it runs,
// and never reports a location.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
		// nothing of the context is needed without a device
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}

	/**
	 * Asks for one location now. Returns 0 when the request is taken (the client runs) and 1 when
	 * the client is not started; with no device no location ever follows.
	 */
	public int requestLocation() {
		return mStarted ? 0 : 1;
	}
}
