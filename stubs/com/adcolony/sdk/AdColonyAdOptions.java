// Stand-in for AdColony's ad settings: whether the dialogs before and after a rewarded ad show.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    boolean confirmationDialog;
    boolean resultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}
