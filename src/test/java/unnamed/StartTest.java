/*
 * Checks the start of play: after the splash the main menu highlights New Game, and Fire starts
 * level 1 with 3 lives and 4 presents left.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashThenMainMenuThenNewGameBuildsLevelOne() throws Exception {
		final Game game = Host.start();
		assertEquals("New Game", ((String[]) Host.get(game, "mainMenuItems"))[(Byte) Host.get(game, "mainMenuIndex")]);
		Host.press(Host.FIRE);
		assertEquals(2, game.state);
		assertEquals(1, ((Byte) Host.get(game, "level")).intValue());
		assertEquals(3, ((Byte) Host.get(game, "lives")).intValue());
		assertEquals(4, ((Integer) Host.get(game, "presentsLeft")).intValue());
		// the player, drawn in its placeholder colour, comes to stand on the floor
		Player player = (Player) Host.get(game, "player");
		// Polls until the player is on the ground and the pixel 12 px in from its top left shows
		// that colour.
		Host.waitFor(() -> player.onGround && (Host.screen().getRGB(player.getX() + 12, player.getY() + 12) & 0xffffff) == 0xff8cb4);
	}
}
