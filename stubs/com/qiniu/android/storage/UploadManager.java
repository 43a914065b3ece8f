// Stand-in for the Qiniu Android SDK's UploadManager (com.qiniu.android.storage), written for
// this project: sends the file bytes to the upload server on a worker thread
// (POST http://upload.qiniu.example/upload?key=..&token=..) and reports on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {
	private static final String UPLOAD_URL = "http://upload.qiniu.example/upload";

	/**
	 * The options argument is ignored, and the file always goes as one raw POST; the SDK sends a
	 * form upload (resumable in chunks for large files) and honours the options' progress and
	 * cancel settings.
	 */
	public void put(final File file, final String key, final String token,
			final UpCompletionHandler handler, UploadOptions options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				JSONObject response = null;
				try {
					URL url = new URL(UPLOAD_URL + "?key=" + URLEncoder.encode(key, "UTF-8")
							+ "&token=" + URLEncoder.encode(token, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setFixedLengthStreamingMode(file.length());
					OutputStream out = conn.getOutputStream();
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
						out.close();
					}
					status = conn.getResponseCode();
					InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (body != null) {
						ByteArrayOutputStream text = new ByteArrayOutputStream();
						copy(body, text);
						body.close();
						response = new JSONObject(text.toString("UTF-8"));
					}
					conn.disconnect();
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
				final ResponseInfo info = new ResponseInfo(status);
				final JSONObject res = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, info, res);
					}
				});
			}
		}).start();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
