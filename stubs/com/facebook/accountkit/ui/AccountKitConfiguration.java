// Stand-in for Account Kit's AccountKitConfiguration: what the login screen is asked to do. The
// stand-in screen reads only the initial phone number; it has no country picker, phone-state
// reader or SMS reader, so the other settings are taken and not kept.
package com.facebook.accountkit.ui;

import com.facebook.accountkit.PhoneNumber;

import java.io.Serializable;

public final class AccountKitConfiguration implements Serializable {
    final PhoneNumber initialPhoneNumber;

    private AccountKitConfiguration(PhoneNumber initialPhoneNumber) {
        this.initialPhoneNumber = initialPhoneNumber;
    }

    public static class AccountKitConfigurationBuilder {
        private PhoneNumber initialPhoneNumber;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String defaultCountryCode) {
            return this;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber initialPhoneNumber) {
            this.initialPhoneNumber = initialPhoneNumber;
            return this;
        }

        public AccountKitConfigurationBuilder setReadPhoneStateEnabled(boolean readPhoneStateEnabled) {
            return this;
        }

        public AccountKitConfigurationBuilder setReceiveSMS(boolean receiveSMS) {
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(initialPhoneNumber);
        }
    }
}
