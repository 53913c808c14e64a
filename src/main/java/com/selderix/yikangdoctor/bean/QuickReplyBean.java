/*
 * Maps a quick reply to the QuickReplyBean table, with the columns ID, Msg and Def.
 */
package com.selderix.yikangdoctor.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 快捷回复model
 */
@Table(name = "QuickReplyBean")
public class QuickReplyBean {

	/**
	 * NoAutoIncrement means the database does not assign ID, so the caller must set it. An unset
	 * ID stays 0.
	 */
	@Id(column = "ID")
	@NoAutoIncrement
	public int ID;

	@Column(column = "Msg")
	public String Msg;

	@Column(column = "Def")
	public String Def;

}
