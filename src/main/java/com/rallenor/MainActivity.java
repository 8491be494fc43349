/*
 * On launch, stores the application Context for Net, loads settings, records device info, and
 * wires the call button to hand the typed number to Common.submitCall.
 */
package com.rallenor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.rallenor.http.Net;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Net.iContext = getApplicationContext();
		Common.InitSettingsFile(this, MODE_PRIVATE);
		Common.androidOsInfo();

		final EditText number = findViewById(R.id.number);
		findViewById(R.id.call).setOnClickListener(v -> {
			Common.iCallNumber = number.getText().toString();
			Common.submitCall(this, this, MODE_PRIVATE);
		});
	}
}
