/*
 * Connects native game code with Android. init fills a shared static table with device and build
 * facts that are read back through getNativeData. addNativeData lets other classes update entries
 * later, such as a refreshed push token. fromCpp takes a numeric command code plus a string
 * payload, moves the work to the UI thread and sends it to intents, SigmaActivity, SigmaIAP or
 * SigmaConfig. init needs SigmaActivity.getInstance() to return a live activity, because its first
 * step reads from it.
 */
package org.cocos2dx.obf;

import static org.cocos2dx.obf.Constants.*;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.FirebaseIDService;
import org.json.JSONObject;

import util.SigmaIAP;

public class NativeUtilObf {
	/**
	 * Each Hashtable put and get is synchronized. A code that was never set reads back as null.
	 */
	protected static Hashtable<Integer, String> _datas = new Hashtable<Integer, String>();

    public static void init() {
        SigmaActivity activity = SigmaActivity.getInstance();
        // The device id comes from PrivateSupport.getData, seeded with ANDROID_ID. Once a value is
        // stored there, that value is returned instead of the current ANDROID_ID. Dots are
        // replaced because this key also becomes a SQLite database, table and column name in
        // PrivateSupport.
        _datas.put(KEY_DEVICEID,
                PrivateSupport.getData(activity.getPackageName()
                                .replaceAll("\\.", "_"),
                        Settings.Secure.getString(activity.getContentResolver(),
                                Settings.Secure.ANDROID_ID)));
        _datas.put(KEY_PACKAGE, activity.getPackageName());

        _datas.put(KEY_SCREENSHOT_DIR, activity.getScreenShotDir());
        _datas.put(KEY_DTID, SigmaConfig.getConfig(SigmaConfig.CONFIG_DTID));
        _datas.put(KEY_SPID, SigmaConfig.getConfig(SigmaConfig.CONFIG_SPID));
        _datas.put(KEY_AGENT, Build.VERSION.RELEASE);
        _datas.put(KEY_DEVICENAME, activity.getDeviceName());

        // This can be "" at startup; onTokenRefresh later replaces it through addNativeData.
        _datas.put(KEY_DEVICE_TOKEN, FirebaseIDService.getDeviceToken(activity));
        // mcc and mnc stay 0 when the operator string is null, too short or not numeric, which
        // gives "0-0". For example, "12345" splits into "123" and "45", giving "123-45".
        int mcc = 0, mnc = 0;
        try {
            TelephonyManager tel = (TelephonyManager) activity.getSystemService(
                    Context.TELEPHONY_SERVICE);
            String networkOperator = tel.getNetworkOperator();
            if (networkOperator != null) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        _datas.put(KEY_MCC_MNC, mcc + "-" + mnc);

        try {
            // The build time is the modification time of classes.dex inside the installed package
            // file, shown in local time without zero padding.
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);

            ZipFile zf = new ZipFile(ai.sourceDir);

            ZipEntry ze = zf.getEntry("classes.dex");
            Date date = new Date(ze.getTime());
            String str = date.getHours() + ":" + date.getMinutes() + " " + date.getDate() +
                    "." + (date.getMonth()+1) + "." + (date.getYear()+1900);
            _datas.put(KEY_BUILDTIME, str);
            zf.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void openLike(Context context, String pageId) {
        Intent i;
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            try {
                act.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/" + pageId));
            } catch (Exception e) {
                i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/"
                                + pageId));
            }
            act.startActivityForResult(i, 999);
        }
    }

	/**
	 * Only opens a compose screen with the recipient and body filled in; the user still has to
	 * send the message. From KitKat on, the default SMS app is targeted through SENDTO with a
	 * URI-encoded number. Earlier versions use the older mms-sms type with address and sms_body
	 * extras. Failures such as no matching app are logged.
	 */
	@SuppressLint("NewApi")
    public static void sendSMS(String to, String msg) {
		try {
			Context pContext = SigmaActivity.getInstance();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(pContext);
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(to)));
				intent.putExtra("sms_body", msg);
				if (defaultSmsPackageName != null) {
					intent.setPackage(defaultSmsPackageName);
				}
				pContext.startActivity(intent);
			} else {
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.putExtra("address", to);
				smsIntent.putExtra("sms_body", msg);
				pContext.startActivity(smsIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Everything after the first '=' is taken as the video id, so "watch?v=abc" gives "abc". With
     * no '=', indexOf returns -1 and the whole URL is used. If no app handles vnd.youtube, the
     * original URL opens in a browser.
     */
    private static void openYoutube(String url) {
        String id = url.substring(url.indexOf("=") + 1);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        try {
            SigmaActivity.getInstance().startActivity(appIntent);
        }catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            SigmaActivity.getInstance().startActivity(browserIntent);
        }
    }

    private static void openGooglePlay(String url){
        String packageName = url.substring(url.indexOf("=") + 1);
        try {
            SigmaActivity.getInstance().startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + packageName)));
        } catch (ActivityNotFoundException e) {
            SigmaActivity.getInstance().startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }

    /**
     * The URL is wrapped in the facewebmodal link only when the Facebook app is installed and
     * enabled. A lookup failure leaves the plain URL. An ActivityNotFoundException from
     * startActivity is not caught here and reaches fromCpp's handler.
     */
    private static void openFacebook(String url) {
        Intent intent;
        PackageManager pm = SigmaActivity.getInstance().getPackageManager();
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(
                    "com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                // open the page inside the Facebook app when it is installed
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        intent = new Intent(Intent.ACTION_VIEW, uri);
        SigmaActivity.getInstance().startActivity(intent);
    }

    private static void openWeb(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        SigmaActivity.getInstance().startActivity(browserIntent);
    }

	/**
	 * Returns at once, and the switch runs later on the main thread through the activity. Any
	 * exception, such as bad JSON or a null payload where a string is dereferenced, is logged and
	 * the command is dropped.
	 */
	public static void fromCpp(final int code, final String data) {
		SigmaActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					switch (code) {
                        case KEY_OPENAPP:
                            String url;
                            // The payload is either a JSON object with a "url" field or a bare
                            // URL. The host checks run in order and the first match wins. For
                            // example, a URL containing both play.google.com and youtube.com goes
                            // to openGooglePlay.
                            if (data.startsWith("{")) {
                                url = new JSONObject(data).getString("url");
                            } else {
                                url = data;
                            }
                            if (url.contains("play.google.com")) {
                                openGooglePlay(url);
                            }else if(url.contains("facebook.com")) {
                                openFacebook(url);
                            }else if(url.contains("youtube.com")){
                                openYoutube(url);
                            }else{
                                openWeb(url);
                            }
                            break;
                        case KEY_ACCOUNTKIT_LOGOUT:
                            SigmaActivity.getInstance().logoutAccountKit();
                            break;
                        case KEY_NOTIFICATION:
                            SigmaActivity.getInstance().scheduleNotification(data);
                            break;
                        case KEY_FACEBOOK_LOG:
                            SigmaActivity.getInstance().facebookLog(data);
                            break;
                        case KEY_ACCOUNTKIT:
                            SigmaActivity.getInstance().loginAccountKit(data);
                            break;
                        case KEY_TRACKEVENT:
                            // A missing name or value is passed as an empty string, because
                            // optString returns "" in that case.
                            JSONObject obj2 = new JSONObject(data);
                            SigmaConfig.trackEvent(obj2.optString("name"), obj2.optString("value"));
                            break;
                        case KEY_WHATSAPP:
                            // Opens a chooser limited to one fixed messaging app package,
                            // addressed to the payload number.
                            Uri uri = Uri.parse("smsto:"+data);
                            Intent i = new Intent(Intent.ACTION_SENDTO,uri);
                            i.setPackage("com.whatsapp");
                            SigmaActivity.getInstance().startActivity(Intent.createChooser(i, ""));
                            break;
                        case KEY_SHAREPHOTO:
                            SigmaActivity.getInstance().shareImage(data);
                            break;
                        case KEY_PICKPHOTO:
                            SigmaActivity.getInstance().pickImage();
                            break;
                        case KEY_VIBER:
                            // The number is URI-encoded and sent to one app's activity by explicit
                            // class name. If that app is absent, startActivity throws and the
                            // command is only logged.
                            Uri teluri = Uri.parse("tel:" + Uri.encode(data));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
                            intent.setData(teluri);
                            SigmaActivity.getInstance().startActivity(intent);
                            break;
                        case KEY_CALL:
                            // ACTION_DIAL only fills in the dialer and does not place the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + data));
                            SigmaActivity.getInstance().startActivity(callIntent);
                            break;
                        case KEY_CONSUMEIAP:
                            SigmaIAP.getInstance().consumeIAP(data);
                            break;
                        case KEY_REQUESTIAP:
                            SigmaIAP.getInstance().requestIap(data);
                            break;
                        case KEY_CONSUMEREQUEST:
                            SigmaIAP.getInstance().queryInventory();
                            break;
                        case KEY_SEND_SMS:
                            // The "port" field is the recipient and "syntax" is the message body.
                            JSONObject obj = new JSONObject(data);
                            sendSMS(obj.optString("port"), obj.optString("syntax"));
                            break;
                        case KEY_SHOW_FANPAGE:
                            openLike(SigmaActivity.getInstance(), data);
                            break;
                        default:
                            // Any other code goes to the activity together with its payload.
                            SigmaActivity.getInstance().onCppEvent(code, data);
                            break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaces any earlier value for the code. Hashtable rejects null, so a null data throws
	 * NullPointerException.
	 */
	public static void addNativeData(int code, String data) {
		_datas.put(code, data);
	}

	public static String getNativeData(int code) {
		return _datas.get(code);
	}
}
