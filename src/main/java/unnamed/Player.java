package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Player extends Sprite {
	public static byte stepX = 4, stepY = 4;
	private MapLoader map;
	private SpriteGroup presents;
	private HazardGroup hazards;
    private static final int[] idle = { 7, 7, 11, 11};
    private static final int[] wiggle = { 0, 1, 0, 1, 2, 2};
    private static final int[] attack = {11};
    private static final int[] walk = { 7, 8, 9, 10};
    private static final int[] fall = { 9};
    private static final int[] jump = { 10};
    private static final int[] hit = { 5, 5, 6, 6};
	private static final int[] die = { 2, 2, 3, 3, 4, 4, 3, 3};
    private static int width, height, respawnInvulnerability = 30;
    
	private int state;
	private int idleTimer;
	private int jumpCount;
	public boolean onGround = true;
	private boolean animFlag, alive, stopped = false;
	private int invulnerable;
    private int saveX;
    private int saveY;
    private int saveLx;
    private int saveLy;
    public int score;
    public boolean hurt;

    public Player(int x, int y, MapLoader map, SpriteGroup presents, HazardGroup hazards, int w, int h) throws Exception {
		super(Assets.loadImage(17), 24, 24);
		// defineRefferencePixel in middle of the tile
	    defineReferencePixel(12, 12);
	    this.setFrameSequence(idle);
	    this.setPosition(x - 8, y - 8);	    
	    width = w;
	    height = h;
	    this.map = map;
		this.presents = presents;
		this.hazards = hazards;
		alive = true;
		// give invulnerability for respawn
		invulnerable = respawnInvulnerability;
		// save initial pos
	    saveX = this.getX();
	    saveY = this.getY();
	    saveLx = map.layer.getX();
	    saveLy = map.layer.getY();
	}
	public final void update() {
		// Set player visible
		if(!this.isVisible()) this.setVisible(true);
		
		// check colision with terrain
		this.defineCollisionRectangle(3, 12, 18, 13);
		onGround = this.collidesWith(map.layer, false);
		// if onGround set collision rectangle to bottom half of sprite
		if(onGround) this.defineCollisionRectangle(4, 0, 22, 12);
		// else define bounds of rectangle to fullsize of sprite
		else this.defineCollisionRectangle(4, 0, 22, 25);
		boolean blocked = this.collidesWith(map.layer, false);
		// Check if items are collected
		if(!hurt){
		  score += presents.removeHits(this);
		  // check for enemies if not respawning
		  if (alive && invulnerable == 0) {
				if(hazards.collidesWith(this)) {
					hurt = true;
				}
			}
		}
		if(hurt){
			// player is hurt!
			onGround = false;
			// if out of screen bottom - reset position
			if(getY() > height){
				setPosition(saveX, saveY);
				setFrameSequence(idle);
				// The offset is taken from the layer's current position. Both groups must move
				// before the layer is reset, or items and enemies lose alignment with the map.
				hazards.moveBy(saveLx - map.layer.getX(), saveLy - map.layer.getY());
				presents.move(saveLx - map.layer.getX(), saveLy - map.layer.getY());
				map.layer.setPosition(saveLx, saveLy);
				this.hurt = false;
				this.onGround = true;
				// give invulnerability for respawn
				invulnerable = respawnInvulnerability;
			}else{
				// animate hurt and fall 
				setFrameSequence(hit);
				this.move(0, stepX*2);
			}
		}
		if(!hurt){
			// update saved position
			if(invulnerable == 0 && onGround && !blocked){
			    saveX = this.getX();
			    saveY = this.getY();
			    saveLx = map.layer.getX();
			    saveLy = map.layer.getY();
			}			
			// try to 'jump'?
			if (jumpCount > 0) {
				// collision of the player with the terrain above
				this.defineCollisionRectangle(6, 0, 12, 13);
				if (!this.collidesWith(map.layer, false)) {
					// One jump step is stepX*stepY = 16 pixels, one map cell. land() starts two
					// steps and adds more while called in the air.
					jumpCount--;
					// can the map still scroll?
					boolean canScrollUp = map.layer.getY() < 0 && this.getY() < 48;
					if (canScrollUp) {
						// if the map is not at it's top and player is near the top
						// of the screen
						map.move(0, stepX*stepY);
						presents.move(0, stepX*stepY);
						hazards.moveBy(0, stepX*stepY);
					} else if (this.getY() > 0) {
						// just move player north
						this.move(0, -stepX*stepY);
					} else {
						// top of the screen reached, stop jumping
						jumpCount = 0;
						stopped = true;
					}
				} else {
					// stop jump immediatly player has hit something up
					jumpCount = 0;
					stopped = true;
				}
			} else {
				// not jumping: fall if not on the ground
				if (!onGround) {
					// falling back to terra firma
					stopped = true;
					// we're not jumping anymore		
					jumpCount = 0;
					setFrameSequence(jump);	
					// move player down until near the bottom of the screen
					if(this.getY() < height - 48 - 12) this.move(0, stepX*2);
					else{
						// if map is not at it's bottom auto scroll
						boolean canScrollDown = map.layer.getY()*-1 < map.layer.getRows()*map.layer.getCellHeight()-height;
						if (canScrollDown) {
							map.move(0, -stepX*2);
							presents.move(0, -stepX*2);
							hazards.moveBy(0, -stepX*2);
						}else this.move(0, stepX*2);
					}
					// if player was walking, continue to walk
					switch(state){
					// State is reset first because moveRight and moveLeft reapply the walk
					// sequence only when the state changes, and the jump sequence has just
					// replaced it.
					case 2: state = 0; moveRight(); break;
					case 4: state = 0; moveLeft(); break;
					default: setFrameSequence(jump); //set jump animation
					}
   				}
			}
			// check for map edges left and right for auto scrolling
			boolean canScrollLeft = map.layer.getX() < 0;
			boolean canScrollRight = map.layer.getX()*-1 < map.layer.getColumns()*map.layer.getCellWidth()-width;
			if(!hurt && !blocked){
				// process left / rightkeys
				switch(state){
				// State 2 moves toward increasing x and state 4 toward decreasing x. The 24 is the
				// sprite width, which keeps the sprite on screen.
				case 2: 
					if(getX() < width - 24) {
						// if player is near the right side of the screen
					    // and the map can still scroll
						if(getX() > width - 72 && canScrollRight) {
							// move map background instead of player
							map.move(-stepX*2, 0);
							presents.move(-stepX*2, 0);
							hazards.moveBy(-stepX*2, 0);
						}
						else {
							// move player
							this.move(stepX*2, 0);
						}
					}
					break;
				case 4: 
					if (getX() > 6) {
						// if player is near the left side of the screen
					    // and the map can still scroll
						if(this.getX() < 48 && canScrollLeft){
							// move map background
							map.move(stepX*2, 0);
							presents.move(stepX*2, 0);
							hazards.moveBy(stepX*2, 0);
						} else{
							// move player
							this.move(-stepX*2, 0);
						}
					}
					break;
				} // end switch
			} // end if
		} // end if ! hit		
		// 2 frames per animation cycle
		animFlag = !animFlag;
		if (animFlag) {
			this.nextFrame();
			presents.nextFrame();
			hazards.advance();
		}
		if(invulnerable > 0){
			invulnerable--;
			// Shown only on even counts, which makes it blink, and hidden at zero; the next update
			// makes it visible again.
			this.setVisible(invulnerable > 0 && invulnerable%2 == 0);
		}
	}
    public final void updateIdle(){
    	// idle wiggle
    	if(state == -1 && this.getFrame() == this.getFrameSequenceLength() - 1) {
    		idleTimer = 0;
    		state = 0;
    		//continue idle when attack is shown
    		this.setFrameSequence(idle);    		
    	}
    	else if(state > 0) {
    		// start of attack animation
    		state = -1;
    		this.setFrameSequence(attack);
    	}
		idleTimer++;
		// increase timer for wiggle
		if(idleTimer > 50){
			state = -1;
    		idleTimer = 0;
			this.setFrameSequence(wiggle);
		}    	
    }
	/**
	 * player lands on groundtile initial uplift
	 */
	public final void land(){
		if(onGround){
			jumpCount = 2;
			stopped = false;
			this.setFrameSequence(fall);
		}
		else if(!stopped) jumpCount++;
	}

	// start walking in state 2 (unmirrored sprite)
	public final void moveRight(){
		if(state != 2){
			this.setTransform(TRANS_NONE);
			this.setFrameSequence(walk);
			state = 2;
		}
	}
	// start walking in state 4 (mirrored sprite)
	public final void moveLeft(){
		if(state != 4){
			this.setTransform(TRANS_MIRROR);
			this.setFrameSequence(walk);
			state = 4;
		}
	}
	public final void die() {
		if (state != -2) {
			this.setFrameSequence(die);
			state = -2;
			alive = false;
		}
	}

} //end class
// eof
