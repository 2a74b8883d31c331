package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds one sprite per coordinate pair of the chosen level layout. Collected sprites become null
 * slots, and every loop skips them.
 */
public final class SpriteGroup {
	//#mark section: instance vars
	// ------------  public variables  ------------
	public Sprite[] sprites;
	// ------------ private variables -------------
	// layer manager to add sprites to
	private LayerManager layerManager;
	// framesize to use in sprites
	private static int cellWidth = 16;
	private static int cellHeight = 16;
	// sprite layout in tiles
	private int[] layout;
	// animation frame sequence
	private static int[] frameSequence = { 0, 1, 2, 3 };
	
	// -------------- static defs (levels)  --------------
	private static final int[] layout1 = {5, 15, 18, 7, 7, 12, 18, 17};
	private static final int[] layout2 = {19, 7, 14, 10, 6, 13, 17, 17};
	private static final int[] layout3 = {16, 7, 4, 8, 7, 18, 19, 7};
	private static final int[] layout4 = {12, 1, 2, 2, 0, 9, 19, 13};
	private static final int[] layout5 = {2, 2, 18, 11, 18, 17};
	private static final int[] layout6 = {3, 5, 3, 9, 2, 13, 16, 12, 17, 0};
	private static final int[] layout7 = {3, 4, 16, 4, 14, 9, 19, 17};
	private static final int[] layout8 = {0, 12, 21, 1, 3, 2, 6, 13, 14, 17};
	private static final int[] layout9 = {21, 1, 2, 5, 19, 5, 1, 9, 0, 17, 4, 17, 8, 17, 12, 17, 19, 17 };
	
	// #endSection: instancevars
	//public functions
    /**
     * constructor
     * @param level  selected level (layout id)
     * @param layerManager a layermanager to add sprites with
     */
    public SpriteGroup(int level, LayerManager layerManager){
    	// keep layer manager and layout
    	this.layerManager = layerManager;
		// Only levels 1 to 9 set a layout. Any other value leaves it null, so the allocation below
		// throws and the empty catch leaves sprites null.
		switch(level){
		case 1 : layout = layout1; break;
		case 2 : layout = layout2; break;
		case 3 : layout = layout3; break;
		case 4 : layout = layout4; break;
		case 5 : layout = layout5; break;
		case 6 : layout = layout6; break;
		case 7 : layout = layout7; break;
		case 8 : layout = layout8; break;
		case 9 : layout = layout9; break;
		}
		try{
			// allocate the sprites
	    	Image tiles = Assets.loadImage(19);
	    	// A failed image load also leaves this array unset.
	    	sprites = new Sprite[layout.length/2];
	    	
			for (int i=0; i < layout.length/2; i++) {
				sprites[i] = new Sprite(tiles, cellWidth, cellHeight);
				sprites[i].setFrameSequence(frameSequence); 
			}
		}
		catch(Exception e){}
    	
    }
    /**
     * set position of all sprites
     * @param mx x pos
     * @param my y pos
     */
	public final void setPosition(int mx, int my){
		for (int i=0; i < sprites.length; i++) {
			// Offsets are in cells: the first pair of layout1, (5, 15), puts that sprite at mx +
			// 80, my + 240.
			if(sprites[i] != null) sprites[i].setPosition(mx + layout[i*2]*cellWidth
					                                       , my + layout[i*2+1] * cellHeight);
		}
	}
    /**
     * mass added all sprites to the layermanager
     */
	public final void addAll(){
		for (int i=0; i < sprites.length; i++) {
			if(sprites[i] != null) layerManager.append(sprites[i]);
		}
	}
    /**
     * remove all sprites from the layermanager
     */
	public final void removeAll(){
		for (int i=0; i < sprites.length; i++) {
			if(sprites[i] != null) layerManager.remove(sprites[i]);
		}
	}
    /**
     * move all sprites in a direction
     * @param dx amount of pixels to move on X axis
     * @param dy amount of pixels to move on Y axis
     */
	public final void move(int dx, int dy){
		for (int i=0; i < sprites.length; i++) {
			if(sprites[i] != null) sprites[i].move(dx, dy);
		}

	}
    /**
     * advance all sprites to the next frame
     */
	public final void nextFrame(){
		for (int i=0; i < sprites.length; i++) {
			if(sprites[i] != null) sprites[i].nextFrame();
		}

	}
    /**
     * collision detection and removal
     * @param s - a sprite to check collision with
     * @return number of hits
     */
	public final int removeHits(Sprite s){
		int hits = 0;
		for(int i = 0; i < sprites.length; i++){
			// MicroEmulator's pixel-level check reads outside frame strips, so boxes are compared
			if(sprites[i] != null && sprites[i].collidesWith(s, false)) {
				hits++;
				layerManager.remove(sprites[i]);
				// The removed slot stays null from now on, so later calls skip it.
				sprites[i] = null;
			}

		}
		return hits;
	}
    /**
     * size of the layout
     * @return returns number of sprites as defined in the layout
     */
	public final int size(){
		// Counts the layout's pairs, not the sprites still present after removeHits.
		return layout.length/2;
	}
}
// eof
