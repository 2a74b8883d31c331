/*
 * Drives the game to its end menu, cancels the name prompt once, then types a name and sends a
 * score, checking that it arrives as a GET at a local HTTP server. The http.proxyHost and
 * http.proxyPort properties route the game's request to that server. The server's thread appends
 * each query to a thread-safe list, and the test polls that list.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.briledex.game.MainMidlet;
import com.sun.net.httpserver.HttpServer;

public class UploadTest {
	@Test
	public void uploadAsksForANameOnceThenSendsTheScoreThroughTheProxy() throws Exception {
		final List<String> received = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		receiver.createContext("/ScoreReceiver.aspx", exchange -> {
			received.add(exchange.getRequestURI().getRawQuery());
			// A length of -1 sends no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		receiver.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(receiver.getAddress().getPort()));
		try {
			Game game = Host.start();
			Host.mainMenu();
			Host.loseLastLife();

			Host.press(Host.FIRE);
			Host.waitFor(() -> Host.display().getCurrent() instanceof Form);
			Host.command("cancelCommand");
			Host.waitFor(() -> Host.display().getCurrent() == GameScreen.getInstance());
			assertNull(MainMidlet.instance.username);
			// Cancelling leaves no username and endMenuIndex at 1.
			assertEquals(1, ((Byte) Host.get(game, "endMenuIndex")).intValue());

			// the host gave Fire's release to the form: the game screen hears it now
			Host.display().keyReleased(GameScreen.getInstance().getKeyCode(Host.FIRE));
			Host.press(Host.UP);
			Host.press(Host.FIRE);
			Host.waitFor(() -> Host.display().getCurrent() instanceof Form);
			((TextField) Host.get(MainMidlet.instance, "usernameField")).setString("Jo Ann&Co/\u00e9");
			// Moving startTime back 65000 ms makes at least 65 seconds count as played, and the
			// bound below 90 leaves slack for the run.
			Host.set(game, "startTime", (Long) Host.get(game, "startTime") - 65000);
			Host.command("sendCommand");
			Host.waitFor(() -> received.size() == 1);
			assertTrue(received.get(0), received.get(0).startsWith(
					"Game=BabySanta&Username=Jo%20Ann%26Co%2F%C3%A9&Score=4&Level=1&Extra=email%40email.com&Time="));
			// Adding 6 skips the text "&Time=".
			long seconds = Long.parseLong(received.get(0).substring(received.get(0).indexOf("&Time=") + 6));
			assertTrue("seconds played: " + seconds, seconds >= 65 && seconds < 90);
			assertEquals("Jo Ann&Co/\u00e9", MainMidlet.instance.username);

			Host.display().keyReleased(GameScreen.getInstance().getKeyCode(Host.FIRE));
			Host.press(Host.UP);
			Host.press(Host.FIRE);
			// With the name now stored, the second send needs no form, so the game screen stays
			// current.
			Host.waitFor(() -> received.size() == 2);
			assertSame(GameScreen.getInstance(), Host.display().getCurrent());
		} finally {
			// Placing this in finally frees the port even when an assertion fails.
			receiver.stop(0);
		}
	}
}
