/*
 * Checks that pressing key code -6 closes the MIDlet.
 */
package unnamed;

import org.junit.Test;

public class ExitCommandTest {
	@Test
	public void theExitSoftKeyClosesTheMidlet() throws Exception {
		Host.start();
		Host.display().keyPressed(-6);
		ExitTest.assertClosed();
	}
}
