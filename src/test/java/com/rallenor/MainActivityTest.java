/*
 * Drives MainActivity under Robolectric: each test saves a call type, types a number, clicks call
 * and inspects the Intent that was started. The tests check that short numbers go to the system
 * dialer and that type 4 dials with an IP prefix and logs the call. They also check that types 2
 * and 3 open the in-call screen, that type 0 picks a screen by network, and that type 1 asks the
 * callback server and shows its reply.
 */
package com.rallenor;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.InCallActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Sets the call fields and saves them with updateCallSetData, always with iCallShowNumber set
	 * to 0.
	 */
	private void saveCallSet(int type, String prf, String div) {
		Common.iCallType = type;
		Common.iCallIPprf = prf;
		Common.iCallIPdiv = div;
		Common.iCallShowNumber = 0;
		Common.updateCallSetData(context, MODE_PRIVATE);
	}

	/**
	 * Builds a new MainActivity each time, so onCreate runs again, and returns the next Intent it
	 * started, or null if it started none.
	 */
	private Intent dial(String number) {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.number)).setText(number);
		activity.findViewById(R.id.call).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void shortNumberGoesToSystemDialer() {
		Intent intent = dial("110");
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:110", intent.getDataString());
	}

	@Test
	public void ipDialAddsPrefixAndRecordsCallLog() {
		saveCallSet(4, "12593", "0");
		Intent intent = dial("13812345678");
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		// Expected URI: prefix 12593, divider 0, the number, then %23, an encoded "#"; the call
		// log gets only the bare number.
		assertEquals("tel:12593013812345678%23", intent.getDataString());
		ShadowContentResolver.InsertStatement insert =
				shadowOf(context.getContentResolver()).getInsertStatements().get(0);
		assertEquals(CallLog.Calls.CONTENT_URI, insert.getUri());
		assertEquals("13812345678", insert.getContentValues().getAsString(CallLog.Calls.NUMBER));
	}

	@Test
	public void ipDialWithoutPrefixShowsTipAndDialsNothing() {
		saveCallSet(4, "", "");
		assertNull(dial("13812345678"));
		assertEquals(context.getString(R.string.tip_call_ip_pre), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoCallTypeFollowsNetwork() {
		// Without WiFi the auto type goes to the callback screen; once a connected WiFi network is
		// active, it goes to the in-call screen.
		saveCallSet(0, "", "");
		assertEquals(CallWaitActivity.class.getName(), dial("13812345678").getComponent().getClassName());
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(InCallActivity.class.getName(), dial("13812345678").getComponent().getClassName());
	}

	@Test
	public void voipCallsGoToInCallScreenWithSipPrefix() {
		saveCallSet(2, "", "");
		Intent intent = dial("13812345678");
		assertEquals(InCallActivity.class.getName(), intent.getComponent().getClassName());
		// The SIP target is 903 plus the number for type 2 and 904 plus the number for type 3.
		assertEquals("90313812345678", intent.getStringExtra("add"));
		saveCallSet(3, "", "");
		assertEquals("90413812345678", dial("13812345678").getStringExtra("add"));
	}

	/**
	 * Saves the server URL and credentials, then clears iServerUrl in memory, so the request can
	 * only reach url if MainActivity's settings load restores it from the file.
	 */
	private TextView callBack(String serverUrl) throws InterruptedException {
		Common.iServerUrl = serverUrl;
		Common.iAccount = "alice";
		Common.iPassword = "p&w";
		Common.updateSettingFile(context, MODE_PRIVATE);
		Common.iServerUrl = "";
		saveCallSet(1, "", "");
		Intent intent = dial("13812345678");
		TextView text = Robolectric.buildActivity(CallWaitActivity.class, intent).setup().get()
				.findViewById(R.id.call_wait_text);
		String calling = text.getText().toString();
		// The reply arrives from a background thread through the main looper, so this polls up to
		// 100 times, 50 ms apart (about 5 s), idling the looper until the text changes.
		for (int i = 0; i < 100 && text.getText().toString().equals(calling); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return text;
	}

	@Test
	public void callbackAsksServerAndShowsReply() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] request = new String[2];
		server.createContext("/", ex -> {
			request[0] = ex.getRequestURI().getPath();
			request[1] = ex.getRequestURI().getRawQuery();
			byte[] body = "callback 13812345678".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("callback 13812345678", callBack(url).getText().toString());
			assertEquals("/phoneapi/call.php", request[0]);
			// The "&" in the password must arrive as %26, which shows each query value is
			// URL-encoded.
			assertEquals("account=alice&password=p%26w&callee=13812345678", request[1]);
			assertEquals(1, Common.iSubmitCall);
		} finally {
			server.stop(0);
		}
		// Once the server is stopped the GET fails, so the screen shows call_fail and iSubmitCall
		// drops back to 0.
		assertEquals(context.getString(R.string.call_fail), callBack(url).getText().toString());
		assertEquals(0, Common.iSubmitCall);
	}
}
