package com.fenbelix.wz.shibie.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK behind the app's ad manager: it is not rebuilt here and shows no
 * advertising; the banner container is emptied and hidden.
 */
public class AdManager {
    private static AdManager instance;
    private boolean enabled = true;

    /**
     * Lazily created single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 展示横幅广告：不展示任何广告
     */
    public void showBanner(ViewGroup adView) {
        // Clears any earlier children and uses GONE, so the container takes no layout space at
        // all.
        adView.removeAllViews();
        adView.setVisibility(View.GONE);
    }
}
