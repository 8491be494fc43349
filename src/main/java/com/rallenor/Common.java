/*
 * Holds the app's process-wide state in static fields, which other code reads and writes directly:
 * server address, account, device details, the number being dialed and the call settings. It
 * persists two groups of these to private files. setting.dat uses comma-separated key=value pairs,
 * and callset.dat uses '|' separators. The Init methods load each file into the statics, or create
 * it from the current statics when it is empty. submitCall reloads the call settings and then
 * picks one of several dial routes for iCallNumber. The remaining helpers clean and check
 * phone-number strings.
 */
package com.rallenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rallenor.http.Net;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.linphone.InCallActivity;

public class Common {
	public static final String iSipPlatform = "Yaloe";
	public static final String FILE_APK = "Yaloe.apk";
	public static final String FILE_HELP = "help.txt";
	public static final String FILE_ABOUT = "about.txt";
	public static final String FILE_CZSM = "chongzhiintro.txt";
	public static final int FILEDATAVERSION = 1;
	public static final String FILENAMEDAT = "setting.dat";
	public static final String CALLDATA = "callset.dat";
	public static String iServerUrl = "http://voip.example:8008";
	public static String iSipDomain = "voip.example:6088";
	public static String iMcid = "8125";
	public static int iCallShowNumber = 0;// 受否显示电话号码，１显示，０隐藏
	public static String iShowNumberPrefix = "";// 显示号码前缀
	public static String iHideNumberPrefix = "";// 隐藏号码前缀
	public static int iShowGroupCall = 2; //显示群组呼叫参数
	public static int iShowWebSiteFlag = 1;  //显示哪些网站号码
	public static boolean iHideCallBack = false;
	
	//Sip 测试帐号
	public static boolean iSipTest = false;
	public static String iSipTest_ip = "203.0.113.10:5060";
	public static String iSipTest_Account = "SIP_TEST_ACCOUNT";
	public static String iSipTest_password = "SIP_TEST_PASSWORD";
	
	//Sip 账号信息,服务器返回
	public static String iSipAccount = "";
	public static String iSippassword = "";

	public static String iVersion = "3.0"; // sip客户端版本号
	public static String iPlatform = "Android";
	/**
	 * Takes the value iMcid holds when the class initializes, so assigning iMcid later does not
	 * change iProduct.
	 */
	public static String iProduct = iMcid;
	public static String iImsi = "";
	public static String iModel = ""; // 手机型号+操作系统版本号
	public static String iResolution = "480*800"; // 默认分辨率
	public static int iSIM_TYPE = -1;
	public static String iOSVersionRelease = "";
	public static String iOSSDK = "";
	public static String iBRAND = "";
	public static String serviceTel = "000-00000000"; // 商家客服电话
	public static String account_balance = "0"; // 帐户金额
	public static int smsvalidate = 0;
	public static boolean deleteCalllogFlag = false; // 删除通话记录后，刷新list
	public static boolean deleteContactFlag = false; // 删除联系人后，刷新list
	public static boolean insertCalllogFlag = false; // 拨打电话后，刷新list
	public static int iPhoneState = 0; // 是否在拨打系统电话状态：１是，０不是
	public static int iAutoAnswerFlag = 0; // 是否自动接听电话：１是，０不是

	public static int iSubmitCall = 0; // 是否提交呼叫成功
	public static int iCallType = 0; // 呼叫方式:0 自动选择 1 回拨 2、3 VOIP 4 IP拨号
	public static int iUseCallType = 0; 
	/**
	 * iSipPlatform is a final constant equal to "Yaloe", so this always returns "903"; the prefix
	 * is placed before the number for VOIP call type 2.
	 */
	public static String iSipPrefix1() {
		return (iSipPlatform.equals("Yaloe") ? "903": "");
	}
	/**
	 * Always returns "904" for the same reason; submitCall uses it for VOIP call type 3.
	 */
	public static String iSipPrefix2() {
		return (iSipPlatform.equals("Yaloe") ? "904": "");
	}
	public static String iRegisterPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/register.php": "/yaloe/register.do";
	}
	public static String iLoginPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/login.php": "/yaloe/login.do";
	}
	public static String iCallPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/call.php"
				: "/yaloe/call.do";
	}
	public static String iQueryPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/query.php"
				: "/yaloe/query.do";
	}
	public static String iChongzhiPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/chongzhi.php": "/yaloe/chongzhi.do";
	}
	public static String iFindpwdPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/findpwd.php"
				: "/yaloe/findpwd.do";
	}
	public static String iUpdatePath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/update.php": "/yaloe/update.do";
	}
	public static String iBangdinghaomaPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/bangdinghaoma.php"
				: "/yaloe/bangdinghaoma.do";
	}
	public static String iBangdingnewhaomaPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/bangdingnewhaoma.php"
				: "/yaloe/bangdingnewhaoma.do";
	}
	public static String iChangepasswordPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/changepassword.php"
				: "/yaloe/changepassword.do";
	}
	public static String iGetMsgPath() {
		return iSipPlatform.equals("Yaloe")||iSipTest ? "/phoneapi/getMsg.php"
				: "/yaloe/getMsg.do";
	}
	public static String iValidatePhoneNumberPath() {
		return (iSipPlatform.equals("Yaloe") ||iSipTest) ? "/phoneapi/validate.php"
				: "/yaloe/validate.do";
	}

	public static String iQueryChongZhiStatusPath() {
		return (iSipPlatform.equals("Yaloe") ||iSipTest) ? "/phoneapi/querychongzhistatus.php"
				: "/yaloe/querychongzhistatus.do";
	}

	public static String iCommendFriendPath() {
		return (iSipPlatform.equals("Yaloe") ||iSipTest) ? "/phoneapi/commend.php"
				: "/yaloe/commend.do";
	}

	/**
	 * The non-default branch here ends in .jsp rather than .do, unlike the other helpers.
	 */
	public static String iSipInfoPath() {
		return (iSipPlatform.equals("Yaloe") ||iSipTest) ? "/phoneapi/getphone.php"
				: "/yaloe/getphone.jsp";
	}

	public static int iIapid = 0;
	public static String iCallName = ""; // 拨打姓名
	public static String iCallTrueNumber = ""; // 拨打电话号码(不带号码前辍)
	public static String iCallNumber = ""; // 拨打电话号码
	public static String iCallPhoneNumber = "";
	public static String iMyPhoneNumber = "";
	public static String iNativePhoneNumber = ""; // 本机号码
	public static String iPassword = ""; // 密码
	public static String iAccount = ""; // 账号
	public static String iCallUrl = "";
	public static String iCallPlatform = "";
	public static String iUpdateUrl = "";
	public static String iUpdateType = "";
	public static String iChongZhiOrderId = "";
	public static String iCallIPprf = "";
	public static String iCallIPdiv = "";

	public static double iDownloadFileSize = 0;
	public static double iDownloadFileCurrentSize = 0;

	public static int iIpDialCount = 0; // IP拨号次数计数
	public static int iWidthPixels = 320;
	public static int iheightPixels = 480;

	public static boolean iShowAnswerCount = false;
	public static boolean iTempUseSystemTel=false; 
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Builds four independent digits from SecureRandom and returns them as a string, so leading
	 * zeros are kept, for example "0427".
	 */
	public static String randomCode() {
		StringBuffer randomBuf = new StringBuffer();
		for (int j = 0; j < 4; j++) {
			// 生成随机数0-9
			randomBuf.append(RANDOM.nextInt(10));
		}

		return randomBuf.toString();
	}

	/**
	 * Loads setting.dat into the statics; if the file is missing or empty, it writes one from the
	 * current values so later reads find it.
	 */
	public static void InitSettingsFile(Context c, int mode) {
		String rdata = FilesUtil.readFiles(c, FILENAMEDAT);
		if (rdata == null || rdata.length() == 0) {
			updateSettingFile(c, mode);
		} else {
			// The file holds comma-separated "key=value" pairs as written by updateSettingFile.
			// Everything after the first '=' is the value, so values may hold '=' but not ','.
			// The "v" entry and unknown keys are ignored. Empty values leave the
			// current static unchanged.
			String[] data = rdata.split(",");
			for (int i = 0; i < data.length; i++) {
				String item = data[i];
				String[] vals = item.split("=", 2);
				if (vals.length > 1) {
					String t = vals[0];
					String v = vals[1];
					if (v.length() > 0) {
						if (t.equals("calltype")) {
							// Integer.parseInt is not guarded here, so a non-numeric calltype or
							// iapid value throws NumberFormatException to the caller and skips the
							// remaining pairs.
							Common.iCallType = Integer.parseInt(v);
						} else if (t.equals("iapid")) {
							Common.iIapid = Integer.parseInt(v);
						} else if (t.equals("phonenumber")) {
							Common.iMyPhoneNumber = v;
						} else if (t.equals("account")) {
							Common.iAccount = v;
						} else if (t.equals("password")) {
							Common.iPassword = v;
						} else if (t.equals("serverurl")) {
							Common.iServerUrl = v;
						} else if (t.equals("callurl")) {
							Common.iCallUrl = v;
						} else if (t.equals("imsi")) {
							Common.iImsi = v;
						}
					}
				}
			}
		}
	}

	/**
	 * Writes every persisted setting as one line, for example
	 * "v=1,calltype=0,iapid=0,phonenumber=,..."; empty values are written as "key=" and left alone
	 * on reload.
	 */
	public static void updateSettingFile(Context c, int mode) {
		StringBuilder sb = new StringBuilder();
		sb.append("v=" + FILEDATAVERSION + ",");
		sb.append("calltype=" + iCallType + ",");
		sb.append("iapid=" + iIapid + ",");
		sb.append("phonenumber=" + iMyPhoneNumber + ",");
		sb.append("account=" + iAccount + ",");
		sb.append("password=" + iPassword + ",");
		sb.append("serverurl=" + iServerUrl + ",");
		sb.append("callurl=" + iCallUrl + ",");
		sb.append("imsi=" + iImsi);
		FilesUtil.writeFiles(c, FILENAMEDAT, sb.toString(), mode);
	}

	/*
	 * 查看手机号码有效性, 去除86或+86，去除首位非1
	 */
	public static String checkPhoneNum(String phoneNum) {
		// 检查格式
		Pattern p1 = Pattern.compile("^((\\+{0,1}86){0,1})1[0-9]{10}");
		Matcher m1 = p1.matcher(phoneNum);
		StringBuffer sb = new StringBuffer();
		// Returns the number without a leading "86" or "+86" only when the whole string is an
		// optional +86/86 followed by an 11-digit number starting with 1, for example
		// "+8613812345678" gives "13812345678".
		if (m1.matches()) {
			// 检查86情况
			Pattern p2 = Pattern.compile("^((\\+{0,1}86){0,1})");
			Matcher m2 = p2.matcher(phoneNum);

			// The pattern has a '^' anchor and no MULTILINE flag, so only one match, at position
			// 0, can be found; it is either the country code or the empty string.
			while (m2.find()) {
				m2.appendReplacement(sb, "");
			}
			m2.appendTail(sb);
		}
		// If the format check fails, sb stays untouched and the result is the empty string, not
		// null.
		return sb.toString();
	}

	/*
	 * 校验11位手机号：13x、15x（154除外）、180、185-189 开头
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// 匹配手机号和固定电话
	private static String REG_EXP = "^([0-9]{3}-?[0-9]{8})|([0-9]{4}-?[0-9]{7})$";

	/**
	 * Returns false for null; any other string is matched against REG_EXP as a whole.
	 */
	public static boolean useMatches(String phoneNum) {
		if (phoneNum != null) {
			return phoneNum.matches(REG_EXP);
		} else {
			return false;
		}
	}

	/**
	 * Unlike useMatches, there is no null check before building the Matcher.
	 */
	public static boolean usePattern(String phoneNum) {
		Pattern p = Pattern.compile(REG_EXP);
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	/**
	 * 过滤字符串包含 制表符,回车,换行,空格 以及 "-"
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The \s* branch also matches empty stretches, but replacing those with "" has no
			// effect; every whitespace run is removed, and then each '-' is removed.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
			dest = dest.replaceAll("-", "");
		}
		return dest;
	}

	/**
	 * Never returns null, because replaceBlank maps null to "". Example: "+86 138-1234-5678"
	 * becomes "+8613812345678", then "13812345678" after the +86 cut.
	 */
	public static String analysePhoneNumber(String number) {
		String ret = replaceBlank(number);
		int idx = ret.indexOf("+86");
		if (idx != -1) {
			ret = ret.substring(idx + 3);
		}
		// Any '+' still present is removed together with everything before it.
		idx = ret.indexOf("+");
		if (idx != -1) {
			ret = ret.substring(idx + 1);
		}

		// Only strings longer than five characters are checked, and one of the five listed
		// prefixes is removed once: "1795113812345678" gives "13812345678".
		if (ret.length() > 5) {
			String prefix = ret.substring(0, 5);
			if (prefix.equals("17951") || prefix.equals("12593")
					|| prefix.equals("17911") || prefix.equals("10193")
					|| prefix.equals("17909")) {
				ret = ret.substring(5);
			}
		}
		return ret;
	}

	/**
	 * Treats a cleaned number of 1 to 5 characters as one for the system dialer: "12345" gives
	 * true, while "123456" and "" give false.
	 */
	public static boolean isSystemPhoneCall(String number) {
		String tmp = analysePhoneNumber(number);
		if (tmp != null && tmp.length() > 0 && tmp.length() < 6) {
			return true;
		}

		return false;
	}

	/**
	 * Copies Build fields into the statics. If any step throws, for example a trim on a null
	 * field, the trace is printed and the fields not yet assigned keep their earlier values.
	 */
	public static void androidOsInfo() {
		try {
			iModel = android.os.Build.MODEL; // 型号
			iModel = iModel.trim(); // 型号去除空格
			iOSVersionRelease = android.os.Build.VERSION.RELEASE;// 操作系统版本号
			iOSVersionRelease = iOSVersionRelease.trim(); // 操作系统版本号去除空格
			iOSSDK = android.os.Build.VERSION.SDK; // API 级别
			iOSSDK = iOSSDK.trim(); // API 级别去除空格
			iBRAND = android.os.Build.BRAND;
			iBRAND = iBRAND.trim();

			// Appends the OS release, so model "X1" with release "4.0" gives "X1:V4.0".
			if (iModel == null || iModel.length() == 0)
				iModel = iPlatform + ":" + "V" + iOSVersionRelease;
			else
				iModel = iModel + ":" + "V" + iOSVersionRelease;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mirrors InitSettingsFile for callset.dat, but the whole loop sits in a try, so a bad number
	 * stops parsing at that entry and leaves the later keys unread.
	 */
	public static void InitCallSetData(Context c, int mode) {
		try {
			String rdata = FilesUtil.readFiles(c, CALLDATA);
			if (rdata == null || rdata.length() == 0) {
				updateCallSetData(c, mode);
				return;
			}

			String[] data = rdata.split("\\|");
			for (int i = 0; i < data.length; i++) {
				String item = data[i];
				// split("=") has no limit, so for a value that contains '=', only the text between
				// the first and second '=' is taken.
				String[] vals = item.split("=");
				if (vals.length > 1) {
					String t = vals[0];
					String v = vals[1];
					if (v.length() > 0) {
						if (t.equals("callsettype")) {
							iCallType = Integer.parseInt(v);
						}else if (t.equals("IPprf")) {
							iCallIPprf = v;	
						}
						else if (t.equals("IPdiv")) {
							iCallIPdiv = v;
						}
						else if (t.equals("SHOW")) {
							iCallShowNumber = Integer.parseInt(v);
						}
						else if (t.equals("UseCallType")) {
							iUseCallType = Integer.parseInt(v);
						}
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Produces, for example, "callsettype=0|IPprf=|IPdiv=|SHOW=0|UseCallType=0"; the first key has
	 * no leading '|'.
	 */
	public static void updateCallSetData(Context c, int mode) {
		StringBuilder sb = new StringBuilder();
		sb.append("callsettype=" + iCallType);
		sb.append("|IPprf=" + iCallIPprf );
		sb.append("|IPdiv=" + iCallIPdiv );
		sb.append("|SHOW=" + iCallShowNumber );
		sb.append("|UseCallType=" + iUseCallType );
		FilesUtil.writeFiles(c, CALLDATA, sb.toString(), mode);
	}
	
	public static void submitCall(Activity a,Context c,int mode){
		// Reloads callset.dat before routing, so values saved in the file override any unsaved
		// changes to the call statics.
		InitCallSetData(c, mode);
		// Numbers that clean to 1 to 5 characters skip every other route and go straight to the
		// system dialer unchanged.
		if (isSystemPhoneCall(iCallNumber)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + iCallNumber));
			a.startActivity(intent);
		} else {
			// Auto mode (0) becomes VOIP type 2 when Net.getNetType() returns 6, otherwise
			// callback type 1. Values other than 1 to 4 start no call.
			int ctype = iCallType;
			if (ctype == 0) { // 根据网络而定
				if (Net.getNetType() == 6) {
					ctype = 2;
				} else {
					ctype = 1;
				}
			}

			// Keeps the number as entered, because the IP-dial branch below rewrites iCallNumber
			// in place.
			iCallTrueNumber = iCallNumber;

			if (ctype == 1) { // 回拨
				Intent intent = new Intent();
				intent.setClass(a, CallWaitActivity.class);
				a.startActivity(intent);
			} else if (ctype == 2 || ctype == 3) { // VOIP
				// With iCallNumber "13812345678", type 2 gives the address "90313812345678" and
				// type 3 gives "90413812345678".
				String mAddress = iSipPrefix1() + iCallNumber;

				if (ctype == 3) {
					mAddress = iSipPrefix2() + iCallNumber;
				}

				Intent intent = new Intent(c, InCallActivity.class);
				intent.putExtra("calltype", ctype);
				intent.putExtra("add", mAddress);
				a.startActivity(intent);
			} else if (ctype == 4) { // 国内拨打拨打方式
				// IP dialing needs both the prefix and the divider; without them a short toast is
				// shown and no call is made.
				if (iCallIPprf == null || iCallIPprf.length() <= 0 || iCallIPdiv == null || iCallIPdiv.length() <= 0 ){
					Toast.makeText(a.getApplicationContext(), a.getString(R.string.tip_call_ip_pre), Toast.LENGTH_SHORT).show();
					return;
				}else {
					iCallNumber = analysePhoneNumber(iCallNumber);
					iIpDialCount++;

					//如果拔打的第一个参数是展示号码
					if (iCallNumber.indexOf(iCallIPprf + iCallIPdiv + iShowNumberPrefix) == 0) {
						int len = (iCallIPprf + iCallIPdiv + iShowNumberPrefix).length();
						iCallNumber = iCallNumber.substring(len);
					} else if (iCallNumber.indexOf(iCallIPprf + iCallIPdiv) == 0) {
						int len = (iCallIPprf + iCallIPdiv).length();
						iCallNumber = iCallNumber.substring(len);
					}

					// Cuts at an encoded or literal '#', but only when it is not the first
					// character, because pos must be greater than 0.
					int pos = iCallNumber.indexOf("%23");
					if (pos > 0) {
						iCallNumber = iCallNumber.substring(0, pos);
					}
					pos = iCallNumber.indexOf("#");
					if (pos > 0) {
						iCallNumber = iCallNumber.substring(0, pos);
					}

					if (iCallNumber != null && iCallNumber.length() > 0) {
						// 插入拨打电话记录
						PhoneUtilsFunction.insertRecentContact(c, iCallNumber);
					}

					// Rebuilds the dial string from the bare number. With prefix "111", divider
					// "0", show 1, an empty show prefix and "13812345678", this gives
					// "111013812345678". Values other than 0 and 1 add no prefix.
					if (iCallShowNumber == 1) { // 显示电话号码
						iCallNumber = iCallIPprf + iCallIPdiv + iShowNumberPrefix + iCallNumber;
					} else if (iCallShowNumber == 0) {
						iCallNumber = iCallIPprf + iCallIPdiv + iHideNumberPrefix + iCallNumber;
					}

					// "%23" is the URL-encoded '#', which terminates the dialed string inside the
					// tel: URI.
					iCallNumber += "%23";
					// Set just before handing the call to the system dialer for the IP-dial route.
					iTempUseSystemTel=true;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + iCallNumber));
					a.startActivity(intent);				
				}
			}
		}
	}

}
