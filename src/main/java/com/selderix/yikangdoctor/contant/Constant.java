package com.selderix.yikangdoctor.contant;

import com.selderix.yikangdoctor.userManager.UserManager;

public class Constant {


	public static String TEST_IMAGE = null;
    public static final String FILEURL = "http://service.example/DataService/uploadFile.ashx";
    public static final String NET = "http://service.example";
    public static final String HOSTURL="http://service.example/DataService/service.ashx";

    public static final String ABOUTME_NET=NET+"/web/app/about.aspx";
    public static final String PERSON_NET=NET+"/web/app/docinfo.aspx?u="+UserManager.getUserID()+"&g=";
    public static final String HELP_NET=NET+"/web/app/help.aspx?id=";
    public static final String XIEYI=NET+"/web/app/doctorxieyi.aspx?v=";

}
