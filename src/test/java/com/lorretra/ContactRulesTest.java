/*
 * Drives the game's beginContact directly with hand-built contacts between fixtures of chosen
 * filter groups, and checks the flags and buttons each pairing leaves behind. Each test starts a
 * run through the Game and START buttons. Contacts are sent in both fixture orders, so the rules
 * must hold whichever fixture is A.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/** The rules of beginContact, fed contacts between fixtures of the given groups. */
public class ContactRulesTest {
	/**
	 * One shared world holds every fixture the tests make; nothing here removes bodies from it.
	 */
	private static final World world = new World(new Vector2(), true);

	private static Fixture fixture(int group) {
		CircleShape shape = new CircleShape();
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.filter.groupIndex = (short) group;
		Fixture fixture = world.createBody(new BodyDef()).createFixture(fd);
		// The fixture keeps its own copy of the shape, so the shape can be disposed once
		// createFixture returns.
		shape.dispose();
		return fixture;
	}

	private static void touch(TestHost host, int groupA, int groupB) {
		Fixture a = fixture(groupA), b = fixture(groupB);
		// The contact is delivered on the game thread, between frames, like one from a world step.
		host.call(() -> {
			host.game.beginContact(new Contact(world, 0) {
				public Fixture getFixtureA() {
					return a;
				}

				public Fixture getFixtureB() {
					return b;
				}
			});
			return null;
		});
	}

	private static TestHost start() {
		TestHost host = new TestHost();
		host.click("Game");
		host.click("START");
		return host;
	}

	@Test
	public void figureOnTheGroundEndsTheRunInEitherOrder() throws Throwable {
		for (int[] pair : new int[][] { { 1, 2 }, { 2, 1 } }) {
			TestHost host = start();
			touch(host, pair[0], pair[1]);
			assertTrue(host.<Boolean> get("gameover") && host.<Boolean> get("kyluc"));
			assertFalse(host.<Boolean> get("tinhdiem") || host.<Boolean> get("dongco") || host.<Boolean> get("nhac"));
			assertEquals(Collections.singletonList("COME BACK"), host.buttons());
			host.quit();
		}
	}

	@Test
	public void frontWheelOnAPostOpensTheNextLevelInEitherOrder() throws Throwable {
		TestHost host = start();
		Table table2 = host.get("table2");
		String[] next = { "Lever2", "Lever3", "lever4", "lever5" };
		for (int post = 4; post <= 8; post++) {
			for (int[] pair : new int[][] { { 3, post }, { post, 3 } }) {
				// Clearing table2 before each contact keeps buttons from an earlier post out of
				// the next assertion.
				host.call(() -> {
					table2.clear();
					return null;
				});
				// tinhdiem goes back to true and vedich to false so each pair starts from the same
				// state, since the previous contact cleared tinhdiem.
				host.set("tinhdiem", true);
				host.set("vedich", false);
				touch(host, pair[0], pair[1]);
				assertTrue(host.<Boolean> get("kyluc"));
				assertFalse(host.<Boolean> get("tinhdiem") || host.<Boolean> get("gameover"));
				// Group 3 against posts 4 to 7 offers the next level's button, e.g. post 5 gives
				// next[1] = Lever3; post 8 sets vedich instead.
				if (post < 8)
					assertEquals(Arrays.asList(next[post - 4], "Exit"), host.buttons());
				else
					assertTrue(host.<Boolean> get("vedich"));
			}
		}
		host.quit();
	}

	@Test
	public void otherPairsDoNothing() throws Throwable {
		TestHost host = start();
		// None of these five pairs may change the run, so afterwards score still counts and only
		// Exit shows.
		for (int[] pair : new int[][] { { 2, 3 }, { 0, 2 }, { 1, 4 }, { 1, 8 }, { 3, 3 } })
			touch(host, pair[0], pair[1]);
		assertFalse(host.<Boolean> get("gameover") || host.<Boolean> get("kyluc") || host.<Boolean> get("vedich"));
		assertTrue(host.<Boolean> get("tinhdiem"));
		assertEquals(Collections.singletonList("Exit"), host.buttons());
		host.quit();
	}
}
