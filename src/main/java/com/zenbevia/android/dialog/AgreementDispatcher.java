/*
 * Static hook that takes an agreement callback; its body calls nothing.
 */
package com.zenbevia.android.dialog;

public final class AgreementDispatcher {
    public static void dispatchAgree(PrivacyAgreementDialog.AgreementListener callback) {
    }
}
