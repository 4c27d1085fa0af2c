/*
 * Runs the real game on libGDX's headless backend and lets tests drive it from outside. mainLoop
 * swaps in a fake GL, screen, input and audio before the loop starts. call posts work to the game
 * thread and waits for it, and frames, get, set, buttons and click are all built on call. An
 * exception thrown from the loop is kept and reported by the next call or by ended.
 */
package com.lorretra;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lorretra.desktop.BannerAdStandIn;

/**
 * Starts the game as the desktop start does, on the headless backend with a fake GL20 that
 * compiles every shader, an 800x480 screen, fixed 1/60 s frames run ten times as fast, a touch
 * the test holds and music that knows whether it plays.
 */
class TestHost extends HeadlessApplication {
	final Lorretra game;
	/**
	 * The test thread writes this flag and the game thread reads it through isTouched, hence
	 * volatile.
	 */
	volatile boolean touched;
	/**
	 * Whatever the game sets as its input processor; buttons and click cast it to Stage.
	 */
	private volatile InputProcessor processor;
	private volatile Throwable failure;

	TestHost() {
		this(new Lorretra());
	}

	private TestHost(Lorretra game) {
		// The ads controller must be set before super runs, since the headless constructor starts
		// the loop thread that calls create.
		super(start(game), tenTimesFaster());
		this.game = game;
		// An empty task waits until create has run and the loop takes posted work.
		call(() -> null);
	}

	private static Lorretra start(Lorretra game) {
		game.adsController = new BannerAdStandIn();
		return game;
	}

	private static HeadlessApplicationConfiguration tenTimesFaster() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// 600 updates a second with a fixed 1/60 s delta make each real second count as ten game
		// seconds.
		config.updatesPerSecond = 600;
		return config;
	}

	@Override
	protected void mainLoop() {
		// These are set on the loop thread before super.mainLoop creates the game, so create sees
		// these fakes instead of the backend's own mocks.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
				new Class[] { GL20.class }, (proxy, method, args) -> {
					// Reporting success for compile and link status lets every shader load; any
					// other int query gets 1, booleans false, strings empty and everything else
					// null.
					if (method.getName().matches("glGet(Shader|Program)iv")
							&& ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS))
						((IntBuffer) args[2]).put(0, 1);
					return method.getReturnType() == int.class ? 1
							: method.getReturnType() == boolean.class ? false
									: method.getReturnType() == String.class ? "" : null;
				});
		Gdx.graphics = new MockGraphics() {
			public int getWidth() {
				return 800;
			}

			public int getHeight() {
				return 480;
			}

			public float getDeltaTime() {
				return 1 / 60f;
			}
		};
		Gdx.input = new MockInput() {
			public void setInputProcessor(InputProcessor inputProcessor) {
				processor = inputProcessor;
			}

			public InputProcessor getInputProcessor() {
				return processor;
			}

			public boolean isTouched(int pointer) {
				return touched;
			}
		};
		Gdx.audio = new MockAudio() {
			public Music newMusic(FileHandle file) {
				return new MockMusic() {
					boolean playing;

					public void play() {
						playing = true;
					}

					public void pause() {
						playing = false;
					}

					public boolean isPlaying() {
						return playing;
					}
				};
			}
		};
		// Catching here keeps the failure for call and ended, which report it instead of a bare
		// timeout.
		try {
			super.mainLoop();
		} catch (Throwable t) {
			failure = t;
		}
	}

	/** Runs the task on the game's thread between two frames and gives its result. */
	<T> T call(Callable<T> task) {
		CompletableFuture<T> result = new CompletableFuture<>();
		postRunnable(() -> {
			try {
				result.complete(task.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			// Waits up to 20 seconds; if the loop has died, its saved exception becomes the cause.
			return result.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(failure != null ? failure : e);
		}
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each call waits for one pass of the loop, so count empty tasks advance the game
			// about count frames.
			call(() -> null);
		}
	}

	@SuppressWarnings("unchecked")
	<T> T get(String name) {
		return call(() -> {
			Field field = Lorretra.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(game);
		});
	}

	void set(String name, Object value) {
		call(() -> {
			Field field = Lorretra.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(game, value);
			return null;
		});
	}

	/** The texts of the buttons on the stage that takes input, in drawing order. */
	List<String> buttons() {
		// One frame passes first so the stage shows changes made by the last call.
		frames(1);
		return call(() -> {
			List<String> texts = new ArrayList<>();
			for (TextButton button : buttons(((Stage) processor).getRoot(), new ArrayList<>()))
				texts.add(button.getText().toString().trim());
			return texts;
		});
	}

	private static List<TextButton> buttons(Group group, List<TextButton> found) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof TextButton)
				found.add((TextButton) actor);
			else if (actor instanceof Group)
				buttons((Group) actor, found);
		}
		return found;
	}

	/** Clicks the shown button with that text where a player would, through the input stage. */
	void click(String text) {
		frames(1);
		call(() -> {
			for (TextButton button : buttons(((Stage) processor).getRoot(), new ArrayList<>())) {
				if (button.getText().toString().trim().equals(text)) {
					// The button's center goes to stage and then to screen coordinates, so the
					// stage's own hit test finds the button as a real touch would.
					Vector2 at = ((Stage) processor).stageToScreenCoordinates(
							button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
					processor.touchDown((int) at.x, (int) at.y, 0, 0);
					processor.touchUp((int) at.x, (int) at.y, 0, 0);
					return null;
				}
			}
			throw new AssertionError("no button " + text);
		});
	}

	/** Waits for the game to end and fails on any exception it ended with. */
	void ended() throws Throwable {
		// Waits at most 20 seconds for the loop thread to finish.
		mainLoopThread.join(20000);
		if (failure != null)
			throw failure;
		if (mainLoopThread.isAlive())
			throw new AssertionError("the game did not end");
	}

	void quit() throws Throwable {
		// exit stops the loop, and ended then waits for the thread to finish.
		exit();
		ended();
	}
}
