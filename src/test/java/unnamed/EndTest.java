/*
 * Takes a game to its end menu by losing the last life or by clearing level 9, and checks the
 * panel colour, the stored high score table and the end menu; a third test leaves a game by soft
 * key.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class EndTest {
	/**
	 * Reads the mid-width pixel on row 94 with alpha masked off; the tests poll it to tell the two
	 * end panels apart.
	 */
	static int panelColour() {
		return Host.screen().getRGB(GameScreen.screenWidth / 2, 94) & 0xffffff;
	}

	@Test
	public void lastLifeLostOpensTheEndMenuAndRanksTheResultThenBackToMenu() throws Exception {
		Game game = Host.start();
		HighScores table = new HighScores();
		int[] levels = { 5, 3, 0, 0 };
		for (int i = 0; i < 4; i++) {
			table.scores[i].score = levels[i];
			table.scores[i].date = "n" + i;
		}
		table.save();
		Host.mainMenu();
		Host.loseLastLife();
		assertEquals(4, game.state);
		Host.waitFor(() -> panelColour() == 0x00a050);
		table = new HighScores();
		table.load();
		assertEquals(5, table.scores[0].score);
		assertEquals(3, table.scores[1].score);
		// The new result of 1 beats the stored 0s, so it takes index 2, n2 moves down to index 3
		// and n3 drops off.
		assertEquals(1, table.scores[2].score);
		assertNotEquals("n2", table.scores[2].date);
		assertEquals(0, table.scores[3].score);
		assertEquals("n2", table.scores[3].date);

		assertEquals("Upload Score", Host.item("endMenuItems", "endMenuIndex"));
		Host.press(Host.DOWN);
		assertEquals("Back to Menu", Host.item("endMenuItems", "endMenuIndex"));
		Host.press(Host.FIRE);
		assertEquals(1, game.state);
	}

	@Test
	public void clearingLevelNineOpensTheOtherPanel() throws Exception {
		Game game = Host.start();
		((SavedGames) Host.get(game, "saveGame")).entries[0].level = 9;
		((SavedGames) Host.get(game, "saveGame")).entries[0].time = 65000;
		// Down then Right picks Slot1 under Load Game.
		Host.mainMenu();
		Host.press(Host.DOWN);
		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		assertEquals(9, Host.num("level"));
		Host.collectAll();
		Host.waitFor(() -> (Boolean) Host.get(game, "endMenuReady"));
		assertEquals(4, game.state);
		Host.waitFor(() -> panelColour() == 0x00c8c8);
		HighScores table = new HighScores();
		table.load();
		assertEquals(10, table.scores[0].score);
		// The slot's 65000 ms count as at least 65 s of play.
		assertTrue("seconds played: " + table.scores[0].time, table.scores[0].time >= 65 && table.scores[0].time < 90);
	}

	@Test
	public void theMenuSoftKeyReturnsToTheMainMenu() throws Exception {
		Game game = Host.start();
		Host.mainMenu();
		Host.press(Host.FIRE);
		assertEquals(2, game.state);
		// Sends raw key code -7, not a game action.
		Host.display().keyPressed(-7);
		Host.display().keyReleased(-7);
		Host.waitFor(() -> game.state == 1);
	}
}
