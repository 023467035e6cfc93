// Stand-in for Account Kit's PhoneNumber: a country code and a national number, written "+<cc><number>".
package com.facebook.accountkit;

import java.io.Serializable;

public final class PhoneNumber implements Serializable {
    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "+" + countryCode + phoneNumber;
    }
}
