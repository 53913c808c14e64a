/*
 * Draws an A–Z plus '#' column and turns the touch position into a letter. On press or drag it
 * shows that letter in the optional TextView and asks the ListView's SectionIndexer for the first
 * row with that letter. When the touch ends, the TextView is hidden.
 */
package com.selderix.yikangdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引：按住某个字母时列表跳到该字母开头的联系人，
 * 并在浮动的TextView中显示这个字母
 */
public class SideBar extends View {
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	private ListView listView;
	private TextView textView;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 要跳转的列表，其适配器需实现SectionIndexer */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** 显示当前字母的浮动TextView */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Divides the height into 27 equal slots; with height 540 and y 100, 100 / 540 * 27 = 5,
		// which is F. Touches dragged above or below the view are clamped to the first or last
		// letter.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (textView != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(String.valueOf(LETTERS[index]));
			}
			if (listView != null) {
				ListAdapter adapter = listView.getAdapter();
				if (adapter instanceof SectionIndexer) {
					// The letter char is passed as the section number, so the adapter must use the
					// same convention, as MyAdapter does; -1 means no row has that letter.
					int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[index]);
					if (position != -1) {
						listView.setSelection(position);
					}
				}
			}
			break;
		// Up, cancel and other actions hide the floating letter.
		default:
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
			break;
		}
		// Always consuming the event keeps move and up events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setColor(Color.parseColor("#666666"));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits 20% of a slot above its bottom; with height 540 each slot is 20,
			// the text size is 14, and A is drawn at y 16.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}
}
