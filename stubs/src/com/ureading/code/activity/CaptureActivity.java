// Stand-in for the ureading QR scanner CaptureActivity (outside library, not served): no camera; returns at once RESULT_OK with extra "data" copied from its own starting intent, else RESULT_CANCELED.
package com.ureading.code.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			setResult(RESULT_OK, new Intent().putExtra("data", data));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
