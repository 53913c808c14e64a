/*
 * Defines int codes that tag requests and messages, grouped by range: 2001–2005 for PERSON codes,
 * 2200–2208 for ME and related codes, 2301, 2100, and 2400–2401.
 */
package com.selderix.yikangdoctor.contant;

public class IntentConstant {
	/**
	 * A code only works if it differs from every other code the same receiver checks, so put new
	 * values outside the ranges already used.
	 */
	public static final int PERSONALINFO_REQUESTCODE = 2001;
	public static final int PERSONALTITLE_REQUESTCODE = 2002;
	public static final int PERSONAMYOFFICE_REQUESTCODE = 2003;
	public static final int PERSONAMYHOSPITALS_REQUESTCODE = 2004;
	public static final int PERSONAMYAUTHENTICATION_REQUESTCODE = 2005;

	public static final int ME_FREETIME_REQUESTCODE = 2200;
	public static final int ME_PHONECONSULT_REQUESTCODE = 2201;
	public static final int ME_EVERYTIMECONSULT_REQUESTCODE = 2202;
	public static final int ME_WEEKCONSULT_REQUESTCODE = 2203;
	public static final int ME_MONTHCONSULT_REQUESTCODE = 2204;
	public static final int ME_MYWALLET_REQUESTCODE = 2205;
	public static final int LOGIN_LOCATION_REQUESTCODE = 2205;
	public static final int TEMPLATE_REPEATETIME_REQUESTCODE = 2206;
	public static final int TEMPLATE_CUSTOM_REQUESTCODE = 2207;
	public static final int RESUME_REQUESTCODE= 2208;

	public static final int SCHEDULE_CREATE = 2301;
	
	public static final int HANDLER_1 = 2100;
	
	public static final int CALLPATIENT = 2400;
	public static final int ISOPEN = 2401;
	
	
	
}
