/*
 * Holds one province name, its checked state and a position for the province list. The checked
 * state is read through getCheck rather than isCheck, and position has a setter only.
 */
package com.selderix.yikangdoctor.bean.response;

/**
 * 省份列表中的一项（选择城市界面）
 */
public class Province {
	private String name;
	private boolean check;
	private int position;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean getCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
