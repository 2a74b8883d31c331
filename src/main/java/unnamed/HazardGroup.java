/*
 * Animates and moves the 16x16 hazard sprites of one level and reports whether any of them touches
 * a given sprite. A table of five ints per hazard is chosen by level number, and the constructor
 * builds one sprite per row. placeSprites sets their pixel positions from a map origin and resets
 * their motion. addToLayer and removeFromLayer show or hide the group in the shared LayerManager,
 * and moveBy shifts it. Each advance call steps every hazard 2 pixels in its direction and flips
 * that direction after a set number of steps, making it patrol back and forth.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class HazardGroup {
    private static int frameWidth = 16;
    private static int frameHeight = 16;
    /**
     * Each sequence repeats a frame twice, so the image changes on every second advance call, and
     * nextFrame wraps after four steps.
     */
    private static int[] frameSeq1 = {0, 0, 1, 1};
    private static int[] frameSeq2 = {2, 2, 3, 3};
    private static int[] frameSeq3 = {4, 4, 5, 5};
    private static int[] frameSeq4 = {6, 6, 7, 7};
    private static int[] frameSeq5 = {8, 8, 9, 9};
    private static int[] frameSeq6 = {10, 10, 11, 11};
    /**
     * These four arrays run in parallel, indexed by hazard, one entry per row of the level table.
     */
    public Sprite[] sprites;
    public int[] directions;
    public int[] cycleCounts;
    public int[] ticks;
    private LayerManager layerManager;
    // Each entry is 5 ints: tile x, tile y, start direction, cycle length, frame sequence
    private static final int[] level1Data = new int[]{
        11, 7,  1, 9, 2,
        16, 12, 1, 6, 3,
        19, 17, 0, 9, 2
    };
    private static final int[] level2Data = new int[]{
        19, 7, 0, 18, 3,
        2, 9, 1, 16, 6
    };
    private static final int[] level3Data = new int[]{                   
        2, 8, 1, 3, 2,
        4, 17, 1, 2, 1,
        12, 16, 1, 2, 4,
        18, 18, 1, 2, 5
    };
    private static final int[] level4Data = new int[]{
        9, 2,  1, 4, 1,
        8, 10, 1, 6, 2,
        21, 17, 0, 9, 1
    };
    private static final int[] level5Data = new int[]{
        4, 3, 0, 3, 1,
        8, 9, 1, 3, 2,
        14, 9, 1, 8, 3,
        14, 17, 1, 8, 2        
    };
    private static final int[] level6Data = new int[]{
        0, 5, 1, 16, 1,
        0, 9, 1, 17, 2,
        0, 13, 1, 3, 1,
        17, 13, 1, 5, 3,
        18, 17, 1, 4, 4
    };
    private static final int[] level7Data = new int[]{
        9, 4, 0, 8, 6,
        14, 2, 3, 6, 4,
        11, 9, 1, 9, 3,
        12, 17, 1, 8, 5        
    };
    private static final int[] level8Data = new int[]{
         0, 0,  1, 6, 6,
        14, 3,  1, 7, 6,
        20, 7,  0, 7, 6,
        11, 8,  0, 8, 3,
        4, 11,  0, 8, 3,
        20, 14, 0, 7, 6,
        5, 17,  0, 2, 1,
        8, 17,  0, 3, 2,
        10, 17, 1, 2, 4,
        20, 17, 0, 7, 5
    };
    private static final int[] level9Data = new int[]{
        21, 0,  0, 11, 6,
        11, 1,  1, 11, 1,
        13, 5,  0, 14, 2,
        21, 5,  0, 3, 4,
        4, 9,   0, 5, 2,
        21, 9,  0, 4, 4,
        0, 13,  1, 7, 2,
        6, 13,  0, 7, 2,
        14, 13, 1, 6, 6,
        22, 20, 0, 1, 1,
        3, 16,  0, 6, 3,
        7, 16,  0, 6, 3,
        13, 16, 0, 6, 3
    };
    /**
     * Kept so that placeSprites can restore starting tiles and directions from the same table
     * whenever the level is reset.
     */
    private int[] currentData;
    
    public HazardGroup(int level, LayerManager lm) {
        layerManager = lm;
        switch(level) {
            case 1: currentData = level1Data; break;
            case 2: currentData = level2Data; break;
            case 3: currentData = level3Data; break;
            case 4: currentData = level4Data; break;
            case 5: currentData = level5Data; break;
            case 6: currentData = level6Data; break;
            case 7: currentData = level7Data; break;
            case 8: currentData = level8Data; break;
            case 9: currentData = level9Data; break;
        }
        try {
            Image tiles = Assets.loadImage(2);
            // Row count is the table length over five, for example 15/5 = 3 hazards on level 1.
            sprites = new Sprite[currentData.length/5];
            directions = new int[currentData.length/5];
            cycleCounts = new int[currentData.length/5];
            ticks = new int[currentData.length/5];
            for (int i = 0; i < currentData.length/5; i++) {
                sprites[i] = new Sprite(tiles, frameWidth, frameHeight);
                directions[i] = currentData[i*5+2];
                // One less than the table's cycle length; advance reverses a hazard after
                // cycleCounts*8 steps.
                cycleCounts[i] = currentData[i*5+3]-1;
                ticks[i] = 0;
                // Last column picks which pair of tile frames the hazard shows; values 1 to 6 map
                // to frameSeq1 to frameSeq6.
                switch(currentData[i*5+4]) {
                    case 1: sprites[i].setFrameSequence(frameSeq1); break;
                    case 2: sprites[i].setFrameSequence(frameSeq2); break;
                    case 3: sprites[i].setFrameSequence(frameSeq3); break;
                    case 4: sprites[i].setFrameSequence(frameSeq4); break;
                    case 5: sprites[i].setFrameSequence(frameSeq5); break;
                    case 6: sprites[i].setFrameSequence(frameSeq6); break;
                }
                // A new Sprite starts with no transform, so direction 1, the unflipped image,
                // needs no case here.
                switch(directions[i]) {
                    case 0: sprites[i].setTransform(Sprite.TRANS_MIRROR); break;
                    case 2: sprites[i].setTransform(Sprite.TRANS_MIRROR_ROT90); break;
                    case 3: sprites[i].setTransform(Sprite.TRANS_ROT90); break;
                    case 4: sprites[i].setTransform(Sprite.TRANS_ROT270); break;
                    case 5: sprites[i].setTransform(Sprite.TRANS_MIRROR_ROT270); break;
                    case 6: sprites[i].setTransform(Sprite.TRANS_ROT180); break;
                    case 7: sprites[i].setTransform(Sprite.TRANS_MIRROR_ROT180); break;
                }
            }
        } catch (Exception ex) {
        }
    }
    
    /**
     * Places every hazard at its starting tile and puts its animation and patrol back to the
     * table's start, so it can serve both the first layout and a restart.
     */
    public final void placeSprites(int originX, int originY) {
        for (int i=0; i < sprites.length; i++) {
            // With the reference pixel at the frame centre, each later setTransform flips or
            // rotates the image in place; for a square 16x16 frame the top-left corner stays where
            // setPosition puts it.
            sprites[i].defineReferencePixel(frameWidth/2, frameHeight/2);
            // Tile coordinates are scaled by 16 and offset by the origin; level 1's first hazard
            // at tile 11,7 lands at originX+176, originY+112.
            sprites[i].setPosition(originX+currentData[i*5]*frameWidth, originY+currentData[i*5+1]*frameHeight);
            sprites[i].setFrame(0);
            directions[i] = currentData[i*5+2];
            cycleCounts[i] = currentData[i*5+3]-1;
            ticks[i] = 0;
            switch(directions[i]) {
                case 0: sprites[i].setTransform(Sprite.TRANS_MIRROR); break;
                case 1: sprites[i].setTransform(Sprite.TRANS_NONE); break;
                case 2: sprites[i].setTransform(Sprite.TRANS_MIRROR_ROT90); break;
                case 3: sprites[i].setTransform(Sprite.TRANS_ROT90); break;
                case 4: sprites[i].setTransform(Sprite.TRANS_ROT270); break;
                case 5: sprites[i].setTransform(Sprite.TRANS_MIRROR_ROT270); break;
                case 6: sprites[i].setTransform(Sprite.TRANS_ROT180); break;
                case 7: sprites[i].setTransform(Sprite.TRANS_MIRROR_ROT180); break;
            }
        }
    }
    /**
     * LayerManager's append adds each sprite at the highest index, which is drawn behind the
     * layers already in the manager.
     */
    public final void addToLayer() {
        for (int i=0; i<sprites.length; i++)
            layerManager.append(sprites[i]);
    }
    
    public final void removeFromLayer() {
        for (int i=0; i<sprites.length; i++)
            layerManager.remove(sprites[i]);
    }
    
    /**
     * Shifts every hazard by the same amount, keeping them aligned with content moved by the same
     * offset.
     */
    public final void moveBy(int dx, int dy) {
        for (int i=0; i<sprites.length; i++)
            sprites[i].move(dx, dy);
    }
    
    /**
     * One patrol step per hazard: next animation frame, a 2-pixel move, then a direction flip when
     * its step count comes due.
     */
    public final void advance() {
        for (int i=0; i<sprites.length; i++) {
            sprites[i].nextFrame();
            switch(directions[i]) {
                // Directions come in pairs on one axis: 0 and 6 move left, 1 and 7 right, 2 and 4
                // up, 3 and 5 down.
                case 0: sprites[i].move(-2, 0); break;
                case 1: sprites[i].move(2, 0); break;
                case 2: sprites[i].move(0, -2); break;
                case 3: sprites[i].move(0, 2); break;
                case 4: sprites[i].move(0, -2); break;
                case 5: sprites[i].move(0, 2); break;
                case 6: sprites[i].move(-2, 0); break;
                case 7: sprites[i].move(2, 0); break;
            }
            ticks[i]++;
            // Level 1's first hazard has cycle length 9, so cycleCounts is 8 and it turns after 64
            // steps, having moved 128 pixels, which is eight tiles.
            if (ticks[i] == cycleCounts[i]*8) {
                ticks[i] = 0;
                // Each direction swaps with its partner going the opposite way, so 0 and 1
                // alternate as do 6 and 7, keeping the hazard on one line.
                switch(directions[i]) {
                    case 0: directions[i] = 1; break;
                    case 1: directions[i] = 0; break;
                    case 2: directions[i] = 3; break;
                    case 3: directions[i] = 2; break;
                    case 4: directions[i] = 5; break;
                    case 5: directions[i] = 4; break;
                    case 6: directions[i] = 7; break;
                    case 7: directions[i] = 6; break;
                }
                // The transform is set again after the swap so the image faces the new way of
                // travel.
                switch(directions[i]) {
                    case 0: sprites[i].setTransform(Sprite.TRANS_MIRROR); break;
                    case 1: sprites[i].setTransform(Sprite.TRANS_NONE); break;
                    case 2: sprites[i].setTransform(Sprite.TRANS_MIRROR_ROT90); break;
                    case 3: sprites[i].setTransform(Sprite.TRANS_ROT90); break;
                    case 4: sprites[i].setTransform(Sprite.TRANS_ROT270); break;
                    case 5: sprites[i].setTransform(Sprite.TRANS_MIRROR_ROT270); break;
                    case 6: sprites[i].setTransform(Sprite.TRANS_ROT180); break;
                    case 7: sprites[i].setTransform(Sprite.TRANS_MIRROR_ROT180); break;
                }
            }
        }
    }
    
    /**
     * Checks collision rectangles (MicroEmulator's pixel-level check reads outside frame strips) and stops at the first hit. An empty group returns false.
     */
    public final boolean collidesWith(Sprite sprite) {
        // A group with no sprites skips the loop and keeps this false.
        boolean collision = false;
        for (int i=0; i < sprites.length; i++) {
            if (sprites[i].collidesWith(sprite, false)) {
                collision = true;
                break;
            }
        }
        return collision;
    }
}
