/*
 * Shared callback for the QQ-number script call in PrivacyActivity; the returned value is ignored.
 */
package com.fenbelix.wz.shibie.activity;

import android.webkit.ValueCallback;

final class PrivacyQqCallback implements ValueCallback<String> {
    public static final PrivacyQqCallback instance = new PrivacyQqCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
