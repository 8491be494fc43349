/*
 * Holds the application Context set at startup and offers two helpers: a connectivity check that
 * reads that Context, and a blocking HTTP GET that returns the body as UTF-8 text.
 */
package com.rallenor.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Net {
	public static Context iContext; // 应用 Context，启动时设置

	// 网络类型：6 WIFI，1 其他已连接网络，0 无网络
	public static int getNetType() {
		// iContext must already be set, or this line throws NullPointerException.
		ConnectivityManager cm = (ConnectivityManager) iContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 6 : 1;
	}

	// GET 请求，返回应答内容；HTTP 状态不是 200 时抛出 IOException
	public static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs on every path, including the non-200 throw, so the connection is always
			// released.
			conn.disconnect();
		}
	}
}
