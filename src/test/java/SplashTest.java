/*
 * Checks that the splash gives way to the title by itself after at least 2.5 s, then puts the
 * splash back between frames and checks that key -6 skips it within 1.5 s.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SplashTest {
	@Test
	public void splashGivesWayToTitleMenuByItselfAndLeftSoftKeySkipsIt() {
		long started = System.currentTimeMillis();
		Phone.start();
		GameWorld game = Phone.game();
		assertTrue(game.isSplash);
		Phone.waitFor("the title menu", 6000, () -> game.isTitle && !game.isSplash);
		assertTrue(System.currentTimeMillis() - started >= 2500);

		// back to the splash as startApp leaves it, then skip it
		Phone.betweenFrames(() -> {
			game.isTitle = false;
			Phone.midlet.canvas.phase = 30;
			game.isSplash = true;
		});
		long shown = System.currentTimeMillis();
		Phone.tap(-6);
		Phone.waitFor("the title menu", () -> game.isTitle && !game.isSplash);
		assertTrue(System.currentTimeMillis() - shown < 1500);
	}
}
