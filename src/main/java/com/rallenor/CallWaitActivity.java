/*
 * Shows the number being called, then sends the callback request off the main thread so the
 * blocking GET cannot freeze the screen; the outcome is posted back to the UI thread, which sets
 * Common.iSubmitCall to 1 and shows the server's reply, or sets 0 and shows the failure text.
 */
package com.rallenor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rallenor.http.Net;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// 回拨等待界面：提交回拨请求，服务器随后回拨本机
public class CallWaitActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_wait);
		final TextView text = findViewById(R.id.call_wait_text);
		text.setText(getString(R.string.call_wait, Common.iCallTrueNumber));

		final String url = Common.iServerUrl + Common.iCallPath()
				+ "?account=" + URLEncoder.encode(Common.iAccount, StandardCharsets.UTF_8)
				+ "&password=" + URLEncoder.encode(Common.iPassword, StandardCharsets.UTF_8)
				+ "&callee=" + URLEncoder.encode(Common.iCallTrueNumber, StandardCharsets.UTF_8);
		new Thread(() -> {
			String reply;
			try {
				// Any exception counts as failure, including the IOException Net.get throws for a
				// non-200 status.
				reply = Net.get(url);
			} catch (Exception ex) {
				reply = null;
			}
			final String result = reply;
			runOnUiThread(() -> {
				Common.iSubmitCall = result != null ? 1 : 0;
				text.setText(result != null ? result : getString(R.string.call_fail));
			});
		}).start();
	}
}
