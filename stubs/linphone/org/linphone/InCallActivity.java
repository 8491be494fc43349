/*
 * Stand-in for Linphone's in-call screen (org.linphone.InCallActivity), an outside SIP client that
 * no package registry serves. It shows the SIP address it was asked to call and places no call.
 */
package org.linphone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rallenor.Common;

public class InCallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("sip:" + getIntent().getStringExtra("add") + "@" + Common.iSipDomain);
		setContentView(text);
	}
}
