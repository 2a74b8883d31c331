package unnamed;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

import com.briledex.game.MainMidlet;

/** Starts the MIDlet once per test JVM in MicroEmulator's Headless host and drives it as a user would. */
public final class Host {
	static Game game;

	static synchronized Game start() throws Exception {
		if (game == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "com.briledex.game.MainMidlet" });
			waitFor(() -> GameScreen.game != null);
			game = GameScreen.game;
			// the splash's timer sets the main menu 1.5 s in, whatever screen is shown then
			waitFor(() -> game.state == 1 && (Boolean) get(game, "mainMenuReady"));
		}
		return game;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** presses and releases a key of the phone, as the window does, and lets a few frames pass */
	static void press(int gameAction) throws Exception {
		int code = GameScreen.getInstance().getKeyCode(gameAction);
		display().keyPressed(code);
		Thread.sleep(120);
		display().keyReleased(code);
		Thread.sleep(150);
	}

	static void hold(int gameAction, long millis) throws Exception {
		int code = GameScreen.getInstance().getKeyCode(gameAction);
		display().keyPressed(code);
		Thread.sleep(millis);
		display().keyReleased(code);
		Thread.sleep(100);
	}

	/** invokes one of MainMidlet's commands the way the host's soft keys do */
	static void command(String field) throws Exception {
		Command c = (Command) get(MainMidlet.instance, field);
		display().commandAction(c, display().getCurrent());
		Thread.sleep(100);
	}

	/** into the main menu anew (through a new game if it is shown), with its items shown */
	static void mainMenu() throws Exception {
		if (game.state == 1) {
			for (int i = 0; i < 4; i++) press(UP);
			press(FIRE);
			waitFor(() -> get(game, "player") != null);
		}
		set(game, "mainMenuReady", false); // until the menu's own timer sets it again
		command("menuCommand");
		waitFor(() -> game.state == 1 && (Boolean) get(game, "mainMenuReady"));
	}

	/** from the main menu: a new game, on its last life, and a hazard put on the player */
	static void loseLastLife() throws Exception {
		press(FIRE);
		waitFor(() -> get(game, "player") != null);
		set(game, "lives", (byte) 1);
		set(game, "endMenuReady", false);
		waitFor(() -> {
			Player player = (Player) get(game, "player");
			HazardGroup hazards = (HazardGroup) get(game, "hazards");
			if (player != null && hazards != null) hazards.sprites[0].setPosition(player.getX(), player.getY());
			return game.state == 4;
		});
		waitFor(() -> (Boolean) get(game, "endMenuReady"));
	}

	/** in a game: puts every present left on the player until the level ends */
	static void collectAll() throws Exception {
		set(game, "saveMenuReady", false); // until the menu's own timer sets it again
		set(game, "endMenuReady", false);
		waitFor(() -> {
			Player player = (Player) get(game, "player");
			SpriteGroup presents = (SpriteGroup) get(game, "collectibles");
			if (player != null && presents != null)
				for (javax.microedition.lcdui.game.Sprite s : presents.sprites)
					if (s != null) s.setPosition(player.getX() + 4, player.getY());
			return game.state != 2;
		});
	}

	static int num(String field) throws Exception {
		return ((Number) get(game, field)).intValue();
	}

	static String item(String items, String index) throws Exception {
		return ((String[]) get(game, items))[num(index)];
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/** the phone's screen as the host last drew it */
	static BufferedImage screen() {
		J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		return (BufferedImage) ((J2SEMutableImage) d.getDisplayImage()).getImage();
	}

	static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
}
