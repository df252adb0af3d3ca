/*
 * Carries one agreement-accepted flag, false by default, whose setter returns the event so calls
 * can chain.
 */
package com.fenrefen.vatandroid.Events;

public class SaveEvent {

    boolean agreementAccepted = false;

    public boolean isAgreementAccepted() {
        return agreementAccepted;
    }

    public SaveEvent setAgreementAccepted(boolean is) {
        agreementAccepted = is;
        return this;
    }
}
