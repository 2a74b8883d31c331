/*
 * Tests rules on the classes directly: wrong-size record stores and their round trips, hazard
 * patrols, the player's fall and jump, and text drawing. Host.start runs first so the stores are
 * the host's in-memory ones.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
	@BeforeClass
	public static void host() throws Exception {
		Host.start();
	}

	static void addRecords(String name, int count) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		for (int i = 0; i < count; i++) store.addRecord(new byte[] { 0 }, 0, 1);
		store.closeRecordStore();
	}

	static int records(String name) throws Exception {
		// Opened without create, so a missing store fails the test instead of being made.
		RecordStore store = RecordStore.openRecordStore(name, false);
		int n = store.getNumRecords();
		store.closeRecordStore();
		return n;
	}

	@Test
	public void savedGamesAreKeptAcrossStoresAndAStoreOfTheWrongSizeIsRemade() throws Exception {
		// One extra record makes the count differ from 4, so the constructor deletes the store and
		// loadAll rebuilds it from four default slots.
		addRecords("Games", 1);
		SavedGames games = new SavedGames();
		games.loadAll();
		assertEquals(4, records("Games"));
		assertEquals(1, games.entries[2].level);
		assertEquals(3, games.entries[2].lives);
		games.entries[2].level = 7;
		games.entries[2].lives = 1;
		games.entries[2].presents = 3;
		// A time beyond int range checks that all 8 bytes of the long survive.
		games.entries[2].time = 123456789012L;
		games.saveAll();

		SavedGames again = new SavedGames();
		again.loadAll();
		assertEquals(7, again.entries[2].level);
		assertEquals(1, again.entries[2].lives);
		assertEquals(3, again.entries[2].presents);
		assertEquals(123456789012L, again.entries[2].time);
		assertEquals(1, again.entries[3].level);
	}

	@Test
	public void highScoresAreKeptAcrossTablesAndATableOfTheWrongSizeIsRemade() throws Exception {
		// The same check for HiScore, whose default entries are dated "empty".
		addRecords("HiScore", 2);
		HighScores table = new HighScores();
		table.load();
		assertEquals(4, records("HiScore"));
		assertEquals("empty", table.scores[1].date);
		table.scores[1].date = "2026121";
		table.scores[1].score = 6;
		table.scores[1].time = 99;
		table.save();

		HighScores again = new HighScores();
		again.load();
		assertEquals("2026121", again.scores[1].date);
		assertEquals(6, again.scores[1].score);
		assertEquals(99, again.scores[1].time);
		assertEquals("empty", again.scores[0].date);
	}

	@Test
	public void hazardsTurnAtTheEndOfTheirPatrolUnlessItIsOneLong() throws Exception {
		HazardGroup level1 = new HazardGroup(1, new LayerManager());
		level1.placeSprites(0, 0);
		Sprite hazard = level1.sprites[0]; // tile (11,7), going right, a patrol of 9
		assertEquals(176, hazard.getX());
		// 63 steps of 2 px carry it 126 px, to x 302, while it is still going right.
		for (int i = 0; i < 63; i++) level1.advance();
		assertEquals(176 + 126, hazard.getX());
		assertEquals(1, level1.directions[0]);
		// This step turns it, and x is 302 again after the step that follows.
		level1.advance();
		assertEquals(0, level1.directions[0]);
		level1.advance();
		assertEquals(176 + 126, hazard.getX());

		HazardGroup level9 = new HazardGroup(9, new LayerManager());
		level9.placeSprites(0, 0);
		for (int i = 0; i < 200; i++) level9.advance();
		assertEquals(0, level9.directions[9]); // tile (22,20), a patrol of 1
		// The one-tile patrol ends with direction 0 and x at 22 * 16 - 400, which is -48.
		assertEquals(22 * 16 - 400, level9.sprites[9].getX());
	}

	@Test
	public void thePlayerFallsToTheFloorJumpsTwoCellsAndStopsUnderATile() throws Exception {
		MapLoader map = new MapLoader(1); // a floor on row 19, at y 304
		LayerManager layers = new LayerManager();
		SpriteGroup presents = new SpriteGroup(1, layers);
		presents.setPosition(1000, 1000);
		HazardGroup hazards = new HazardGroup(1, layers);
		hazards.placeSprites(1000, 1000);
		// Presents and hazards sit at 1000 so they stay clear of the player.
		Player player = new Player(40, 208, map, presents, hazards, 176, 400);
		for (int i = 0; i < 20; i++) player.update();
		assertTrue(player.onGround);
		// 280 is 24 px above the floor's top at 304.
		assertEquals(280, player.getY());

		player.land();
		player.update();
		player.update();
		// Two updates after land lift it 32 px, two 16 px cells; eight more bring it back to 280.
		assertEquals(248, player.getY());
		for (int i = 0; i < 8; i++) player.update();
		assertEquals(280, player.getY());

		for (int col = 0; col < 5; col++) map.layer.setCell(col, 16, 1); // a tile over the head, at y 256
		player.update();
		player.land();
		for (int i = 0; i < 3; i++) player.update();
		// The tile row spans y 256 to 271, so the jump must stop with y at 264 or more instead of
		// reaching 248.
		assertTrue(player.getY() >= 264);
	}

	@Test
	public void textDrawerTakesLettersThenDigitsFromTheFontStrip() throws Exception {
		int[] cells = new int[576 * 16];
		// Each 16 px cell of the strip is coloured with its index plus 1, so a sampled pixel names
		// the cell that was drawn.
		for (int i = 0; i < cells.length; i++) cells[i] = 0xff000000 | (i % 576 / 16 + 1);
		Image font = Image.createRGBImage(cells, 576, 16, false);
		Image screen = Image.createImage(200, 16);
		TextDrawer.drawText(screen.getGraphics(), font, "Ab 09", 100, 0);
		int[] pixel = new int[1];
		int[] expected = { 1, 2, -1, 27, 36 }; // a, b, (space: not drawn), 0, 9
		for (int k = 0; k < 5; k++) {
			if (expected[k] < 0) continue;
			// Characters sit 8 px apart from x 80, which is 100 minus half of the five characters'
			// 40 px.
			screen.getRGB(pixel, 0, 1, 80 + k * 8 + 2, 4, 1, 1);
			assertEquals("char " + k, expected[k], pixel[0] & 0xffffff);
		}
	}
}
