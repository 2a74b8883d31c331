package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextDrawer {
	public static int letter_tile_size = 16;
	public static int letter_width = 8;

	public static void drawText(Graphics g, Image font, String txt, int x, int y){
		// make scoretext lowercase
		txt = txt.toLowerCase();
		// calculate where text starts
		int startx = x - txt.length() * letter_width / 2;
		// convert text into bytes
		byte[] textstring = txt.getBytes();
		// draw the characters from the font image
		for(int k = 0; k < txt.length(); k++) {
		    int c = textstring[k];
		    // numbers in tileset are lower then letters (different ascii range)
		    if(c >= 0x30 && c <= 0x39)c += 0x4B;
		    if(c != 0x20)g.drawRegion(font, (c - 0x61) * letter_tile_size, 0
		    		, letter_tile_size, letter_tile_size, 0, startx + k * letter_width, y, 0);
		}
	}

}
// eof
