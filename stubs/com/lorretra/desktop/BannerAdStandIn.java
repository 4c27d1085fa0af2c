package com.lorretra.desktop;

import com.badlogic.gdx.Gdx;
import com.lorretra.AdsController;

/**
 * Stand-in for the phone's banner ad service, which is not rebuilt here: it keeps whether the
 * banner shows and logs each change.
 */
public class BannerAdStandIn implements AdsController {
	public boolean showing;

	@Override
	public void showBannerAd() {
		showing = true;
		Gdx.app.log("BannerAd", "banner shown");
	}

	@Override
	public void hideBannerAd() {
		showing = false;
		Gdx.app.log("BannerAd", "banner hidden");
	}
}
