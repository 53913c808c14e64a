// Stand-in for the PullToRefresh PullToRefreshExpandableListView (outside library, not served): wraps an ExpandableListView.
package com.zachary.hodge.uicomp.widget.refreshable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attrs argument is ignored here, while the library passes it on when it builds the
		// list.
		return new ExpandableListView(context);
	}
}
