/*
 * Connects the native game code to Android platform services. onCreate starts push, SDKBox,
 * Facebook and Account Kit, and later calls handle local notifications, phone login, event
 * logging, image picking and sharing. Results go back to native code through
 * NativeUtil.fromNative, under keys from Constants. The static _instance lets static helpers and
 * SigmaConfig reach the live activity, and _destroyed stops push delivery after onDestroy. Push
 * params wait in the "Sigma" shared preferences until a live activity can forward them, and login
 * chains its permission prompts through OnCompleteListener callbacks.
 */
package org.cocos2dx.obf;

import static org.cocos2dx.obf.Constants.*;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.notifications.NotificationsManager;
import com.onesignal.OneSignal;
import com.sdkbox.plugin.SDKBox;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.lib.ResizeLayout;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import util.SigmaIAP;

public class SigmaActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate and never cleared, so after onDestroy it still points to the old activity;
     * processPush checks _destroyed for that reason.
     */
    private static SigmaActivity _instance = null;

    /**
     * Cached JSON reply of the last successful Account Kit lookup; while non-empty,
     * loginAccountKit returns it at once instead of opening the login screen. logoutAccountKit
     * resets it to empty.
     */
    private String _accountKitData;
    /**
     * Raw JSON of the latest login request; onAccountKitLoggedIn copies it and adds id,
     * phoneNumber and accessToken to build the reply.
     */
    String accountKitRequest;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they sit far above
     * the permission codes, which count up from 4000.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 6666;
    private static final int REQUEST_CODE_ACCOUNTKIT = 6667;

    /**
     * One step in a callback chain; loginAccountKit nests these so each permission prompt runs the
     * next step when it ends, whether or not the permission was granted.
     */
    private interface OnCompleteListener {
        void onComplete(boolean success);
    }

    /**
     * Stores any params for native delivery and, if content is non-empty, posts a system
     * notification with this id that reopens the app's launch activity. Reusing an id replaces the
     * earlier notification and its PendingIntent, since both notify and FLAG_UPDATE_CURRENT key on
     * it. Every exception is printed and swallowed, so any failing step yields no notification.
     */
    public static void showNotification(Context context, int id, String title, String content, String params, Bundle extras) {
        try {
            // Params are saved before processPush so that, with no live activity, they wait in
            // preferences for onNewIntent or the next push; a newer value overwrites one not yet
            // delivered.
            if (!TextUtils.isEmpty(params)) {
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("Sigma", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("params", params);
                editor.apply();
                processPush(context);
            }
            if (!TextUtils.isEmpty(content)) {
                PackageManager pm = context.getPackageManager();
                String pkg = context.getPackageName();
                ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                String appName = (String)pm.getApplicationLabel(ai);
                // The payload bundle is read back in onNewIntent to log the push-open event.
                Intent intent = pm.getLaunchIntentForPackage(pkg);
                if (extras != null)
                    intent.putExtra("payload", extras);
                PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                pm.getResourcesForApplication(ai);
                // The app's own launcher icon serves as the small icon.
                int notificationIcon = ai.icon;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(!TextUtils.isEmpty(title) ? title : appName)
                        .setContentText(content)
                        .setContentIntent(pIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content));

                builder.setSmallIcon(notificationIcon);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // Works only when the app icon is a BitmapDrawable; any other drawable type
                    // throws here, the outer catch takes it and no notification is posted.
                    builder.setLargeIcon(((BitmapDrawable)pm.getApplicationIcon(pkg)).getBitmap());
                }
                // The content views are edited on the built Notification because the builder does
                // not expose them; each may be null, hence the checks below.
                Notification n = builder.getNotification();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // Hide the small icon badge drawn over the large icon
                    int idx = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                    // getIdentifier returns 0 when the framework has no such id, and then the
                    // views are left as they are.
                    if (idx != 0)
                    {
                        if (n.contentView != null)
                            n.contentView.setViewVisibility(idx, View.INVISIBLE);
                        if (n.headsUpContentView != null)
                            n.headsUpContentView.setViewVisibility(idx, View.INVISIBLE);
                        if (n.bigContentView != null)
                            n.bigContentView.setViewVisibility(idx, View.INVISIBLE);
                    }
                }

                // Auto-cancel removes the notification once the user taps it.
                n.flags |= Notification.FLAG_AUTO_CANCEL;

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(id, n);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResizeLayout getRootLayout()
    {
        return mFrameLayout;
    }

    /**
     * Null before the first onCreate, and still the old activity after onDestroy.
     */
    public static SigmaActivity getInstance() {
        return _instance;
    }

    /**
     * Schedules, repeats or cancels a local notification from JSON with delay and delta in
     * milliseconds, id, title, content and params; the broadcast goes to NotificationPublisher
     * with these extras. The id is the PendingIntent request code, so scheduling the same id again
     * replaces its pending alarm. Missing keys read as 0 or empty through optInt and optString.
     */
    public void scheduleNotification(String jsonObject) {
        try {
            JSONObject obj = new JSONObject(jsonObject);
            Intent notificationIntent = new Intent(this, NotificationPublisher.class);

            int delay = obj.optInt("delay");
            int delta = obj.optInt("delta");
            int id = obj.optInt("id");
            notificationIntent.putExtra("id", id);
            notificationIntent.putExtra("title", obj.optString("title"));
            notificationIntent.putExtra("content", obj.optString("content"));
            notificationIntent.putExtra("params", obj.optString("params"));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Cancel matches the stored PendingIntent because an equal intent with the same
            // request code is built; extras take no part in that match.
            if (delay < 0) {
                alarmManager.cancel(pendingIntent);
            } else {
                // Example: delay 60000 with delta 0 fires once, one minute from now on the elapsed
                // clock, which counts through sleep and wakes the device; delay 0 with delta
                // 3600000 fires now and then every hour.
                long futureInMillis = SystemClock.elapsedRealtime() + delay;
                if (delta > 0)
                    alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, delta, pendingIntent);
                else
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: _instance is set before anything that calls getInstance, including
     * SigmaConfig.loadConfig, which hands it to AppsFlyer; onNewIntent runs last, so a launching
     * push or payload is handled once every SDK is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        _instance = this;

        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).
                unsubscribeWhenNotificationsAreDisabled(true).init();

        // All SDK steps share one try that swallows Throwable, so a failure skips the remaining
        // steps, including creating _fbLogger; later calls using it then throw into their own
        // catches.
        try {
            SDKBox.init(this);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(getApplication());
            _fbLogger = AppEventsLogger.newLogger(this);
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Account Kit is set up only when the manifest has a non-empty client token entry; a
            // missing metaData bundle throws and lands in the catch.
            String ct = ai.metaData.getString("com.facebook.accountkit.ClientToken");
            if(!TextUtils.isEmpty(ct))
                AccountKit.initialize(getApplicationContext());
        } catch (Throwable e) {
        }

        SigmaConfig.loadConfig(this);
        NativeUtilObf.init();

        SigmaIAP.getInstance().init();

        // Picked or captured images are saved to a folder named after the package in the app's
        // external files directory, and existing pictures are also copied to a public location.
        EasyImage.configuration(this)
            .setImagesFolderName(getPackageName())
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);

        onNewIntent(getIntent());
    }

    /**
     * Sends the stored push params to native code once and deletes them, but only while a live
     * activity exists; otherwise they stay stored for a later call from showNotification or
     * onNewIntent.
     */
    private static void processPush(Context context) {
        if (_instance != null && !_instance._destroyed) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("Sigma", Context.MODE_PRIVATE);
            String params = prefs.getString("params", null);
            if (!TextUtils.isEmpty(params)) {
                NativeUtil.fromNative(KEY_CLOUDMESSAGE_NOTIFY, params);
                // Removed after delivery so that a later onNewIntent does not send the same params
                // twice.
                prefs.edit().remove("params").apply();
            }
        }
    }

    /**
     * Runs from onCreate with the launch intent as well as for new intents from the system, so a
     * notification tap is handled whether or not the activity was already running.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            NotificationsManager.presentCardFromNotification(this);
            Bundle extras = intent.getBundleExtra("payload");
            // Only intents built by showNotification carry the payload bundle; for them, the open
            // is logged to Facebook with the intent's action.
            if (extras != null)
                _fbLogger.logPushNotificationOpen(extras, intent.getAction());
            processPush(this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onCppEvent(int nType, String data)
    {
    }

    /**
     * Clears the cached reply, so the next loginAccountKit goes back to the token check or the
     * login screen.
     */
    public void logoutAccountKit() {
        AccountKit.logOut();
        _accountKitData = "";
    }

    /**
     * Answers a native login request in one of three ways: the cached reply if there is one, an
     * asynchronous lookup when Account Kit already holds a token, or else the phone login screen.
     * The data JSON gives recvEnable, fillEnable, countryCode, phoneNumber and the rationale
     * titles and messages. When the screen is needed, malformed data throws JSONException to the
     * caller.
     */
    public void loginAccountKit(String data) throws Exception {
        // Stored first so the token lookup in onAccountKitLoggedIn, including the one after the
        // login screen returns, can build its reply from this request.
        accountKitRequest = data;
        if(!TextUtils.isEmpty(_accountKitData)) {
            NativeUtil.fromNative(KEY_ACCOUNTKIT, _accountKitData);
        } else if (!onAccountKitLoggedIn()){
            final Intent intent = new Intent(this, AccountKitActivity.class);
            AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                    LoginType.PHONE,
                    AccountKitActivity.ResponseType.TOKEN);

            final JSONObject obj = new JSONObject(data);

            boolean recvEnable = obj.optInt("recvEnable") != 0;
            boolean fillEnable = obj.optInt("fillEnable") != 0;
            String countryCode = obj.optString("countryCode");

            // The initial phone number is set only along with a country code, since PhoneNumber
            // needs both.
            if(!TextUtils.isEmpty(countryCode)) {
                configurationBuilder.setDefaultCountryCode(countryCode);

                String phoneNumber = obj.optString("phoneNumber");
                if(!TextUtils.isEmpty(phoneNumber)) {
                    PhoneNumber p = new PhoneNumber(countryCode, phoneNumber);
                    configurationBuilder.setInitialPhoneNumber(p);
                }
            }

            configurationBuilder.setReadPhoneStateEnabled(fillEnable);
            configurationBuilder.setReceiveSMS(recvEnable);

            AccountKitConfiguration configuration = configurationBuilder.build();
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);

            // Callbacks wrap from the inside out, so the last step, starting the login screen, is
            // built first. With both flags set the run order is phone state prompt, then SMS
            // prompt, then login screen; with neither, the screen starts at once. Each step
            // ignores the success flag, so a denied permission still goes on to the login screen.
            OnCompleteListener callback = new OnCompleteListener() {
                @Override
                public void onComplete(boolean success) {
                    startActivityForResult(intent, REQUEST_CODE_ACCOUNTKIT);
                }
            };

            if(recvEnable) {
                final OnCompleteListener readSmsCallback = callback;
                callback = new OnCompleteListener() {
                    @Override
                    public void onComplete(boolean success) {
                        requestPermissions(Manifest.permission.RECEIVE_SMS, obj.optString("recvTitle", ""), obj.optString("recvMsg", ""), readSmsCallback);
                    }
                };
            }

            if(fillEnable) {
                final OnCompleteListener readPhoneStateCallback = callback;
                callback = new OnCompleteListener() {
                    @Override
                    public void onComplete(boolean success) {
                        requestPermissions(Manifest.permission.READ_PHONE_STATE, obj.optString("fillTitle", ""), obj.optString("fillMsg", ""), readPhoneStateCallback);
                    }
                };
            }

            callback.onComplete(true);
        }
    }

    /**
     * Returns true as soon as a current access token exists, before the account lookup ends; the
     * reply reaches native code later from the callback. False means no token, and nothing is
     * sent.
     */
    public boolean onAccountKitLoggedIn()
    {
        final AccessToken accessToken = AccountKit.getCurrentAccessToken();
        boolean ret = true;
        if (accessToken == null) {
            ret = false;
        } else {
            AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                @Override
                public void onSuccess(Account account) {
                    String accountKitId = account.getId();
                    PhoneNumber phoneNumber = account.getPhoneNumber();
                    String phoneNumberString = phoneNumber.toString();

                    try {
                        // Throws if accountKitRequest is null, for example when no login request
                        // came first. The catch drops it, and then no reply is sent.
                        JSONObject obj = new JSONObject(accountKitRequest);
                        obj.put("id", accountKitId);
                        obj.put("phoneNumber", phoneNumberString);
                        obj.put("accessToken", accessToken.getToken());
                        // Cached so that later login requests are answered at once until
                        // logoutAccountKit clears it.
                        _accountKitData = obj.toString();
                        NativeUtil.fromNative(KEY_ACCOUNTKIT, _accountKitData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(AccountKitError accountKitError) {
                    // An empty string tells native code the lookup failed.
                    NativeUtil.fromNative(KEY_ACCOUNTKIT, "");
                }
            });
        }
        return ret;
    }

    private AppEventsLogger _fbLogger;

    /**
     * Logs a Facebook app event from a flat JSON object: eventName picks the event, a positive
     * valueToSum is passed as its value, and every other key becomes a parameter. Example:
     * {"eventName":"buy","valueToSum":2.5,"item":"gem"} logs buy with value 2.5 and item=gem.
     * Without eventName nothing is logged, and a valueToSum of 0 or less logs the event with no
     * value.
     */
    public void facebookLog(String data) {
        try {
            Bundle param = new Bundle();
            JSONObject json = new JSONObject(data);
            Iterator<String> iter = json.keys();
            double valueToSum = 0.0;
            String eventName = null;

            while(iter.hasNext()) {
                String key = iter.next();
                if(key.equals("valueToSum")) {
                    valueToSum = json.optDouble(key);
                    continue;
                }
                if(key.equals("eventName")) {
                    eventName = json.optString(key);
                    continue;
                }
                // optString turns numbers and nested values into text, so every parameter is sent
                // as a string.
                param.putString(key, json.optString(key));
            }
            if(!TextUtils.isEmpty(eventName)) {
                if(valueToSum > 0.0)
                    _fbLogger.logEvent(eventName, valueToSum, param);
                else
                    _fbLogger.logEvent(eventName, param);
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pending permission listeners by request code; filled in checkRequestPermissions and emptied
     * in onRequestPermissionsResult or when the rationale dialog is declined.
     */
    private final Map<Integer, OnCompleteListener> _permissionsListeners = new HashMap<>();
    /**
     * Each request takes the next code from here, so requests in flight at once keep separate
     * listeners.
     */
    private int _nextPermissionsRequestCode = 4000;

    /**
     * Before Android 6.0 permissions are granted at install, so the listener is told success at
     * once; later versions go through the runtime check.
     */
    private void requestPermissions(String permission, String title, String message, final OnCompleteListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onComplete(true);
            }
        } else {
            checkRequestPermissions(permission, title, message, listener);
        }
    }

    /**
     * Reports success at once if the permission is held; otherwise it stores the listener under a
     * fresh code and asks, first showing a rationale dialog when the system says one is due. The
     * title and message appear only in that dialog.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkRequestPermissions(final String permission, String title, String message, final OnCompleteListener listener) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onComplete(true);
            }
        } else {
            final int requestCode = _nextPermissionsRequestCode++;
            _permissionsListeners.put(requestCode, listener);
            if (shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // This two-argument call, here and below, is the framework's
                                // Activity.requestPermissions, not this class's four-argument
                                // method; its answer comes back through
                                // onRequestPermissionsResult.
                                requestPermissions(new String[]{permission}, requestCode);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining skips the system prompt, so onRequestPermissionsResult
                                // will never fire for this code; the listener is removed and told
                                // false here instead.
                                _permissionsListeners.remove(requestCode);
                                if (listener != null) {
                                    listener.onComplete(false);
                                }
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // remove both fetches and frees the listener, so each code is answered once. Only the
        // first result counts, matching the single permission asked per request; an empty array,
        // as when the request is interrupted, reports false.
        final OnCompleteListener listener = _permissionsListeners.remove(requestCode);
        if (listener != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onComplete(true);
        } else if (listener != null) {
            listener.onComplete(false);
        }
    }

    /**
     * The result arrives in onActivityResult, where EasyImage passes the picked file on to the
     * crop screen.
     */
    public void pickImage() {
        // Chooser of filesystem options.
        EasyImage.openChooserWithGallery(this, "Select Image", 0);
    }

    /**
     * Returns the SigmaImage folder under the public Pictures directory, creating it if needed. If
     * it can't be created, it falls back to Pictures itself, and to an empty string if even that
     * lookup threw.
     */
    public String getScreenShotDir() {
        File pictureFolder = null;
        try {
            pictureFolder= Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);

            File storageDir = new File(pictureFolder, "SigmaImage");
            // mkdir creates only the last level, so Pictures must already exist; exists is checked
            // first because mkdir returns false for a folder already there.
            if (storageDir.exists() || storageDir.mkdir())
                return storageDir.getPath();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return pictureFolder !=null? pictureFolder.getPath() : "" ;
    }

    /**
     * Decodes the image at strPath, writes it as a new JPEG entry in the shared media store, and
     * opens a share chooser with that entry's content URI. If the file does not decode, the write
     * fails, the new media entry is deleted, and no chooser opens.
     */
    public void shareImage(String strPath){
        try{
            Bitmap icon = BitmapFactory.decodeFile(strPath);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            OutputStream outstream = null;
            try {
                outstream = getContentResolver().openOutputStream(uri);
                // Quality 100 is the highest JPEG setting.
                icon.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            } catch (Exception e) {
                System.err.println(e.toString());
                getContentResolver().delete(uri, null, null);
            } finally {
                if (outstream != null)
                    outstream.close();
            }

            // The pixels are no longer needed once written to the media store.
            icon.recycle();

            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a display name from manufacturer and model without repeating the maker: manufacturer
     * "acme" with model "X1" gives "Acme X1", and model "acme X1" also gives "Acme X1". The prefix
     * test is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty input gives an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle events are forwarded to SDKBox after the base class runs; its exceptions are
        // printed, not thrown.
        try {
            SDKBox.onStart();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            SDKBox.onStop();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            SDKBox.onResume();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // SDKBox gets the back press first; the default handling, which may finish the activity,
        // runs only when SDKBox does not consume it.
        try {
            if (!SDKBox.onBackPressed()) {
                super.onBackPressed();
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set in onDestroy so processPush stops sending to an activity that the static _instance still
     * points to.
     */
    private boolean _destroyed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the IAP helper and the image picker setup made in onCreate.
        SigmaIAP.getInstance().destroy();
        EasyImage.clearConfiguration(this);
        _destroyed = true;
    }

    /**
     * Offers the result to the IAP helper, then to SDKBox. Only a result neither of them claims
     * goes on to the base class, the image picker, the crop check and the Account Kit check, in
     * that order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (!SigmaIAP.getInstance().onActivityResult(requestCode, resultCode, data) && !SDKBox.onActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
                // EasyImage acts only on its own request codes; a picked image goes to the crop
                // screen, whose result returns here under REQUEST_CODE_CROP_IMAGE.
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    }

                    @Override
                    public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                        //Handle the image
                        final Intent crop = new Intent(SigmaActivity.this, CropImage.class);
                        crop.putExtra(CropImage.IMAGE_PATH, imageFile.getPath());
                        crop.putExtra(CropImage.SCALE, true);
                        // Aspect 1:1 with 200 by 200 pixel output gives a small square image.
                        crop.putExtra(CropImage.ASPECT_X, 1);
                        crop.putExtra(CropImage.ASPECT_Y, 1);
                        crop.putExtra(CropImage.OUTPUT_X, 200);
                        crop.putExtra(CropImage.OUTPUT_Y, 200);

                        startActivityForResult(crop, REQUEST_CODE_CROP_IMAGE);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        //Remove the taken photo if the capture was canceled
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(SigmaActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });

                // The cropped file's path is sent to native code; a cancelled crop sends nothing.
                if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CROP_IMAGE) {
                    final String imageFile = data.getStringExtra(CropImage.IMAGE_PATH);
                    if (imageFile != null) {
                        NativeUtil.fromNative(KEY_PICKPHOTO, imageFile);
                    }
                }

                if (requestCode == REQUEST_CODE_ACCOUNTKIT) { // confirm that this response matches your request
                    // An error sends an empty string, a cancelled login sends nothing, and success
                    // runs the token lookup, which replies with the filled request JSON.
                    AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
                    if (loginResult.getError() != null) {
                        NativeUtil.fromNative(KEY_ACCOUNTKIT, "");
                    } else if (loginResult.wasCancelled()) {

                    } else {
                        onAccountKitLoggedIn();
                    }
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }


}
