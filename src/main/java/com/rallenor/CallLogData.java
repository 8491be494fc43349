/*
 * Mutable holder for one call-log entry, with public fields and no methods.
 */
package com.rallenor;

public class CallLogData {
        public String name;
        public String number;
        public String date;
        public int times = 1;
        public int In_Phone = 1;// 是经手机拨出(或者接入)还是WEB UI拨出(或者接入) 1是手机
        public int duration;
        public String type;// 状态，是呼入还是呼出呢
}
