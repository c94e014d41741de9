/*
 * Shared callback for the VIP-content script call on the purchase-notice page; its value is
 * ignored.
 */
package com.fenbelix.wz.shibie.activity;

import android.webkit.ValueCallback;

final class PrivacyVipCallback implements ValueCallback<String> {
    public static final PrivacyVipCallback instance = new PrivacyVipCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
