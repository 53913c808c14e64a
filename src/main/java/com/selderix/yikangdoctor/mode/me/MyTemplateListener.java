package com.selderix.yikangdoctor.mode.me;

/**
 * 模板时间选择对话框的回调：碎片通过宿主 Activity 返回选择结果或关闭对话框
 */
public interface MyTemplateListener {
	/**
	 * @param msg 选择的内容
	 * @param whichReturn "1" 按日期，"2" 每N天
	 */
	void getMessage(String msg, String whichReturn);

	void finishActivity();
}
