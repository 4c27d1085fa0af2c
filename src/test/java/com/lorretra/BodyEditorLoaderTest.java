/*
 * Checks that BodyEditorLoader turns one shape from a temporary JSON file into fixtures that are
 * scaled by ten and shifted by the scaled origin, each carrying the given def's density, friction
 * and group. It also checks that an unknown name fails with a message naming it.
 */
package com.lorretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class BodyEditorLoaderTest {
	private static BodyEditorLoader loader() throws Exception {
		File file = File.createTempFile("shapes", ".json");
		file.deleteOnExit();
		// The origin (0.5, 0.25) scaled by 10 is (5, 2.5), so polygon point (1, 0.5) becomes (10,
		// 5) minus (5, 2.5) = (5, 2.5), and the circle at (0.5, 0.5) lands at (0, 2.5) with radius
		// 2.5.
		Files.writeString(file.toPath(), "{ \"a.png\": { \"origin\": [0.5, 0.25],"
				+ " \"polygons\": [[0, 0, 1, 0, 1, 0.5]], \"circles\": [[0.5, 0.5, 0.25]] } }");
		return new BodyEditorLoader(new FileHandle(file));
	}

	@Test
	public void fixturesAreScaledAroundTheOriginWithTheGivenDef() throws Exception {
		BodyEditorLoader loader = loader();
		Body body = new World(new Vector2(), true).createBody(new BodyDef());
		FixtureDef fd = new FixtureDef();
		fd.density = 3;
		fd.friction = 0.4f;
		fd.filter.groupIndex = 3;
		loader.attachFixture(body, "a.png", fd, 10);

		assertEquals(new Vector2(5, 2.5f), loader.getOrigin("a.png", 10));
		assertEquals(2, body.getFixtureList().size);
		for (Fixture fixture : body.getFixtureList()) {
			assertEquals(3, fixture.getFilterData().groupIndex);
			assertEquals(3, fixture.getDensity(), 0);
			assertEquals(0.4f, fixture.getFriction(), 1e-6);
		}
		// Polygons are attached before circles, so fixture 0 is the polygon and fixture 1 the
		// circle.
		PolygonShape polygon = (PolygonShape) body.getFixtureList().get(0).getShape();
		List<Vector2> vertices = new ArrayList<>();
		for (int i = 0; i < polygon.getVertexCount(); i++) {
			vertices.add(new Vector2());
			polygon.getVertex(i, vertices.get(i));
		}
		assertEquals(3, vertices.size());
		// Box2D may reorder vertices when it builds the polygon, so only membership is checked.
		assertTrue(vertices.toString(), vertices.containsAll(
				Arrays.asList(new Vector2(-5, -2.5f), new Vector2(5, -2.5f), new Vector2(5, 2.5f))));
		CircleShape circle = (CircleShape) body.getFixtureList().get(1).getShape();
		assertEquals(new Vector2(0, 2.5f), circle.getPosition());
		assertEquals(2.5f, circle.getRadius(), 1e-6);
	}

	@Test
	public void unknownNameFailsClearly() throws Exception {
		try {
			// Scale 1 and an empty def are enough because the name lookup throws before any
			// fixture is made.
			loader().attachFixture(new World(new Vector2(), true).createBody(new BodyDef()), "b.png", new FixtureDef(), 1);
			throw new AssertionError("no failure");
		} catch (GdxRuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("b.png"));
		}
	}
}
