// Stand-in for the PullToRefresh ILoadingLayout (outside library, not served): texts of the refresh indicator.
package com.zachary.hodge.uicomp.widget.refreshable;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
