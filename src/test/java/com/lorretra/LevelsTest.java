/*
 * Plays the game through TestHost the way a player would: it holds the screen to drive, reaches
 * each level's post, tips the car over, lets the score run out and leaves through Exit. Each test
 * starts at level one after sixty frames. It reads the game's private fields by name to check
 * flags, joints, music and body counts.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.utils.Array;

public class LevelsTest {
	private static TestHost start() {
		TestHost host = new TestHost();
		host.click("Game");
		host.click("START");
		// Sixty frames of 1/60 s each pass one game second before any test begins.
		host.frames(60);
		return host;
	}

	private static void waitFor(TestHost host, BooleanSupplier done) {
		// Up to 300 rounds of ten frames, 3000 frames or 50 game seconds, before giving up.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			host.frames(10);
		assertTrue("still waiting", done.getAsBoolean());
	}

	private static boolean motor(TestHost host, String joints) {
		Array<WheelJoint> array = host.get(joints);
		return host.call(() -> {
			// Each joint array must hold exactly one joint; the array's name is the failure
			// message.
			assertEquals(joints, 1, array.size);
			return array.first().isMotorEnabled();
		});
	}

	private static float x(TestHost host) {
		Body oto = host.get("oto");
		return host.call(() -> oto.getPosition().x);
	}

	/** Turns the car upside down where it stands, so it falls on its roof with the figure. */
	private static void tip(TestHost host) {
		Body[] car = { host.get("oto"), host.get("banhxe"), host.get("banhxe1"), host.get("hinh") };
		host.call(() -> {
			// Every part turns by pi about the car body's world center, so the parts keep their
			// places relative to each other and the car ends on its roof.
			Vector2 pivot = car[0].getWorldCenter().cpy();
			for (Body body : car)
				body.setTransform(body.getPosition().cpy().sub(pivot).rotateRad(MathUtils.PI).add(pivot),
						body.getAngle() + MathUtils.PI);
			return null;
		});
		// Returns only once gameover is set, so callers can check the end-of-run state at once.
		waitFor(host, () -> host.<Boolean> get("gameover"));
	}

	@Test
	public void startLoadsLevelOneWithTheWholeCar() throws Throwable {
		TestHost host = start();
		assertTrue(host.<Boolean> get("vemap1") && host.<Boolean> get("vehinhnen1"));
		assertFalse(host.<Boolean> get("hinhnen"));
		Array<Body> drawn = host.get("hinhanh");
		for (String part : new String[] { "oto", "banhxe", "banhxe1", "hinh" }) {
			Body body = host.get(part);
			assertTrue(part, host.call(() -> drawn.contains(body, true) && body.getUserData() instanceof Sprite));
		}
		int diem = host.get("diem");
		host.frames(10);
		// Ten frames must add at least ten to diem, that is at least one point per frame.
		assertTrue(host.<Integer> get("diem") >= diem + 10);
		assertEquals(Collections.singletonList("Exit"), host.buttons());
		host.quit();
	}

	@Test
	public void holdingDrivesTheFrontWheelAndSwapsTheMusic() throws Throwable {
		TestHost host = start();
		Music engine = host.get("engineSound");
		Music track = host.get("backgroundMusic");
		float x = x(host);
		// The mocked isTouched reads this flag, so the screen stays held for the following frames.
		host.touched = true;
		host.frames(60);
		assertTrue(motor(host, "cacdongco1"));
		assertFalse(motor(host, "cacdongco") || motor(host, "denoto"));
		assertTrue(engine.isPlaying() && !track.isPlaying());
		// Sixty frames of holding must move the car more than one unit forward in x.
		assertTrue(x(host) > x + 1);
		host.touched = false;
		host.frames(2);
		assertFalse(motor(host, "cacdongco1"));
		assertTrue(track.isPlaying() && !engine.isPlaying());
		host.quit();
	}

	@Test
	public void eachPostOpensTheNextLevelAndTheLastShowsHappy() throws Throwable {
		TestHost host = start();
		host.touched = true;
		for (String level : new String[] { "Lever2", "Lever3", "lever4", "lever5" }) {
			waitFor(host, () -> host.buttons().contains(level));
			assertTrue(host.<Boolean> get("kyluc"));
			assertFalse(host.<Boolean> get("tinhdiem") || host.<Boolean> get("gameover"));
			host.click(level);
			// charAt(5) is the digit after the five-letter prefix, so Lever3 checks vemap3 and
			// lever4 checks vemap4.
			assertTrue(host.<Boolean> get("vemap" + (level.charAt(5) - '0')));
			World world = host.get("world");
			// Each level must leave the world with exactly six bodies once loaded.
			assertEquals(6, (int) host.call(world::getBodyCount));
		}
		assertTrue(host.<Boolean> get("vehinhnen1"));
		assertFalse(host.<Boolean> get("vehinhnen2"));
		waitFor(host, () -> host.<Boolean> get("vedich"));
		host.click("Exit");
		host.click("yes");
		host.ended();
	}

	@Test
	public void tippingOverOrRunningOutOfTimeEndsTheRun() throws Throwable {
		TestHost host = start();
		tip(host);
		assertTrue(host.<Boolean> get("kyluc"));
		assertFalse(host.<Boolean> get("tinhdiem"));
		assertEquals(Collections.singletonList("COME BACK"), host.buttons());
		host.quit();

		TestHost late = start();
		// Starting at 24990, ten more points reach 25000, where the run must end with diem exactly
		// 25000.
		late.set("diem", 24990);
		waitFor(late, () -> late.<Boolean> get("gameover"));
		assertEquals(25000, (int) late.get("diem"));
		assertTrue(late.<Boolean> get("kyluc"));
		assertTrue(late.buttons().contains("COME BACK"));
		late.quit();
	}

	@Test
	public void comeBackRebuildsTheCarOnTheSameLevel() throws Throwable {
		TestHost host = start();
		for (int i = 0; i < 2; i++) {
			tip(host);
			host.click("COME BACK");
			// COME BACK must put the car back near x = 4, within half a unit.
			assertEquals(4, x(host), 0.5f);
			assertFalse(host.<Boolean> get("gameover"));
			assertTrue(host.<Boolean> get("tinhdiem") && host.<Boolean> get("vemap1"));
			// A score under 1000 shows diem was reset rather than carried on from the tipped run.
			assertTrue(host.<Integer> get("diem") < 1000);
			assertFalse(motor(host, "cacdongco") || motor(host, "cacdongco1") || motor(host, "denoto"));
			assertEquals(Collections.singletonList("Exit"), host.buttons());
			host.frames(60);
		}
		host.quit();
	}

	@Test
	public void exitAsksAndNoResumesAndYesEndsCleanly() throws Throwable {
		TestHost host = start();
		host.click("Exit");
		assertEquals(Arrays.asList("yes", "no"), host.buttons());
		assertTrue(host.<Boolean> get("Exit"));
		assertFalse(host.<Boolean> get("tinhdiem") || host.<Boolean> get("dongco"));
		int diem = host.get("diem");
		host.frames(10);
		// While the Exit dialog is up, ten frames must leave diem unchanged.
		assertEquals(diem, (int) host.get("diem"));
		host.click("no");
		assertTrue(host.<Boolean> get("tinhdiem") && host.<Boolean> get("dongco"));
		assertEquals(Collections.singletonList("Exit"), host.buttons());
		host.click("Exit");
		host.click("yes");
		host.ended();
	}
}
