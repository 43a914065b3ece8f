// Stand-in for the Qiniu Android SDK's ResponseInfo (com.qiniu.android.http), written for this
// project: the HTTP status of an upload, -1 when no answer came.
package com.qiniu.android.http;

public final class ResponseInfo {
	public final int statusCode;

	public ResponseInfo(int statusCode) {
		this.statusCode = statusCode;
	}
}
