/*
 * Shared callback for the app-name script call in PrivacyActivity; the returned value is ignored.
 */
package com.fenbelix.wz.shibie.activity;

import android.webkit.ValueCallback;

final class PrivacyAppNameCallback implements ValueCallback<String> {
    public static final PrivacyAppNameCallback instance = new PrivacyAppNameCallback();

    @Override
    public final void onReceiveValue(String it) {
    }
}
