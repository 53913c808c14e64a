/*
 * Holds one city name and whether that city is checked in the city list, exposed through plain
 * getters and setters.
 */
package com.selderix.yikangdoctor.bean.response;

/**
 * 城市列表中的一项（选择城市界面）
 */
public class City {
	private String city;
	private boolean check;

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
