// Stand-in for Account Kit's login screen (sign-in is not rebuilt here): it ends at once, with a
// login for the configured initial phone number when there is one, cancelled when there is none.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.UUID;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE,
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration =
                (AccountKitConfiguration) getIntent().getSerializableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        Intent result = new Intent();
        if (configuration == null) {
            result.putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult("No configuration", false));
            setResult(RESULT_OK, result);
        } else if (configuration.initialPhoneNumber == null) {
            result.putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult(null, true));
            setResult(RESULT_CANCELED, result);
        } else {
            // The response type is ignored: even for CODE this stores a token session, where
            // Account Kit would return an authorization code instead.
            String accountId = String.valueOf(Math.abs(configuration.initialPhoneNumber.toString().hashCode()));
            AccountKit.logIn(new AccessToken(UUID.randomUUID().toString(), accountId), configuration.initialPhoneNumber);
            result.putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult(null, false));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
