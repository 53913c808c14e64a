/*
 * Stores the home-page profile as one row of the xUtils table IndexInfoSave, keyed by the integer
 * UserId column. The annotation turns off auto-increment for that key, so the caller must supply
 * it. Unlike IndexInfoResponse, this class keeps certificate photos and their IDs in three fixed
 * pairs of string columns rather than in a list. Fields are private and reached through getters
 * and setters, and getState and setState also send an Android broadcast with action del_count when
 * the state is the string "5". It implements Serializable, so an instance can go through Java
 * serialization.
 */
package com.selderix.yikangdoctor.bean.response;

import android.content.Intent;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.selderix.yikangdoctor.YiKangDoctorApplication;

import java.io.Serializable;

/**
 * 首页数据的数据库存储
 */
@Table(name = "IndexInfoSave")
public class IndexInfoSave implements Serializable{
	// 表的主键
	@Id(column = "UserId")
	@NoAutoIncrement
	private int UserId;
	@Column(column = "Name")		// 姓名
	private String Name;
	@Column(column = "Photo")		// 头像
	private String Photo;
	@Column(column = "AcceptMsg")
	private String AcceptMsg;
	@Column(column = "Signature")	// 个人签名
	private String Signature;
	@Column(column = "Certif")		// 认证
	private String Certif;
	/**
	 * CertifPhoto, CertifPhoto1 and CertifPhoto2 hold up to three certificate images as separate
	 * columns, and the ID, ID1 and ID2 columns below follow the same suffix numbering.
	 */
	@Column(column = "CertifPhoto")	// 认证照片
	private String CertifPhoto;
	@Column(column = "CertifPhoto1")// 认证照片1
	private String CertifPhoto1;
	@Column(column = "CertifPhoto2")// 认证照片2
	private String CertifPhoto2;
	@Column(column = "ID")			// 查询证书所使用到的ID
	private String ID;				
	@Column(column = "ID1")			// 查询证书所使用到的ID
	private String ID1;
	@Column(column = "ID2")			// 查询证书所使用到的ID
	private String ID2;
	@Column(column = "Hospital")	// 医院
	private String Hospital;
	@Column(column = "Office")		// 科室
	private String Office;
	@Column(column = "Position")	// 职位
	private String Position;
	@Column(column = "WorkDate")	// 从哪天开始工作
	private String WorkDate;
	@Column(column = "HospitalTitle")
	private String HospitalTitle;
	@Column(column = "OfficeTitle")
	private String OfficeTitle;
	@Column(column = "PositionTitle")
	private String PositionTitle;
	@Column(column = "Intro")		// 自我介绍
	private String Intro;
	@Column(column = "School")		// 毕业学校
	private String School;
	@Column(column = "UserGuid")
	private String UserGuid;
	/**
	 * Read and written through getState and setState, both of which can broadcast, while toString
	 * reads the field directly, so printing an instance never sends a broadcast.
	 */
	@Column(column = "State") // 用户状态
	private String State;
	/**
	 * Plain int, so a key that was never set reads as 0.
	 */
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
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
	public String getAcceptMsg() {
		return AcceptMsg;
	}
	public void setAcceptMsg(String acceptMsg) {
		AcceptMsg = acceptMsg;
	}
	public String getSignature() {
		return Signature;
	}
	public void setSignature(String signature) {
		Signature = signature;
	}
	public String getCertif() {
		return Certif;
	}
	public void setCertif(String certif) {
		Certif = certif;
	}
	public String getCertifPhoto() {
		return CertifPhoto;
	}
	public void setCertifPhoto(String certifPhoto) {
		CertifPhoto = certifPhoto;
	}
	public String getHospital() {
		return Hospital;
	}
	public void setHospital(String hospital) {
		Hospital = hospital;
	}
	public String getOffice() {
		return Office;
	}
	public void setOffice(String office) {
		Office = office;
	}
	public String getPosition() {
		return Position;
	}
	public void setPosition(String position) {
		Position = position;
	}
	public String getWorkDate() {
		return WorkDate;
	}
	public void setWorkDate(String workDate) {
		WorkDate = workDate;
	}
	public String getHospitalTitle() {
		return HospitalTitle;
	}
	public void setHospitalTitle(String hospitalTitle) {
		HospitalTitle = hospitalTitle;
	}
	public String getOfficeTitle() {
		return OfficeTitle;
	}
	public void setOfficeTitle(String officeTitle) {
		OfficeTitle = officeTitle;
	}
	public String getPositionTitle() {
		return PositionTitle;
	}
	public void setPositionTitle(String positionTitle) {
		PositionTitle = positionTitle;
	}
	public String getIntro() {
		return Intro;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}
	public String getSchool() {
		return School;
	}
	public void setSchool(String school) {
		School = school;
	}
	public String getUserGuid() {
		return UserGuid;
	}
	public void setUserGuid(String userGuid) {
		UserGuid = userGuid;
	}
	public String getCertifPhoto1() {
		return CertifPhoto1;
	}
	public void setCertifPhoto1(String certifPhoto1) {
		CertifPhoto1 = certifPhoto1;
	}
	public String getCertifPhoto2() {
		return CertifPhoto2;
	}
	public void setCertifPhoto2(String certifPhoto2) {
		CertifPhoto2 = certifPhoto2;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getID1() {
		return ID1;
	}
	public void setID1(String iD1) {
		ID1 = iD1;
	}
	public String getID2() {
		return ID2;
	}
	public void setID2(String iD2) {
		ID2 = iD2;
	}
	// 状态为"5"时发送 del_count 广播
	public String getState() {
		// The comparison starts from the literal, so a null State fails the test instead of
		// throwing. Every call made while State is "5" sends a new broadcast, so reading the state
		// twice notifies receivers twice.
		if ("5".equals(State)) {
			Intent intent = new Intent("del_count");
			// Sent through the application instance, which must exist when the state is read. The
			// Intent carries only the action, with no extras.
			YiKangDoctorApplication.getInstance().sendBroadcast(intent);
		}
		return State;
	}
	public void setState(String state) {
		State = state;
		// Checked after the assignment, so the broadcast reflects the new value. Setting "5" and
		// then calling getState sends two broadcasts in total.
		if ("5".equals(State)) {
			Intent intent = new Intent("del_count");
			YiKangDoctorApplication.getInstance().sendBroadcast(intent);
		}
	}
	/**
	 * Reads the fields directly, so no state broadcast is sent. The three ID columns are not part
	 * of the output.
	 */
	@Override
	public String toString() {
		return "IndexInfoSave [UserId=" + UserId + ", Name=" + Name
				+ ", Photo=" + Photo + ", AcceptMsg=" + AcceptMsg
				+ ", Signature=" + Signature + ", Certif=" + Certif
				+ ", CertifPhoto=" + CertifPhoto + ", CertifPhoto1="
				+ CertifPhoto1 + ", CertifPhoto2=" + CertifPhoto2
				+ ", Hospital=" + Hospital + ", Office=" + Office
				+ ", Position=" + Position + ", WorkDate=" + WorkDate
				+ ", HospitalTitle=" + HospitalTitle + ", OfficeTitle="
				+ OfficeTitle + ", PositionTitle=" + PositionTitle + ", Intro="
				+ Intro + ", School=" + School + ", UserGuid=" + UserGuid
				+ ", State=" + State + "]";
	}
	
}
