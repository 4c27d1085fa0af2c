/*
 * Lets callers request showing or hiding a banner ad through an implementing object.
 */
package com.lorretra;

public interface AdsController {
    public void showBannerAd();
    public void hideBannerAd();
}
