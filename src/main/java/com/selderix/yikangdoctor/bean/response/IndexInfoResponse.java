/*
 * Holds one home-page profile record that Gson builds from a JSON array, filling the public fields
 * by matching JSON keys to field names exactly. getclazz turns the whole response string into a
 * list of these records, and each entry of a record's CertifPhoto array becomes a CertiPhotoDatas
 * object. toString prints every top-level field; the certificate list is printed through the
 * list's own toString, which calls CertiPhotoDatas.toString for each entry.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据的实体类
 */
public class IndexInfoResponse {
	// <UserId>0</UserId><Name/><Photo/><AcceptMsg/>
	public String UserId;					//user ID
	public String Name;						//姓名
	public String Photo;					//头像
	public String AcceptMsg;
	public String Signature;				//个性签名
	public String Certif;					//证书内容
	/**
	 * Filled from a JSON array of objects with Image and ID keys, and left null when the
	 * CertifPhoto key is absent.
	 */
	public List<CertiPhotoDatas> CertifPhoto;//证书列表
	public String Hospital;					//医院
	public String Office;					//科室
	public String Position;					//职位
	public String WorkDate;					//从哪天开始工作
	public String HospitalTitle;
	public String OfficeTitle;				//科室
	public String PositionTitle;			// 职称
	public String Intro;					//简介
	public String School;					// 毕业大学
	public String UserGuid;
	public String State;					//用户状态
	/**
	 * Returns null for null input or when Gson throws, for example on malformed JSON, but an empty
	 * JSON array gives an empty list, so callers must check for both outcomes.
	 */
	public static List<IndexInfoResponse> getclazz(String json) {
		List<IndexInfoResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<IndexInfoResponse>();
				list = gson.fromJson(json, new TypeToken<List<IndexInfoResponse>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}

	// <CertifPhoto>
	public class CertiPhotoDatas{
		// <Image/><ID/>
		public String Image;
		public String ID;
		@Override
		public String toString() {
			return "CertiPhotoDatas [Image=" + Image + ", ID=" + ID + "]";
		}
		
		
	}

	@Override
	public String toString() {
		return "IndexInfoResponse [UserId=" + UserId + ", Name=" + Name
				+ ", Photo=" + Photo + ", AcceptMsg=" + AcceptMsg
				+ ", Signature=" + Signature + ", Certif=" + Certif
				+ ", CertifPhoto=" + CertifPhoto + ", Hospital=" + Hospital
				+ ", Office=" + Office + ", Position=" + Position
				+ ", WorkDate=" + WorkDate + ", HospitalTitle=" + HospitalTitle
				+ ", OfficeTitle=" + OfficeTitle + ", PositionTitle="
				+ PositionTitle + ", Intro=" + Intro + ", School=" + School
				+ ", UserGuid=" + UserGuid + ", State=" + State + "]";
	}
	
}
