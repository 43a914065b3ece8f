// Stand-in for the Qiniu Android SDK's UpCompletionHandler (com.qiniu.android.storage), written
// for this project: told on the main thread when an upload has finished.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
