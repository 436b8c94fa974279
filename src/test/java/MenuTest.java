/*
 * Works the title menu through Phone: the cursor's wrap over six items, what Start and Continue
 * load, and the three text pages. Each test begins at the title with the cursor on Start, as
 * Phone.toTitle leaves it. buildingAt finds a building by its exact corner, so a test can tell
 * which map was read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest {
	@Test
	public void leftAndRightWrapOverTheSixItems() {
		Phone.toTitle();
		GameWorld game = Phone.game();
		Phone.tap(Phone.key(Canvas.LEFT));
		assertEquals(5, game.menuItem);
		Phone.tap(Phone.key(Canvas.RIGHT));
		assertEquals(0, game.menuItem);
		// Six RIGHT taps from 0 run through 1 to 5 and wrap back to 0, checked at each step as
		// item % 6.
		for (int item = 1; item <= 6; item++) {
			Phone.tap(Phone.key(Canvas.RIGHT));
			assertEquals(item % 6, game.menuItem);
		}
	}

	@Test
	public void startLoadsTheCityWithTheCameraOnThePlayer() {
		Turret player = Phone.play();
		GameWorld game = Phone.game();
		assertEquals(0, game.mapType);
		assertEquals(127, game.buildings.size());
		assertEquals(14, game.enemies.size());
		// A kind 7 building at 176, 2700 marks the first map; the second map has a kind 8 at 176,
		// 2680 instead.
		assertEquals(7, buildingAt(game, 176, 2700).data.kind);
		assertEquals(192, player.posX);
		assertEquals(2828, player.posY);
		assertEquals(player.posX - GameWorld.cameraOffsetX, GameWorld.cameraX);
		assertEquals(player.posY - GameWorld.cameraOffsetY, GameWorld.cameraY);
		Phone.waitFor("the buildings and monsters in view", () -> !game.visibleDecor.isEmpty() && !game.visibleSolids.isEmpty());
	}

	@Test
	public void continueLoadsTheSavedMapOrTheFirstWhereNothingWasSaved() throws Exception {
		Phone.toTitle();
		GameWorld game = Phone.game();
		// One RIGHT from Start is Continue; with nothing saved yet it falls back to map 0.
		Phone.tap(Phone.key(Canvas.RIGHT));
		Phone.tap(Phone.key(Canvas.FIRE));
		Phone.waitForLevel();
		assertEquals(0, game.mapType);
		assertEquals(7, buildingAt(game, 176, 2700).data.kind);

		// A one-byte record holding 1 goes into the MSSave store in the host's memory, and
		// Continue then loads map 1 from it.
		RecordStore store = RecordStore.openRecordStore("MSSave", true);
		store.addRecord(new byte[] {1}, 0, 1);
		store.closeRecordStore();
		Phone.toTitle();
		Phone.tap(Phone.key(Canvas.RIGHT));
		Phone.tap(Phone.key(Canvas.FIRE));
		Phone.waitForLevel();
		assertEquals(1, game.mapType);
		assertEquals(8, buildingAt(game, 176, 2680).data.kind);
	}

	@Test
	public void helpProducerAndAboutPageWithinBoundsAndFireReturnsToTheMenu() throws Exception {
		GameWorld game = Phone.start().game;
		int[] pageCounts = new int[3];
		for (int page = 0; page < 3; page++) {
			Phone.toTitle();
			// Help, Producer and About sit two, three and four RIGHT taps from Start.
			for (int step = 0; step < 2 + page; step++) {
				Phone.tap(Phone.key(Canvas.RIGHT));
			}
			Callable<Boolean> shown = page == 0 ? () -> game.isHelp : page == 1 ? () -> game.isProducer : () -> game.isAbout;
			Phone.tap(Phone.key(Canvas.FIRE));
			Phone.waitFor("the text page", shown);
			int pageCount = (Integer) Phone.field(Phone.midlet.canvas, "pageCount");
			pageCounts[page] = pageCount;
			// One DOWN tap more than pageCount pushes past the last page, yet pageIndex must stop
			// at pageCount; as many UP taps must stop it at 0.
			for (int step = 0; step <= pageCount; step++) {
				Phone.tap(Phone.key(Canvas.DOWN));
			}
			assertEquals(pageCount, Phone.field(Phone.midlet.canvas, "pageIndex"));
			for (int step = 0; step <= pageCount; step++) {
				Phone.tap(Phone.key(Canvas.UP));
			}
			assertEquals(0, Phone.field(Phone.midlet.canvas, "pageIndex"));
			Phone.tap(Phone.key(Canvas.FIRE));
			Phone.waitFor("the title menu", () -> game.isTitle);
			assertFalse(shown.call());
		}
		assertTrue("the help text takes more than one page", pageCounts[0] >= 1);
		assertEquals(0, pageCounts[1]);
		assertEquals(0, pageCounts[2]);
	}

	/**
	 * Returns the building whose top-left corner is exactly x, y, and fails the test when the map
	 * has none.
	 */
	static SpritePart buildingAt(GameWorld game, int x, int y) {
		Vector buildings = game.buildings;
		for (int i = 0; i < buildings.size(); i++) {
			SpritePart part = (SpritePart) buildings.elementAt(i);
			if (part.posX == x && part.posY == y) {
				return part;
			}
		}
		throw new AssertionError("no building at " + x + ", " + y);
	}
}
