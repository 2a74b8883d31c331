/*
 * Runs the game on one full-screen canvas: a background thread asks for a repaint about every 50
 * ms, and each paint polls the key state, passes it to Game, lets Game draw and, on devices that
 * do not double-buffer, copies an offscreen frame to the screen. The canvas is a lazily built
 * singleton whose constructor starts that thread, while the screen size, the offscreen buffer and
 * the Game itself are only created on the first paint.
 */
package unnamed;

import com.briledex.game.MainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A single canvas that repaints at a fixed interval. Each frame it passes the key state to
 * Game and lets it draw.
 */
public final class GameScreen extends GameCanvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    private static boolean initialized;
    private static GameScreen instance = null;
    private static Image offscreenImage;
    private static Graphics offscreenGraphics;
    private static Graphics screenGraphics;
    public Thread gameThread = null;
    public static Game game;
    
    private GameScreen() {
        // Passing false keeps key events coming, so keyPressed still sees the two soft-key codes
        // while movement is read by polling getKeyStates each frame.
        super(false);
        startLoop();
    }
    
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }
    
    private synchronized void startLoop() {
        this.setFullScreenMode(true);
        this.repaint();
        gameThread = new Thread(this);
        gameThread.start();
    }
    
    /**
     * Clearing the field ends run, whose loop keeps going only while gameThread still refers to
     * the thread executing it.
     */
    public final synchronized void stopThread() {
        gameThread = null;
    }
    
    public final void run() {
        Thread thisThread = Thread.currentThread();
        while (thisThread == gameThread) {
            long start = System.currentTimeMillis();
            this.repaint();
            // repaint only queues a paint, so this busy wait with yield paces requests to about 20
            // per second, measured from when each request was made.
            while ((System.currentTimeMillis()-start) < 50) {
                Thread.yield();
            }
        }
    }
    
    protected void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == -7)
            MainMidlet.instance.softKey(keyCode);
    }
    
    public final void paint(Graphics g) {
        // The clip size of the first paint is taken as the screen size, which relies on
        // full-screen mode being set before the first repaint; later paints reuse these values.
        if (!initialized) {
            screenWidth = g.getClipWidth();
            screenHeight = g.getClipHeight();
            try {
                if (!this.isDoubleBuffered()) {
                    offscreenImage = Image.createImage(screenWidth, screenHeight);
                    offscreenGraphics = offscreenImage.getGraphics();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            initialized = true;
        }
        if (!this.isDoubleBuffered()) {
            screenGraphics = g;
            // Game draws into the offscreen image instead, and the real Graphics is kept so the
            // finished frame can be copied across below.
            g = offscreenGraphics;
        }
        try {
            // Game is built here, not in the constructor, so that it receives the measured screen
            // size.
            if (game == null)
                game = new Game(screenWidth, screenHeight);
            game.handleInput(this.getKeyStates());
            game.paintScreen(g);
            // Checked after this frame's input and drawing, so the frame in progress is still
            // drawn before the midlet is destroyed.
            if (game.quitRequested) {
                MainMidlet.instance.notifyDestroyed();
            }
            if (!this.isDoubleBuffered()) {
                screenGraphics.drawImage(offscreenImage, 0, 0, 0);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
