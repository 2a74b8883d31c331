package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class PlayTest {
	@Test
	public void walkCollectTakeAHitComeBackAndClearTheLevel() throws Exception {
		final Game game = Host.start();
		Host.press(Host.FIRE);
		final Player board = (Player) Host.get(game, "board");
		Host.waitFor(() -> board.onGround && (Integer) Host.get(board, "invulnerable") == 0);
		int x = board.getX();
		Host.hold(Host.RIGHT, 300);
		assertTrue("Right walks right", board.getX() > x);

		Sprite present = ((SpriteGroup) Host.get(game, "collectibles")).sprites[0];
		present.setPosition(board.getX() + 4, board.getY());
		Host.waitFor(() -> Host.num("presentsLeft") == 3);

		final int safeX = board.getX(), safeY = board.getY();
		final Sprite hazard = ((HazardGroup) Host.get(game, "hazards")).sprites[0];
		Host.waitFor(() -> {
			hazard.setPosition(board.getX() + 4, board.getY());
			return board.hurt;
		});
		hazard.setPosition(0, 0);
		Host.waitFor(() -> Host.num("lives") == 2 && board.getY() > safeY);
		Host.waitFor(() -> !board.hurt);
		assertEquals(safeX, board.getX());
		assertEquals(safeY, board.getY());
		assertEquals(2, Host.num("lives"));

		Host.collectAll();
		assertEquals(3, game.state);
		assertEquals(0, Host.num("presentsLeft"));
	}
}
