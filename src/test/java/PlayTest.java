/*
 * Plays the first map through Phone's key presses and checks the game's rules from outside:
 * walking and camera scrolling, shooting and aim, buildings breaking and burning, pickups, monster
 * damage, death, the exit and the options box. Changes made straight to the world go through
 * Phone.betweenFrames, so they land while the loop sleeps. toggleShooting holds FIRE only until
 * the attacking flag flips, so each call turns shooting on or off once. monsterAt moves a chosen
 * monster in front of the player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PlayTest {
	static final int UP = Canvas.UP;

	static final int FIRE = Canvas.FIRE;

	@Test
	public void upScrollsTheCameraAndABlockedCellStopsThePlayer() {
		Turret player = Phone.play();
		int startY = player.posY;
		int startCamera = GameWorld.cameraY;
		Phone.press(Phone.key(UP));
		// Holding UP walks the player up until its feet reach the store; five more frames show
		// that it stays at 2724.
		Phone.waitFor("the player to reach the store", () -> player.posY <= 2724);
		Phone.waitFrames(5);
		Phone.release(Phone.key(UP));
		// the store's base at 2728..2752 stops the feet probe
		assertEquals(2724, player.posY);
		// The camera moves by exactly the player's distance, so the player's screen row stays at
		// the camera offset.
		assertEquals(startY - player.posY, startCamera - GameWorld.cameraY);
		assertEquals(GameWorld.cameraOffsetY, player.screenY);
	}

	@Test
	public void fireTogglesShootingTheShotsKillAMonsterAndOneTurnsTheAim() {
		Turret player = Phone.play();
		GameWorld game = Phone.game();
		Monster monster = monsterAt(game, 2, 196, 2780);
		// it would otherwise wander out of the line of fire
		Phone.betweenFrames(() -> monster.step = 0);
		toggleShooting(player);
		assertTrue(player.attacking);
		// Waits first for hp to show a hit short of death, then for the monster's removal from
		// enemies.
		Phone.waitFor("the monster to be hurt", () -> monster.hp > 0 && monster.hp < 16);
		Phone.waitFor("the monster to die", () -> !game.enemies.contains(monster));
		assertFalse(monster.alive);
		toggleShooting(player);
		assertFalse(player.attacking);
		// Shots in flight sit in debrisList; letting it empty keeps the right-hand shot below
		// apart from any older one.
		Phone.waitFor("the shots to leave", () -> game.debrisList.isEmpty());

		assertEquals(1, player.direction);
		// Key code 49 turns the aim from up (1) to right (2), then to left (0), then back up.
		Phone.hold(49, "the aim to turn", () -> player.direction == 2);
		toggleShooting(player);
		Phone.waitFor("a shot to the right", () -> !game.debrisList.isEmpty());
		// The first shot's mode is 2, the right-hand aim the player had when it fired.
		assertEquals(2, ((Enemy) game.debrisList.elementAt(0)).mode);
		toggleShooting(player);
		Phone.hold(49, "the aim to turn left", () -> player.direction == 0);
		Phone.hold(49, "the aim to turn up", () -> player.direction == 1);
	}

	@Test
	public void aShotBreaksABuildingIntoItsRuinAndEachPickupChangesThePlayer() {
		Turret player = Phone.play();
		GameWorld game = Phone.game();
		SpritePart store = MenuTest.buildingAt(game, 176, 2700);
		toggleShooting(player);
		// The store counts as fallen once its data has been swapped for block 44, its ruin.
		Phone.waitFor("the store to fall", () -> store.data == game.blocks.elementAt(44));
		toggleShooting(player);
		// The ruin's top is set so that its 20 px height ends where the 48 px store ended: 2700 +
		// 48 - 20 = 2728.
		assertEquals(2700 + 48 - 20, store.posY);
		// Grid cells are 8 px, indexed row then column: 2700 / 8 + 4 = 341 is a row in the store's
		// base and 176 / 8 + 1 = 23 a column inside it, and the ruin leaves that cell free.
		assertEquals(0, game.collisionGrid[2700 / 8 + 4][176 / 8 + 1]);
		assertEquals(1, game.activePickups.size());
		Pickup pickup = (Pickup) game.activePickups.elementAt(0);
		assertEquals(1, pickup.type);
		assertEquals(176, pickup.posX);

		// Walking up onto the type 1 pickup gives 10 rounds of the double shot with attackStep 4;
		// firing then spends them until attackStep is back at 0.
		Phone.hold(Phone.key(UP), "the double shot", () -> player.ammo == 10);
		assertEquals(4, player.attackStep);
		Phone.waitFor("the pickup to go", () -> game.activePickups.isEmpty());
		toggleShooting(player);
		Phone.waitFor("the double shot to run out", () -> player.attackStep == 0);
		toggleShooting(player);
		assertTrue(player.ammo <= 0);
		assertEquals(2, player.damage);

		// the monsters' shots stay out of the sums below
		Phone.betweenFrames(() -> {
			// With the monsters gone, none of their shots can change hp, so the type 2 pickup at
			// the player's feet is the only change: 180 ends at 200.
			game.enemies.removeAllElements();
			player.hp = 180;
			game.spawnPickup(player.posX, player.posY, 2);
		});
		Phone.waitFor("the health pickup", () -> player.hp != 180);
		assertEquals(200, player.hp);

		Phone.betweenFrames(() -> game.spawnPickup(player.posX, player.posY, 3));
		// A type 3 pickup raises the shield, armour 50 for 100 ticks; cutting the timer to 3 lets
		// it run out at once, and armour goes back to the type 0 value.
		Phone.waitFor("the shield", () -> player.shield == 1);
		assertEquals(50, player.armor);
		assertEquals(100, player.shieldTimer);
		Phone.betweenFrames(() -> player.shieldTimer = 3);
		Phone.waitFor("the shield to run out", () -> player.shield == 0);
		assertEquals(GameWorld.getTypeArmor(0), player.armor);
	}

	@Test
	public void burningBuildingsTurnToRuinsAndFencesAreTrampled() {
		Turret player = Phone.play();
		GameWorld game = Phone.game();
		SpritePart fence = MenuTest.buildingAt(game, 168, 2600);
		// Standing just above the fence at 168, 2600 tramples it into block 41, whose top moves
		// down by 24 - 10 so that its bottom stays in place.
		Phone.placePlayer(180, 2580);
		Phone.waitFor("the fence to be trampled", () -> fence.data == game.blocks.elementAt(41));
		assertEquals(2600 + 24 - 10, fence.posY);

		SpritePart house = MenuTest.buildingAt(game, 64, 2200);
		assertEquals(16, house.data.kind);
		Phone.placePlayer(72, 2270);
		toggleShooting(player);
		// Shooting the kind 16 house sets it burning, with sparks in activeSparks, before it turns
		// into ruin block 13.
		Phone.waitFor("the house to burn", () -> game.activeSparks.size() > 0);
		Phone.waitFor("the house to burn down", () -> house.data == game.blocks.elementAt(13));
		toggleShooting(player);
		assertEquals(2200 + 48 - 20, house.posY);
	}

	@Test
	public void aMonsterShotCostsItsDamageLessArmourAndDeathShowsTheFailScreen() {
		Turret player = Phone.play();
		GameWorld game = Phone.game();
		Monster monster = monsterAt(game, 4, 190, 2760);
		Phone.waitFor("a hit", () -> player.hp < 200);
		// From 200 hp, one hit leaves 200 less the type 4 damage less the type 0 armour taken off
		// it.
		assertEquals(200 - (GameWorld.getTypeDamage(4) - GameWorld.getTypeArmor(0)), player.hp);

		// At 10 hp the next hit kills; the fail screen replaces play, and FIRE restarts the same
		// map with 200 hp at the start row 2828.
		Phone.betweenFrames(() -> player.hp = 10);
		Phone.waitFor("the fail screen", () -> game.isFailed && !game.isPlaying);
		assertFalse(player.alive);
		Phone.tap(Phone.key(FIRE));
		Phone.waitForLevel();
		assertTrue(game.player.alive);
		assertEquals(200, game.player.hp);
		assertEquals(2828, game.player.posY);
	}

	@Test
	public void reachingTheExitShowsTheWinScreenAndFireSavesAndLoadsTheOtherMap() throws Exception {
		Turret player = Phone.play();
		GameWorld game = Phone.game();
		// From 192, 150, holding UP carries the player into the exit area, while shooting keeps
		// shots in flight at the moment of the win.
		Phone.placePlayer(192, 150);
		toggleShooting(player);
		Phone.hold(Phone.key(UP), "the win screen", () -> game.isCleared);
		assertFalse(game.isPlaying);
		assertFalse(game.debrisList.isEmpty());
		Phone.tap(Phone.key(FIRE));
		Phone.waitForLevel();
		// the shots left in flight went back to their pool
		assertEquals(50, game.particlePool.size());
		assertEquals(1, game.mapType);
		assertEquals(8, MenuTest.buildingAt(game, 176, 2680).data.kind);
		RecordStore store = RecordStore.openRecordStore("MSSave", false);
		// Record 1 of MSSave holds the number of the map now reached.
		assertEquals(1, store.getRecord(1)[0]);
		store.closeRecordStore();

		// Start begins at the first map again
		Phone.play();
		assertEquals(0, game.mapType);
		assertEquals(7, MenuTest.buildingAt(game, 176, 2700).data.kind);
	}

	@Test
	public void theOptionsBoxMovesUpAndDownAndResumesOrGoesBackToTheTitle() {
		Phone.play();
		GameWorld game = Phone.game();
		GameScreen screen = Phone.midlet.canvas;
		// Holding key -7 opens the options box with its cursor at 1; UP stops at 0, and DOWN comes
		// back to 1.
		Phone.hold(-7, "the options box", () -> game.isOptions);
		assertFalse(game.isPlaying);
		assertEquals(1, screen.phase);
		Phone.tap(Phone.key(UP));
		assertEquals(0, screen.phase);
		Phone.tap(Phone.key(UP));
		assertEquals(0, screen.phase);
		Phone.tap(Phone.key(Canvas.DOWN));
		assertEquals(1, screen.phase);
		// Key -6 picks the cursor's line: 1 resumes play, and 0, further down, goes back to the
		// title.
		Phone.tap(-6);
		assertTrue(game.isPlaying);
		assertFalse(game.isOptions);

		// Key code 35 opens the same box.
		Phone.hold(35, "the options box", () -> game.isOptions);
		Phone.tap(Phone.key(UP));
		Phone.tap(-6);
		assertTrue(game.isTitle);
		assertFalse(game.isOptions);
	}

	/** A fire press held for one frame, as a player's press is. */
	static void toggleShooting(Turret player) {
		boolean shooting = player.attacking;
		Phone.hold(Phone.key(FIRE), "shooting to toggle", () -> player.attacking != shooting);
	}

	/** Moves the map's first monster of this type to x, y, in front of the player. */
	static Monster monsterAt(GameWorld game, int type, int x, int y) {
		for (int i = 0; i < game.enemies.size(); i++) {
			Monster monster = (Monster) game.enemies.elementAt(i);
			if (monster.type == type) {
				// Only the position is set; step, hp and the rest stay as the map gave them.
				Phone.betweenFrames(() -> {
					monster.posX = x;
					monster.posY = y;
				});
				return monster;
			}
		}
		throw new AssertionError("no monster of type " + type);
	}
}
