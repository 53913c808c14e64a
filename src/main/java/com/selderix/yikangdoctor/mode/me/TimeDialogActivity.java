/*
 * Hosts the time picker dialog: a fragment container fl_content under a row of tabs, which starts
 * with TempleDialogRepeatFragment. Clicking a tab replaces the container with the repeat or
 * every-time fragment and recolours the tabs through initColor. As the fragments'
 * MyTemplateListener, the activity either returns the chosen value to its caller as an OK result
 * or closes without one.
 */
package com.selderix.yikangdoctor.mode.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;

public class TimeDialogActivity extends BaseActivity implements MyTemplateListener {
	@ViewInject(R.id.tv_repeat)
	TextView tv_repeat;
	@ViewInject(R.id.tv_postpone)
	TextView tv_postpone;
	@ViewInject(R.id.tv_everytime)
	TextView tv_everytime;
	
	
	public Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time2);
		ViewUtils.inject(this);
		this.context=context;
		init();

	}

	private void init() {
		Fragment repeateFragment = new TempleDialogRepeatFragment();
		FragmentTransaction repeateBeginTransaction = getSupportFragmentManager().beginTransaction();
		repeateBeginTransaction.replace(R.id.fl_content, repeateFragment);
		// Each swap is put on the back stack, but onKeyDown finishes the activity on back, so the
		// back key never pops it.
		repeateBeginTransaction.addToBackStack(null);
		repeateBeginTransaction.commit();
		
	}
	/**
	 * tv_postpone is not in this list, so clicks on it are not handled here.
	 */
	@OnClick({R.id.tv_repeat,R.id.tv_everytime,})
	private void OnClick(View v){
		switch (v.getId()) {
		case R.id.tv_repeat:
			Fragment repeateFragment = new TempleDialogRepeatFragment();
			FragmentTransaction repeateBeginTransaction = getSupportFragmentManager().beginTransaction();
			repeateBeginTransaction.replace(R.id.fl_content, repeateFragment);
			repeateBeginTransaction.addToBackStack(null);
			repeateBeginTransaction.commit();
			initColor(R.id.tv_repeat);
			break;
		case R.id.tv_everytime:
			Fragment everyTimeFragment = new TempleDialogEveryTimeFragment();
			FragmentTransaction everyTimeBeginTransaction = getSupportFragmentManager().beginTransaction();
			everyTimeBeginTransaction.replace(R.id.fl_content, everyTimeFragment);
			everyTimeBeginTransaction.addToBackStack(null);
			everyTimeBeginTransaction.commit();
			
			initColor(R.id.tv_everytime);
			break;
		}
	}
	
	@SuppressLint("NewApi")
	public void initColor(int id){
		tv_repeat.setBackground(getResources().getDrawable((R.id.tv_repeat==id?R.drawable.button_blue_tl_fillet:R.drawable.button_while_tl_fillet)));
		tv_repeat.setTextColor((R.id.tv_repeat==id?Color.WHITE:Color.BLACK));
		tv_postpone.setBackgroundColor((R.id.tv_postpone==id?getResources().getColor(R.color.blue):Color.WHITE));
		tv_postpone.setTextColor((R.id.tv_postpone==id?Color.WHITE:Color.BLACK));
		tv_everytime.setBackground(getResources().getDrawable((R.id.tv_everytime==id?R.drawable.button_blue_tr_fillet:R.drawable.button_while_tr_fillet)));
		tv_everytime.setTextColor((R.id.tv_everytime==id?Color.WHITE:Color.BLACK));
	}
	
	public static Intent getIntent(Context context){
		Intent intent=new Intent(context,TimeDialogActivity.class);
		
		return intent;
	}
	@Override
	public void finishActivity() {
		// No result is set, so the caller receives the default RESULT_CANCELED.
		finish();
	}
	@Override
	public void getMessage(String msg,String whichReturn) {
		Intent in=new Intent();
		in.putExtra("CONTENT", msg);
		in.putExtra("WHICHRETURN", whichReturn);
		setResult(RESULT_OK, in);
		finish();
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes the whole dialog at once instead of stepping back through the swapped
    	// fragments.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			 return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
    }
}
