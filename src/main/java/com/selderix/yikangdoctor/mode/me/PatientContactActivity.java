/*
 * Activity extending a different BaseActivity from the other screens here, with no members of its
 * own.
 */
package com.selderix.yikangdoctor.mode.me;

import com.easemob.chatuidemo.activity.BaseActivity;

public class PatientContactActivity extends BaseActivity {

}
