/*
 * Local database row for one user profile, stored in the "UserInfo" table and keyed by UserID.
 * getclazz turns a JSON array into a list of these objects using Gson field names.
 */
package com.selderix.yikangdoctor.userManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Table(name = "UserInfo")
public class UserInfo implements Serializable {
	/**
	 * The key is not auto-incremented, so each row keeps the UserID it was given rather than one
	 * generated by the database.
	 */
	@Id(column="UserID")
	@NoAutoIncrement 
	public int UserID;
	@Column(column = "TrueName")
	private String TrueName;
	@Column(column = "Photo")
	private String Photo;
	@Column(column = "Intro")
	private String Intro;
	@Column(column = "IsChecked")
	private String IsChecked;
	@Column(column = "ReceivedMsg")
	private String ReceivedMsg;
	@Column(column = "State")
	private String State;
	
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public String getIntro() {
		return Intro;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}
	public String getIsChecked() {
		return IsChecked;
	}
	public void setIsChecked(String isChecked) {
		IsChecked = isChecked;
	}
	public String getReceivedMsg() {
		return ReceivedMsg;
	}
	public void setReceivedMsg(String receivedMsg) {
		ReceivedMsg = receivedMsg;
	}
	
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	@Override
	public String toString() {
		return "UserInfo [UserID=" + UserID + ", TrueName=" + TrueName
				+ ", Photo=" + Photo + ", Intro=" + Intro + ", IsChecked="
				+ IsChecked + ", ReceivedMsg=" + ReceivedMsg + ", State="
				+ State + "]";
	}
	/**
	 * Returns null for null input and for any parse exception. Otherwise it returns Gson's list,
	 * so callers must check for null before using it.
	 */
	public static List<UserInfo> getclazz(String JsonResult) {
		List<UserInfo> list = null;
		if (JsonResult == null)
			return list;
		

		try {
			Gson gson = new Gson();
			// This empty list is replaced by the result of fromJson and only serves as the value
			// before parsing.
			list = new ArrayList<UserInfo>();
			Type type = new TypeToken<List<UserInfo>>() {
			}.getType();
			list = gson.fromJson(JsonResult, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

}
