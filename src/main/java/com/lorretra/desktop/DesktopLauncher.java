/*
 * Starts the game in an 800x480 desktop window titled Lorretra, giving it a BannerAdStandIn as its
 * ads controller before the application takes it.
 */
package com.lorretra.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lorretra.Lorretra;

public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Lorretra");
		config.setWindowedMode(800, 480);
		Lorretra game = new Lorretra();
		game.adsController = new BannerAdStandIn();
		new Lwjgl3Application(game, config);
	}
}
