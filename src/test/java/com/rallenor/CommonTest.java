/*
 * Robolectric tests of Common's static state, with the application Context as storage. They check
 * that settings and call settings survive a save-and-load round trip, that the phone-number
 * helpers give the expected results, and that device info and random codes have the expected form.
 * Each round-trip test writes fields, calls Common, then overwrites the fields, so an assertion
 * can only pass if the values came back from storage.
 */
package com.rallenor;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void settingsFileIsWrittenWhenMissingAndRestored() {
		// With the file deleted, the first InitSettingsFile finds nothing and saves the current
		// fields; the second finds the file and loads them back over the changed values.
		context.deleteFile(Common.FILENAMEDAT);
		Common.iAccount = "alice";
		Common.iPassword = "secret";
		Common.iServerUrl = "http://127.0.0.1:8008";
		Common.iCallType = 3;
		Common.InitSettingsFile(context, MODE_PRIVATE);

		Common.iAccount = "bob";
		Common.iPassword = "other";
		Common.iServerUrl = "http://voip.example:8008";
		Common.iCallType = 0;
		Common.InitSettingsFile(context, MODE_PRIVATE);
		assertEquals("alice", Common.iAccount);
		assertEquals("secret", Common.iPassword);
		assertEquals("http://127.0.0.1:8008", Common.iServerUrl);
		assertEquals(3, Common.iCallType);
	}

	@Test
	public void callSettingsAreRestored() {
		Common.iCallType = 4;
		Common.iCallIPprf = "17951";
		Common.iCallIPdiv = "0";
		Common.iCallShowNumber = 1;
		Common.iUseCallType = 2;
		Common.updateCallSetData(context, MODE_PRIVATE);

		Common.iCallType = 0;
		Common.iCallIPprf = "x";
		Common.iCallIPdiv = "y";
		Common.iCallShowNumber = 0;
		Common.iUseCallType = 0;
		Common.InitCallSetData(context, MODE_PRIVATE);
		assertEquals(4, Common.iCallType);
		assertEquals("17951", Common.iCallIPprf);
		assertEquals("0", Common.iCallIPdiv);
		assertEquals(1, Common.iCallShowNumber);
		assertEquals(2, Common.iUseCallType);
	}

	@Test
	public void phoneNumberRules() {
		// Expected results: a +86 prefix is stripped, a number starting 020 gives an empty string,
		// 154 is not accepted as a mobile prefix, and analysePhoneNumber drops spaces, dashes and
		// a leading 17951.
		assertEquals("13812345678", Common.checkPhoneNum("+8613812345678"));
		assertEquals("", Common.checkPhoneNum("02012345678"));
		assertFalse(Common.isMobileNO("15412345678"));
		assertTrue(Common.isMobileNO("13812345678"));
		assertTrue(Common.useMatches("010-12345678"));
		assertFalse(Common.useMatches(null));
		assertTrue(Common.usePattern("0755-1234567"));
		assertEquals("13812345678", Common.analysePhoneNumber("+86 138-1234-5678"));
		assertEquals("13812345678", Common.analysePhoneNumber("1795113812345678"));
		assertTrue(Common.isSystemPhoneCall("10086"));
		assertFalse(Common.isSystemPhoneCall("13812345678"));
		assertFalse(Common.isSystemPhoneCall(null));
	}

	@Test
	public void randomCodeIsFourDigits() {
		assertTrue(Common.randomCode().matches("[0-9]{4}"));
	}

	@Test
	public void osInfoGivesModelAndRelease() {
		// The expected X1:V4.0 shows iModel is built as the model, then ":V", then the release.
		ShadowBuild.setModel("X1");
		ShadowBuild.setVersionRelease("4.0");
		Common.androidOsInfo();
		assertEquals("X1:V4.0", Common.iModel);
	}
}
