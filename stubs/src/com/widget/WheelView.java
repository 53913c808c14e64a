// Stand-in for the TosGallery wheel library WheelView (outside library, not served): the vertical picker wheel used in XML.
package com.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends TosGallery {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
