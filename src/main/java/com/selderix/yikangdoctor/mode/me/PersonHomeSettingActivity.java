/*
 * Activity that only shows the me_personhomesetting_ac layout and injects its annotated views. It
 * keeps a context reference but defines no handlers and loads no data.
 */
package com.selderix.yikangdoctor.mode.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;

public class PersonHomeSettingActivity extends BaseActivity{
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_personhomesetting_ac);
        ViewUtils.inject(this);
        context = this;
    }

    /**
     * Explicit intent without extras.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, PersonHomeSettingActivity.class);
        return intent;
    }
}
