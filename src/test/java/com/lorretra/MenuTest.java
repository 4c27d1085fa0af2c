/*
 * Checks the menu's first buttons, that Game leads to START and Quit ends the application, and
 * that the game's banner calls reach its BannerAdStandIn and flip its showing flag.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.lorretra.desktop.BannerAdStandIn;

public class MenuTest {
	@Test
	public void startShowsMenuAndGameShowsStart() throws Throwable {
		TestHost host = new TestHost();
		// Game comes before Quit in drawing order.
		assertEquals(Arrays.asList("Game", "Quit"), host.buttons());
		assertTrue(host.<Boolean> get("hinhnen"));
		host.click("Game");
		assertEquals(Collections.singletonList("START"), host.buttons());
		host.quit();
	}

	@Test
	public void quitEndsCleanly() throws Throwable {
		TestHost host = new TestHost();
		host.click("Quit");
		host.ended();
	}

	@Test
	public void bannerCallsReachTheStandIn() throws Throwable {
		TestHost host = new TestHost();
		// TestHost always gives the game a BannerAdStandIn, so this cast holds.
		BannerAdStandIn ads = (BannerAdStandIn) host.game.adsController;
		host.call(() -> {
			host.game.showBannerAd();
			return null;
		});
		assertTrue(ads.showing);
		host.call(() -> {
			host.game.hideBannerAd();
			return null;
		});
		assertFalse(ads.showing);
		host.quit();
	}
}
