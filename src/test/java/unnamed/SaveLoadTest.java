/*
 * Covers both ends of the saved game slots through the menus: writing slot 1 from the save menu
 * after a cleared level, and loading slot 2 from the main menu into a game with its level, lives
 * and play time.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest {
	@Test
	public void saveMenuWritesASlotThenPlaysTheNextLevelOrEndsTheGame() throws Exception {
		Game game = Host.start();
		Host.press(Host.FIRE);
		Host.collectAll();
		Host.waitFor(() -> game.state == 3 && (Boolean) Host.get(game, "saveMenuReady"));
		assertEquals("Next Level", Host.item("saveMenuItems", "saveMenuIndex"));
		Host.press(Host.DOWN);
		assertEquals("Save Game Slot1", Host.item("saveMenuItems", "saveMenuIndex"));
		// Saving returns the cursor to Next Level without starting it; the game stays on level 1
		// until that item is chosen.
		Host.press(Host.FIRE);
		assertEquals("Next Level", Host.item("saveMenuItems", "saveMenuIndex"));

		RecordStore store = RecordStore.openRecordStore("Games", false);
		assertEquals(4, store.getNumRecords());
		// The record is read in the order SavedGames writes it: a level byte, a lives byte, a
		// presents int, then a time long.
		DataInputStream slot = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		assertEquals("next level", 2, slot.readByte());
		assertEquals("lives", 3, slot.readByte());
		assertEquals("presents left", 0, slot.readInt());
		assertTrue("play time", slot.readLong() > 0);
		assertEquals(1, Host.num("level"));

		Host.press(Host.FIRE);
		assertEquals(2, game.state);
		assertEquals(2, Host.num("level"));
		Host.collectAll();
		Host.waitFor(() -> game.state == 3 && (Boolean) Host.get(game, "saveMenuReady"));
		// Five presses down from Next Level reach End Game.
		for (int i = 0; i < 5; i++) Host.press(Host.DOWN);
		assertEquals("End Game", Host.item("saveMenuItems", "saveMenuIndex"));
		Host.press(Host.FIRE);
		assertEquals(1, game.state);
	}

	@Test
	public void loadGamePicksASlotAndPlaysItsLevelWithItsLivesAndTime() throws Exception {
		Game game = Host.start();
		SavedGames.Slot saved = ((SavedGames) Host.get(game, "saveGame")).entries[1];
		saved.level = 5;
		saved.lives = 2;
		// These values are set on the game's own SavedGames object, with no saveAll.
		saved.time = 65000;
		Host.mainMenu();
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		assertEquals("Fire with no slot picked does nothing", 1, game.state);
		Host.press(Host.RIGHT);
		assertEquals("Slot1", Host.item("mainMenuItems", "mainMenuIndex"));
		Host.press(Host.LEFT);
		assertEquals("Load Game", Host.item("mainMenuItems", "mainMenuIndex"));
		Host.press(Host.RIGHT);
		Host.press(Host.RIGHT);
		assertEquals("Slot2", Host.item("mainMenuItems", "mainMenuIndex"));
		Host.press(Host.FIRE);
		assertEquals(2, game.state);
		assertEquals(5, Host.num("level"));
		assertEquals(2, Host.num("lives"));
		// Loading backdates startTime by the slot's 65000 ms, so elapsed time starts near 65 s;
		// the 75000 bound leaves 10 s for the test's own steps.
		long played = System.currentTimeMillis() - (Long) Host.get(game, "startTime");
		assertTrue(played + " ms", played >= 65000 && played < 75000);
	}
}
