// Stand-in for Account Kit's AccessToken: the token of a login and the account it belongs to.
package com.facebook.accountkit;

public final class AccessToken {
    private final String token;
    private final String accountId;

    public AccessToken(String token, String accountId) {
        this.token = token;
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public String getAccountId() {
        return accountId;
    }
}
