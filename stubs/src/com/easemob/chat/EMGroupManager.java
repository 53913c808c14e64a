// Stand-in for the Easemob chat SDK EMGroupManager (outside library, not served): groups need no loading in-process.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Empty in this stub; in the Easemob SDK this loads the stored groups into memory.
	 */
	public void loadAllGroups() {
	}
}
