/*
 * Plays level 1 by hand: walking, picking up one present, losing a life to a hazard and
 * respawning, then clearing the level.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class PlayTest {
	@Test
	public void walkCollectTakeAHitComeBackAndClearTheLevel() throws Exception {
		final Game game = Host.start();
		Host.press(Host.FIRE);
		final Player player = (Player) Host.get(game, "player");
		Host.waitFor(() -> player.onGround && (Integer) Host.get(player, "invulnerable") == 0);
		int x = player.getX();
		Host.hold(Host.RIGHT, 300);
		assertTrue("Right walks right", player.getX() > x);

		Sprite present = ((SpriteGroup) Host.get(game, "collectibles")).sprites[0];
		// A 4 px overlap is enough to collect it, taking presentsLeft from 4 to 3.
		present.setPosition(player.getX() + 4, player.getY());
		Host.waitFor(() -> Host.num("presentsLeft") == 3);

		final int safeX = player.getX(), safeY = player.getY();
		final Sprite hazard = ((HazardGroup) Host.get(game, "hazards")).sprites[0];
		// The hazard keeps patrolling, so it is put back on the player at every poll until the hit
		// registers.
		Host.waitFor(() -> {
			hazard.setPosition(player.getX() + 4, player.getY());
			return player.hurt;
		});
		hazard.setPosition(0, 0);
		// Y grows downward, so the player drops below the safe spot before coming back to it.
		Host.waitFor(() -> Host.num("lives") == 2 && player.getY() > safeY);
		Host.waitFor(() -> !player.hurt);
		assertEquals(safeX, player.getX());
		assertEquals(safeY, player.getY());
		assertEquals(2, Host.num("lives"));

		Host.collectAll();
		assertEquals(3, game.state);
		assertEquals(0, Host.num("presentsLeft"));
	}
}
