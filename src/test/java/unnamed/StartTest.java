package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashThenMainMenuThenNewGameBuildsLevelOne() throws Exception {
		final GameCanvas2 game = Host.start();
		Host.waitFor(new Callable<Boolean>() { public Boolean call() throws Exception { return game.state == 1 && (Boolean) Host.get(game, "mainMenuReady"); } });
		assertEquals("New Game", ((String[]) Host.get(game, "mainMenuItems"))[(Byte) Host.get(game, "mainMenuIndex")]);
		Host.press(Host.FIRE);
		assertEquals(2, game.state);
		assertEquals(1, ((Byte) Host.get(game, "level")).intValue());
		assertEquals(3, ((Byte) Host.get(game, "lives")).intValue());
		assertEquals(4, ((Integer) Host.get(game, "presentsLeft")).intValue());
		Player board = (Player) Host.get(game, "board");
		Host.waitFor(new Callable<Boolean>() { public Boolean call() throws Exception { return ((Player) Host.get(game, "board")).onGround; } });
		assertEquals(0xff8cb4, Host.screen().getRGB(board.getX() + 12, board.getY() + 12) & 0xffffff);
	}
}
