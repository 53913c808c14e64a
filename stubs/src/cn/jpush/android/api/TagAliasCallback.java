// Stand-in for the JPush SDK TagAliasCallback (outside library, not served): result of setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
