/*
 * Exercises the main menu: the 1 s delay before keys count, stepping through and stopping at the
 * ends of the item list, toggling vibration, and showing the stored high scores in place of the
 * title.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
	@Test
	public void upAndDownStepThroughTheItemsOnceTheTimerHasFired() throws Exception {
		Game game = Host.start();
		Host.mainMenu();
		Host.press(Host.FIRE);
		// Calling menuCommand directly skips Host.mainMenu's wait for mainMenuReady, so the Down
		// that follows lands before the timer.
		Host.command("menuCommand");
		Host.press(Host.DOWN);
		assertEquals("keys before the 1 s timer are ignored", "New Game", Host.item("mainMenuItems", "mainMenuIndex"));
		Host.mainMenu();
		// Exit appears twice because Down on the last item leaves the cursor there.
		String[] expected = { "New Game", "Load Game", "Vibration On", "HiScores", "Exit", "Exit" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], Host.item("mainMenuItems", "mainMenuIndex"));
			Host.press(Host.DOWN);
		}
		Host.press(Host.UP);
		assertEquals("HiScores", Host.item("mainMenuItems", "mainMenuIndex"));
		assertEquals(1, game.state);
	}

	@Test
	public void fireOnVibrationSwitchesItAndTheLabelFollows() throws Exception {
		Game game = Host.start();
		Host.mainMenu();
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		assertEquals("Vibration Off", Host.item("mainMenuItems", "mainMenuIndex"));
		assertFalse((Boolean) Host.get(game, "vibrationOn"));
		// Switched back on so that later tests in the shared host still see Vibration On.
		Host.press(Host.FIRE);
		assertEquals("Vibration On", Host.item("mainMenuItems", "mainMenuIndex"));
		assertTrue((Boolean) Host.get(game, "vibrationOn"));
	}

	@Test
	public void hiScoresHideTheTitleAndListTheStoredTable() throws Exception {
		Game game = Host.start();
		HighScores table = new HighScores();
		table.scores[0].score = 7;
		table.scores[0].time = 125;
		// Stored before Host.mainMenu; the game's highScores object shows these values once
		// HiScores is highlighted.
		table.save();
		Host.mainMenu();
		int titleY = GameScreen.screenHeight / 2;
		assertEquals(0xffffff, Host.screen().getRGB(GameScreen.screenWidth / 2, titleY) & 0xffffff);
		for (int i = 0; i < 3; i++) Host.press(Host.DOWN);
		assertEquals("HiScores", Host.item("mainMenuItems", "mainMenuIndex"));
		HighScores shown = (HighScores) Host.get(game, "highScores");
		assertEquals(7, shown.scores[0].score);
		assertEquals(125, shown.scores[0].time);
		assertNotEquals(0xffffff, Host.screen().getRGB(GameScreen.screenWidth / 2, titleY) & 0xffffff);
		// The rows sit at y 4 + 16i + 8, which gives 12, 28, 44 and 60 for the four entries.
		for (int i = 0; i < 4; i++)
			assertEquals("entry " + i, 0xffff00, Host.screen().getRGB(GameScreen.screenWidth / 2, 4 + i * 16 + 8) & 0xffffff);
	}
}
