/*
 * Row type for the home message list. It is stored through xUtils DB annotations and also filled
 * from server JSON by Gson, which matches the same private field names. Chatter is the primary key
 * without auto-increment, so each chat ID or message ID names one row. parseJson turns a JSON
 * array into rows and gives keyless rows their ID as key.
 */
package com.selderix.yikangdoctor.bean.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页消息列表的本地存储：会话（Type为-1）和服务器发来的系统消息共用一张表
 */
@Table(name = "MessageListDBBean")
public class MessageListDBBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 主键：会话为聊天对象的环信ID，系统消息为消息ID
	@Id(column = "Chatter")
	@NoAutoIncrement
	private String Chatter;
	@Column(column = "ID")			// 消息ID
	private String ID;
	@Column(column = "Type")		// 消息类型，-1为会话
	private String Type;
	@Column(column = "UserID")		// 当前用户ID
	private String UserID;
	@Column(column = "Doctor")		// 0群组/客服 1患者 2医生
	private String Doctor;
	@Column(column = "Name")
	private String Name;
	@Column(column = "Photo")
	private String Photo;
	@Column(column = "Groupfg")		// 1为午夜八卦群
	private String Groupfg;
	@Column(column = "IsAdmin")		// 是否群管理员
	private String IsAdmin;
	@Column(column = "TGID")		// 讨论组ID
	private String TGID;
	@Column(column = "IsRead")		// 0未读 1已读
	private String IsRead;
	@Column(column = "Paras")		// 附加参数
	private String Paras;
	@Column(column = "Time")		// yyyy-MM-dd HH:mm:ss
	private String Time;
	@Column(column = "Content")
	private String Content;

	public String getChatter() {
		return Chatter;
	}
	public void setChatter(String chatter) {
		Chatter = chatter;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getDoctor() {
		return Doctor;
	}
	/**
	 * DoctorChatActivity.sendText writes "2" for doctor chats and "0" for service and group chats.
	 */
	public void setDoctor(String doctor) {
		Doctor = doctor;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public String getGroupfg() {
		return Groupfg;
	}
	/**
	 * sendText writes "1" only for type "2" chats and "0" otherwise.
	 */
	public void setGroupfg(String groupfg) {
		Groupfg = groupfg;
	}
	public String getIsAdmin() {
		return IsAdmin;
	}
	public void setIsAdmin(String isAdmin) {
		IsAdmin = isAdmin;
	}
	public String getTGID() {
		return TGID;
	}
	public void setTGID(String tGID) {
		TGID = tGID;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
	}
	public String getParas() {
		return Paras;
	}
	public void setParas(String paras) {
		Paras = paras;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}

	/**
	 * 解析服务器返回的消息数组。系统消息没有Chatter，用消息ID作主键
	 */
	public static List<MessageListDBBean> parseJson(String json) {
		// The returned list is never null.
		List<MessageListDBBean> datas = new ArrayList<MessageListDBBean>();
		if (json == null) {
			return datas;
		}
		try {
			// Malformed JSON is caught, leaving the list empty. A JSON null makes Gson return
			// null, which also leaves it empty.
			List<MessageListDBBean> list = new Gson().fromJson(json,
					new TypeToken<List<MessageListDBBean>>() {
					}.getType());
			if (list != null) {
				datas.addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, {"ID":"57","Chatter":""} becomes a row keyed "57". A row with neither value
		// keeps a null Chatter.
		for (MessageListDBBean bean : datas) {
			if (bean.Chatter == null || "".equals(bean.Chatter)) {
				bean.Chatter = bean.ID;
			}
		}
		return datas;
	}
}
