/*
 * Checks that Exit in the main menu closes the MIDlet; assertClosed, also used by ExitCommandTest,
 * waits until the host's current MIDlet is no longer MainMidlet.instance.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.briledex.game.MainMidlet;

public class ExitTest {
	static void assertClosed() throws Exception {
		// the host shows its launcher in place of the MIDlet
		Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != MainMidlet.instance);
	}

	@Test
	public void theExitItemClosesTheMidlet() throws Exception {
		Host.start();
		// Four Downs from New Game reach Exit.
		for (int i = 0; i < 4; i++) Host.press(Host.DOWN);
		assertEquals("Exit", Host.item("mainMenuItems", "mainMenuIndex"));
		Host.display().keyPressed(GameScreen.getInstance().getKeyCode(Host.FIRE));
		assertClosed();
	}
}
