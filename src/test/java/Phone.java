import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, in this JVM, and works it as a player would:
 * keys go in through the host's display, and the game's state is read back.
 */
final class Phone {
	static MetalStrikev60 midlet;

	private Phone() {
	}

	static MetalStrikev60 start() {
		if (midlet == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MetalStrikev60"});
			midlet = (MetalStrikev60) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	static GameWorld game() {
		return midlet.game;
	}

	/** The code the host sends for a game action such as Canvas.UP or Canvas.FIRE. */
	static int key(int gameAction) {
		return midlet.canvas.getKeyCode(gameAction);
	}

	static void press(int keyCode) {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
	}

	static void release(int keyCode) {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
	}

	/** A short press: the game sees it once, on its next frame. */
	static void tap(int keyCode) {
		hold(keyCode, "the key to go in", () -> true);
	}

	/** Holds a key down until the condition holds, then lets it go and waits for it to be read. */
	static void hold(int keyCode, String what, Callable<Boolean> until) {
		press(keyCode);
		try {
			waitFor("the key to go in", () -> GameScreen.keysHeld != 0);
			waitFor(what, until);
		} finally {
			release(keyCode);
		}
		waitFor("the key to be read", () -> GameScreen.keysHeld == 0 && GameScreen.keysPressed == 0);
	}

	static void waitFor(String what, Callable<Boolean> condition) {
		waitFor(what, 8000, condition);
	}

	static void waitFor(String what, long millis, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + millis;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(5);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static long frameCount;

	private static long lastTick = -1;

	/** Frames run so far, counted from the game's own wrapping frame counter. */
	static synchronized long frames() {
		long tick = midlet.game.frameTick;
		if (tick != lastTick) {
			frameCount += (tick - lastTick + 10) % 10;
			lastTick = tick;
		}
		return frameCount;
	}

	static void waitFrames(int count) {
		long end = frames() + count;
		waitFor(count + " frames", () -> frames() >= end);
	}

	/** Runs a change to the world while the game loop sleeps between two frames. */
	static void betweenFrames(Runnable change) {
		waitFor("the loop to sleep", () -> {
			long since = System.currentTimeMillis() - game().frameStartTime;
			return since > 30 && since < 70;
		});
		change.run();
	}

	/** From any screen, back to the title menu with its cursor on Start. */
	static void toTitle() {
		start();
		GameWorld game = game();
		waitFor("the splash to end", 6000, () -> !game.isSplash);
		if (game.isFailed || game.isCleared) {
			tap(key(Canvas.FIRE));
		}
		if (game.isPlaying) {
			hold(-7, "the options box", () -> game.isOptions);
		}
		if (game.isOptions) {
			tap(key(Canvas.UP));
			tap(-6);
		}
		if (game.isHelp || game.isProducer || game.isAbout) {
			tap(key(Canvas.FIRE));
		}
		waitFor("the title menu", () -> game.isTitle);
		while (game.menuItem != 0) {
			tap(key(Canvas.RIGHT));
		}
	}

	/** Title menu, Start: the first map with the player at its start. */
	static Turret play() {
		toTitle();
		tap(key(Canvas.FIRE));
		waitForLevel();
		return game().player;
	}

	/** Waits for a level to be loaded: the flags go up first, the map is read in that same frame. */
	static void waitForLevel() {
		waitFor("the level", () -> game().isPlaying && !game().isTitle);
		waitFrames(1);
	}

	/** Puts the player at x, y with the camera placed on it as startLevel places it. */
	static void placePlayer(int x, int y) {
		betweenFrames(() -> {
			Turret player = game().player;
			player.posX = x;
			player.posY = y;
			GameWorld.cameraX = Math.max(0, x - GameWorld.cameraOffsetX);
			GameWorld.cameraY = Math.max(0, y - GameWorld.cameraOffsetY);
			player.screenX = x - GameWorld.cameraX;
			player.screenY = y - GameWorld.cameraY;
		});
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static Object call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
		Method method = owner.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(owner, args);
	}
}
