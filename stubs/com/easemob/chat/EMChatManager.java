// Stand-in for the Easemob chat SDK's EMChatManager (com.easemob.chat), written for this project:
// there is no chat service here and the app never signs in to one.
package com.easemob.chat;

public class EMChatManager {
	private static EMChatManager sInstance;

	private EMChatManager() {
	}

	public static synchronized EMChatManager getInstance() {
		if (sInstance == null) {
			sInstance = new EMChatManager();
		}
		return sInstance;
	}

	/**
	 * Signs out of chat; no chat session is ever opened here, so there is none to close.
	 */
	public void logout() {
	}
}
