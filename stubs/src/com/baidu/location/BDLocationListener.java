// Stand-in for the Baidu location SDK BDLocationListener (outside library, not served): receives location fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poi);
}
