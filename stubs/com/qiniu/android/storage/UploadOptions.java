// Stand-in for the Qiniu Android SDK's UploadOptions (com.qiniu.android.storage), written for
// this project: the app passes none (null), so it carries no settings.
package com.qiniu.android.storage;

public final class UploadOptions {
}
