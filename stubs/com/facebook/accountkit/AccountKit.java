// Stand-in for Facebook's Account Kit (a sign-in service, not rebuilt here): it keeps the session
// that AccountKitActivity's login made, and answers the account from it.
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {
    private static Context applicationContext;
    private static AccessToken currentAccessToken;
    private static PhoneNumber currentPhoneNumber;

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Called by the login screen when a login ends well. */
    public static synchronized void logIn(AccessToken accessToken, PhoneNumber phoneNumber) {
        if (applicationContext == null) {
            throw new IllegalStateException("AccountKit is not initialized");
        }
        currentAccessToken = accessToken;
        currentPhoneNumber = phoneNumber;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        AccessToken token;
        PhoneNumber phoneNumber;
        synchronized (AccountKit.class) {
            token = currentAccessToken;
            phoneNumber = currentPhoneNumber;
        }
        // Calls back at once on the caller's thread; Account Kit answers after a server request.
        if (token == null) {
            callback.onError(new AccountKitError("No current session"));
        } else {
            callback.onSuccess(new Account(token.getAccountId(), phoneNumber));
        }
    }

    public static synchronized void logOut() {
        currentAccessToken = null;
        currentPhoneNumber = null;
    }
}
