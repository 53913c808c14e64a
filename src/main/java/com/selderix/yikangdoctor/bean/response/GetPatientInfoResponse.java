/*
 * Holds one patient record as string fields defaulting to empty strings, and getclazz parses a
 * JSON array with Gson but keeps only its first element.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询我的患者
 */
public class GetPatientInfoResponse implements Serializable{

	
	/**
	 * Keys missing from the JSON leave these fields at "", since Gson only overwrites fields it
	 * finds.
	 */
	public String Age="";// 年龄
	public String Sex="";// 性别
	public String Time="";// 时间
	public String Birthday="";// 生日
	public String Remark="";// 备注
	public String UserId="";
	public String Name="";// 名称
	public String Photo="";// 头像
	public String Icd10="";// 诊断
	public String Diagnosis="";// 治疗方案
	public String Description="";// 过敏史
	public String GID="";// 分组id
	public String GName="";// 组名称
	public String creator="";// 创造者（修改教育）
	public String pwd="";// 密码
	public String GoalId="";// 账号id
	public String ykuserid="";// 医生id
	public String Link1="";// 关联事件1
	public String Link2="";// 关联事件2
	public String Link3="";// 关联事件3
	public String Link4="";// 关联事件4
	public String Link5="";// 关联事件5

	// 只取列表中的第一个，解析失败或列表为空时返回 null
	public static GetPatientInfoResponse getclazz(String json) {

		GetPatientInfoResponse data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				List<GetPatientInfoResponse> datas = new ArrayList<GetPatientInfoResponse>();
				Type type = new TypeToken<List<GetPatientInfoResponse>>() {
				}.getType();
				datas = g.fromJson(json, type);
				// An empty array makes get(0) throw IndexOutOfBoundsException, and a JSON null
				// makes datas null so get(0) throws NullPointerException; the catch below turns
				// both into null.
				data = datas.get(0);
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	
}
