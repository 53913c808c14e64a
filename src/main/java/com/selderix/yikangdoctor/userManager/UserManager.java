/*
 * Static access to the signed-in user's session. The ID, phone, photo and login flag are kept in
 * SPUtils preferences, and the profile and home info are kept in the database through DbUtil,
 * looked up by the current UserID. UserID 0 means no user: getUserID defaults to it and
 * clearUserID writes it. logout resets preferences, signs out of push and chat, deletes the cached
 * tables and closes open activities.
 */
package com.selderix.yikangdoctor.userManager;

import android.content.Context;

import cc.ruit.utils.sdk.SPUtils;

import com.easemob.chat.EMChatManager;
import com.selderix.yikangdoctor.YiKangDoctorApplication;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.bean.response.MidNightEMResponse;
import com.selderix.yikangdoctor.dbUtils.DbUtil;
import com.selderix.yikangdoctor.jpush.JPushUtil;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.silent.utils.SharedPreferencesUtils;

public class UserManager {	 
    public static int getUserID() {
		return SPUtils.getInt("UserID", 0);
	}
    public static void setUserID(int UserID) {
		SPUtils.putInt("UserID", UserID);
	}
    
	public static String getPhone() {
		return SPUtils.getString("Phone", "");
	}

	public static void setPhone(String phone) {
		SPUtils.putString("Phone", phone);
	}
	
	/**
	 * Looks up by the stored UserID, so after logout this queries ID 0.
	 */
	public static UserInfo getUserInfo(Context ctx){
    	return DbUtil.getUserById(ctx,getUserID());
    }	
    public static void updateUserinfo(Context ctx,UserInfo info){
    	DbUtil.saveOrUpdate(ctx,info);
    }
    public static void updateHomeUserinfo(Context ctx,IndexInfoSave info){
    	DbUtil.saveOrUpdate(ctx,info);
    }
    public static IndexInfoSave getUserHomeInfo(Context ctx){
    	return DbUtil.getHomeUserById(ctx, getUserID());
    }
    public static void clearUserID() {
		SPUtils.putInt("UserID", 0);
	}	 
    
    
	public static void saveLoginIn() {
		SPUtils.putBoolean("LogInState", true);
	}
	public static boolean isLogin() {
		return SPUtils.getBoolean("LogInState", false);
	}
	 
    public static String getPhoto() {
		return SPUtils.getString("Photo", "");
	}

	public static void setPhoto(String photo) {
		SPUtils.putString("Photo", photo);
	}
 
	/**
	 * Preferences are reset before the database and chat clean-up. The HomeActivity finish is
	 * wrapped in a try so that an exception there does not stop closeAllActivity from running.
	 */
	public static void logout(Context ctx){
		clearUserID(); 
		SPUtils.putBoolean("LogInState", false);
		SPUtils.putInt("Toggle", 1);
		SPUtils.putString("userphone", "");
		SPUtils.putBoolean("isOpen", true);
		SPUtils.putString("close","");
		JPushUtil.setlogout();
		DbUtil.deleteAllUserInfoData(ctx);
		DbUtil.deleteHomeUserInfoData(ctx);
		DbUtil.deleteAllObj(ctx,MidNightEMResponse.class);
		SharedPreferencesUtils.setData(ctx, "");
		EMChatManager.getInstance().logout();//消息断开
		try{
			if(HomeActivity.getInstance()!=null)
				HomeActivity.getInstance().finish();  
		}
		catch(Exception e)
		{  
				e.printStackTrace();
		}  
		YiKangDoctorApplication.closeAllActivity();
	}
	/**
	 * Logs out fully, then also sets "first_enter" back to 0.
	 */
	public static void updataResetData(Context context) {
		UserManager.logout(context);
		SPUtils.putInt("first_enter",0);
	}
	
}
