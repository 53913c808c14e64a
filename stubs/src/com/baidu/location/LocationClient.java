// Stand-in for the Baidu location SDK LocationClient (outside library, not served): no device location; start() reports no fix.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	/**
	 * The listener is dropped here, so no fix ever arrives, unlike with Baidu's client.
	 */
	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}

	public void stop() {
	}
}
