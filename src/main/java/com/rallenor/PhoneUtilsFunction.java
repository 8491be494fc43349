/*
 * Writes a call-log row through the content resolver with only the number, the current time and
 * the outgoing type set; the insert needs the call-log write permission.
 */
package com.rallenor;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

public class PhoneUtilsFunction {
	// 插入一条拨出的通话记录
	public static void insertRecentContact(Context c, String number) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		c.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
}
