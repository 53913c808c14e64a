// Stand-in for the Baidu location SDK BDLocation (outside library, not served): a location fix, as the listener reads it.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private String city;

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
