/*
 * Holds static addresses for the remote service, each built by appending a fixed path to one base
 * address, which is read once when the class loads.
 */
package com.selderix.yikangdoctor.contant;

public class Constant {


	/**
	 * Starts as null and is not final, so any code may assign it at run time.
	 */
	public static String TEST_IMAGE = null;
    /** 服务器地址：默认线上地址，可用系统属性 yikang.net 指向本机 */
    public static final String NET = System.getProperty("yikang.net", "http://service.example");
    public static final String FILEURL = NET+"/DataService/uploadFile.ashx";
    public static final String HOSTURL=NET+"/DataService/service.ashx";

    public static final String ABOUTME_NET=NET+"/web/app/about.aspx";
    /** 个人主页地址，打开时再接上当前用户ID、"&g="和主页GUID */
    public static final String PERSON_NET=NET+"/web/app/docinfo.aspx?u=";
    /**
     * Ends with an open id= query parameter, so a caller must append the value.
     */
    public static final String HELP_NET=NET+"/web/app/help.aspx?id=";
    public static final String XIEYI=NET+"/web/app/doctorxieyi.aspx?v=";

}
