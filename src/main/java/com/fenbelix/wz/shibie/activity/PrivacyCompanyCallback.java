/*
 * Shared callback for the company-name script call in PrivacyActivity; the returned value is
 * ignored.
 */
package com.fenbelix.wz.shibie.activity;

import android.webkit.ValueCallback;

final class PrivacyCompanyCallback implements ValueCallback<String> {
    public static final PrivacyCompanyCallback instance = new PrivacyCompanyCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
