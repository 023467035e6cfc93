/*
 * Holds app settings as string pairs. loadConfig fills defaults, overlays non-empty values from
 * the JSON resource /META-INF/app.properties, then starts AppsFlyer tracking if an AppsFlyer key
 * is set. The getters read the shared static object, so loadConfig must run before any getConfig
 * or trackEvent call; SigmaActivity.onCreate runs it after setting the instance that AppsFlyer
 * receives.
 */
package org.cocos2dx.obf;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SigmaConfig {
    public final static String CONFIG_DTID = "dtid";
    public final static String CONFIG_SPID = "spid";
    public final static String CONFIG_FBID = "facebook";
    public final static String CONFIG_FBNAME = "facebook-name";
    public final static String CONFIG_AFID = "appsflyer";

    /**
     * Replaced wholesale on each loadConfig call.
     */
    private static JSONObject _attrs = null;
    public static void loadConfig(Activity context) {
        _attrs = new JSONObject();
        try {
            _attrs.put(CONFIG_DTID, "500");
            _attrs.put(CONFIG_SPID, "1");
            _attrs.put(CONFIG_FBID, "");
            _attrs.put(CONFIG_FBNAME, "");
            _attrs.put(CONFIG_AFID, "");
        } catch(Exception ex) {
        }

        try {
            // Read as a classpath resource through the activity's class; if it is absent, the
            // defaults stay.
            InputStream inputStream = context.getClass().getResourceAsStream("/META-INF/app.properties");
            StringBuilder responseStrBuilder = new StringBuilder();
            if (inputStream != null)
            {
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);

                inputStream.close();

                // Lines are joined without separators, so the file must hold one JSON object; bad
                // JSON becomes an IllegalArgumentException that escapes to the caller.
                JSONObject obj = new JSONObject(responseStrBuilder.toString());

                Iterator<String> keys = obj.keys();
                while(keys.hasNext())
                {
                    String key = keys.next();
                    // getString turns any value into text, and an empty value keeps the default:
                    // {"appsflyer":"","spid":"2"} leaves appsflyer empty and sets spid to 2.
                    String value = obj.getString(key);
                    if (value.length() > 0) {
                        _attrs.put(key, value);
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            throw new IllegalArgumentException();
        }

        String af = getConfig(CONFIG_AFID);
        if(af.length() > 0) {
            AppsFlyerLib.setAppsFlyerKey(af);
            AppsFlyerLib.sendTracking(SigmaActivity.getInstance());
        }
    }

    /**
     * Sends an AppsFlyer event only when a key is configured; errors are printed.
     */
    public static void trackEvent(String method, String data) {
        String af = getConfig(CONFIG_AFID);
        if(af.length() > 0) {
            try {
                AppsFlyerLib.sendTrackingWithEvent(SigmaActivity.getInstance(), method, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing key gives def.
     */
    public static String getConfig(String col, String def) { return _attrs.optString(col, def); }
    public static String getConfig(String col) { return getConfig(col, ""); }
}
