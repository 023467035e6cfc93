/*
 * Defines the negative integer codes that name entries in NativeUtilObf's data table and the
 * commands NativeUtilObf.fromCpp dispatches. They are plain ints, so callers are matched only by
 * number, not by name. Codes that have no case in fromCpp are forwarded to
 * SigmaActivity.onCppEvent.
 */
package org.cocos2dx.obf;

public interface Constants {
	int KEY_DEVICEID = -1;
	int KEY_DTID = -2;
	int KEY_PACKAGE = -3;
	int KEY_START_VIDEO = -4;
	int KEY_VIDEO_COMPLETE = -4;
    int KEY_SHOW_VIDEO = -5;
    int KEY_SHOW_BANNER = -6;
    int KEY_HIDE_BANNER = -7;
    int KEY_END_VIDEO = -8;
    int KEY_SHOW_BILLBOARD = -8;
    int KEY_VIDEO_LOADED = -9;
    int KEY_SHOW_FANPAGE = -10;
    int KEY_SPID = -11;
    int KEY_SEND_SMS = -12;
    int KEY_CONSUMEREQUEST = -13;

    int KEY_REQUESTIAP = -14;
    int KEY_CONSUMEIAP = -15;

    int KEY_AGENT = -16;

    int KEY_CALL = -17;

    int KEY_VIBER = -18;
    int KEY_PICKPHOTO = -19;
    int KEY_SHAREPHOTO = -20;
    int KEY_SCREENSHOT_DIR = -21;
    int KEY_SAVEIMAGE = -22;
    int KEY_DEVICENAME = -23;

    int KEY_BUILDTIME = -24;
    int KEY_ADS_ACTION = -25;

    /**
     * Set by NativeUtilObf.init at startup and set again by FirebaseIDService.onTokenRefresh, so
     * the latest token replaces the startup value.
     */
    int KEY_DEVICE_TOKEN = -26;

    int KEY_WHATSAPP = -27;

    int KEY_TRACKEVENT = -28;
    int KEY_ACCOUNTKIT = -29;
    int KEY_CLOUDMESSAGE_NOTIFY = -30;
    int KEY_FACEBOOK_LOG = -31;
    int KEY_NOTIFICATION = -32;
    int KEY_MCC_MNC = -33;
    int KEY_ACCOUNTKIT_LOGOUT = -34;
    int KEY_OPENAPP = -35;
    int KEY_ONESTORE = -36;
    int KEY_UILOG = -99;
}
