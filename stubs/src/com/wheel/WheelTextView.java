// Stand-in for the wheel demo WheelTextView (outside library, not served): the TextView used as a wheel row.
package com.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
