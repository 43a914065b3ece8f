// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), written for this
// project: there is no analytics service, so nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Would fetch the online parameters; there are none to fetch.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * Would save the session before the app kills its process; no session is kept.
	 */
	public static void onKillProcess(Context context) {
	}
}
