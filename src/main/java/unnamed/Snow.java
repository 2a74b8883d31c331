/*
 * Animates a field of snowflakes over a background: the constructor scatters each flake at a
 * random spot with a random frame counter, and each paint call draws the background, then advances
 * every flake's counter and redraws or relocates it.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Snow {
	//public vars
	public int[] xs;
	public int[] ys;
	public int[] frames;
	
	//#mark section: instance vars
	// ------------ private variables -------------
    private Random rand = new Random();
    private Image snowFlakes, background;
	private static int flakeCount = 6;
	private static int fieldWidth, fieldHeight;

	//#endSection: instance vars
	public Snow(int w, int h) {
		fieldWidth = w;fieldHeight = h;
		xs = new int[flakeCount];
		ys = new int[flakeCount];
		frames = new int[flakeCount];
		try{
			snowFlakes = Assets.loadImage(18);
			background = Assets.loadImage(3);
		}catch(Exception e){};
		for (int i=0; i<flakeCount; i++){
			xs[i] = randomInt(fieldWidth - 16);
			ys[i] = randomInt(fieldHeight - 16);
			frames[i] = randomInt(20);
		}
	}
	
	// paint the flakes
	public final void paint(Graphics g){
		g.drawImage(background, 0, 0, 0);
		for (int i=0; i<flakeCount; i++){
			// A flake is drawn only while its counter is 0 to 3, taking a 16-pixel-wide cell from
			// the flake strip; from 4 to 19 it is hidden; above 19 it moves to a new random spot.
			if(frames[i] > 19){
				xs[i] = randomInt(fieldWidth - 16);
				ys[i] = randomInt(fieldHeight - 16);
				frames[i] = randomInt(10);
				}
			else if(frames[i] >3 && frames[i] < 20) frames[i]++;
			else{
				g.drawRegion(snowFlakes, frames[i] * 16, 0, 16, 16, 0, xs[i], ys[i], 0);
			    frames[i]++;
			}
		}
	}
	
    private int randomInt(int lim){
    	// The remainder of a negative nextInt is negative, so abs maps it into 0 to lim-1; lim
    	// must be positive or the modulo throws.
    	return Math.abs(rand.nextInt() % lim);
    }


}
// eof
