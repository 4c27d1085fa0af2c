package com.lorretra;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads a JSON shape file of rigid bodies by image name. Each has an "origin" [x, y], "polygons"
 * as flat convex [x, y, ...] lists and "circles" as [x, y, r], all normalised to the image width.
 * Fixtures are placed relative to the origin, which becomes the body's origin.
 */
public class BodyEditorLoader {
	private final JsonValue bodies;

	public BodyEditorLoader(FileHandle file) {
		bodies = new JsonReader().parse(file);
	}

	/**
	 * Adds one fixture per polygon and per circle of the named shape, scaled by scale, made from
	 * fd.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd,
			float scale) {
		Vector2 origin = getOrigin(name, scale);
		JsonValue shape = shape(name);
		for (JsonValue polygon = shape.getChild("polygons"); polygon != null; polygon = polygon.next) {
			float[] vertices = polygon.asFloatArray();
			for (int i = 0; i < vertices.length; i++) {
				vertices[i] = vertices[i] * scale - (i % 2 == 0 ? origin.x : origin.y);
			}
			PolygonShape polygonShape = new PolygonShape();
			polygonShape.set(vertices);
			attach(body, fd, polygonShape);
		}
		for (JsonValue circle = shape.getChild("circles"); circle != null; circle = circle.next) {
			CircleShape circleShape = new CircleShape();
			circleShape.setPosition(new Vector2(circle.getFloat(0), circle.getFloat(1)).scl(scale).sub(origin));
			circleShape.setRadius(circle.getFloat(2) * scale);
			attach(body, fd, circleShape);
		}
	}

	private static void attach(Body body, FixtureDef fd, Shape shape) {
		fd.shape = shape;
		body.createFixture(fd);
		fd.shape = null;
		shape.dispose();
	}

	public Vector2 getOrigin(String name, float scale) {
		JsonValue origin = shape(name).get("origin");
		return new Vector2(origin.getFloat(0), origin.getFloat(1)).scl(scale);
	}

	private JsonValue shape(String name) {
		JsonValue shape = bodies.get(name);
		if (shape == null) {
			throw new GdxRuntimeException("No shape named " + name);
		}
		return shape;
	}
}
