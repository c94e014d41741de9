/*
 * Shared callback for the QQ-number script call on the purchase-notice page; its value is ignored.
 */
package com.fenbelix.wz.shibie.activity;

import android.webkit.ValueCallback;

final class PrivacyVipQqCallback implements ValueCallback<String> {
    public static final PrivacyVipQqCallback instance = new PrivacyVipQqCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
