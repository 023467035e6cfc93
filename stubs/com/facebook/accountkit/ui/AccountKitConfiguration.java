// Stand-in for Account Kit's AccountKitConfiguration: what the login screen is asked to do.
package com.facebook.accountkit.ui;

import com.facebook.accountkit.PhoneNumber;

import java.io.Serializable;

public final class AccountKitConfiguration implements Serializable {
    final LoginType loginType;
    final AccountKitActivity.ResponseType responseType;
    final String defaultCountryCode;
    final PhoneNumber initialPhoneNumber;
    final boolean readPhoneStateEnabled;
    final boolean receiveSMS;

    private AccountKitConfiguration(AccountKitConfigurationBuilder builder) {
        loginType = builder.loginType;
        responseType = builder.responseType;
        defaultCountryCode = builder.defaultCountryCode;
        initialPhoneNumber = builder.initialPhoneNumber;
        readPhoneStateEnabled = builder.readPhoneStateEnabled;
        receiveSMS = builder.receiveSMS;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;
        private String defaultCountryCode;
        private PhoneNumber initialPhoneNumber;
        private boolean readPhoneStateEnabled;
        private boolean receiveSMS;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String defaultCountryCode) {
            this.defaultCountryCode = defaultCountryCode;
            return this;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber initialPhoneNumber) {
            this.initialPhoneNumber = initialPhoneNumber;
            return this;
        }

        public AccountKitConfigurationBuilder setReadPhoneStateEnabled(boolean readPhoneStateEnabled) {
            this.readPhoneStateEnabled = readPhoneStateEnabled;
            return this;
        }

        public AccountKitConfigurationBuilder setReceiveSMS(boolean receiveSMS) {
            this.receiveSMS = receiveSMS;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(this);
        }
    }
}
