/*
 * Picks the title menu's exit item and checks that the MIDlet is destroyed, that the loop's
 * running flag is down and that frames stop starting.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheLoopAndDestroysTheMidlet() {
		Phone.toTitle();
		MetalStrikev60 midlet = Phone.midlet;
		GameWorld game = midlet.game;
		// From Start, LEFT wraps to the last of the six items, which FIRE then picks.
		Phone.tap(Phone.key(Canvas.LEFT));
		Phone.tap(Phone.key(Canvas.FIRE));
		// the host hands the screen to its launcher once the MIDlet is destroyed
		Phone.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertFalse(game.isRunning);
		Phone.waitFor("no frame for half a second", () -> System.currentTimeMillis() - game.frameStartTime > 500);
	}
}
