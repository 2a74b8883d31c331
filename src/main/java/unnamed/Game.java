package unnamed;

import com.briledex.game.MainMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drives every screen from state. The LayerManager base holds only the level map and the game
 * sprites while state is 2.
 */
public final class Game extends LayerManager {

	/**
	 * Single-bit key masks tested against the keys argument, both held and rising-edge.
	 */
	public static int screenWidth,screenHeight,keyDown=GameCanvas.DOWN_PRESSED,keyUp=GameCanvas.UP_PRESSED,keyLeft=GameCanvas.LEFT_PRESSED,keyRight=GameCanvas.RIGHT_PRESSED,keyFire=GameCanvas.FIRE_PRESSED,keyStart=GameCanvas.GAME_C_PRESSED;
	private int lastKeys;
	private Image fontImage;
	public int state; // 0 = splash, 1 = main menu, 2 = game, 3 = save menu, 4 = end menu
	private Timer timer = new Timer();

	// menus

	private Image splashImage;
	private Image titleImage;
	private Image saveMenuPanel;
	private Image endMenuPanel;
	private Image livesIcon;
	private Image presentsIcon;
	private Image upArrow;
	private Image downArrow;
	private Image leftArrow;
	private Image rightArrow;

	// main menu

	private boolean mainMenuReady;
	private int selectedSlot; // 0-4 (0 is load game, 1-4 are slots)
	private String[]mainMenuItems={ "New Game", "Load Game", "Vibration On", "HiScores", "Exit" };
	private byte mainMenuIndex;

	// save menu

	private boolean saveMenuReady;
	private String[] saveMenuItems={ "Next Level", "Save Game Slot1", "Save Game Slot2", "Save Game Slot3", "Save Game Slot4", "End Game" };
	private byte saveMenuIndex;

	// end menu

	private boolean endMenuReady;
	private String[] endMenuItems={ "Upload Score", "Back to Menu" };
	private byte endMenuIndex;
	public boolean quitRequested;

	// game

	private Player player;
	private MapLoader levelMap;
	private Snow backdrop;
	private SpriteGroup collectibles;
	private HazardGroup hazards;
	private byte lives, level;
	private int presentsLeft;
	private long startTime;
	private long pausedTime;
	private Date pauseStart;
	private boolean vibrationOn=true;
	private boolean canVibrate=true;
	private HighScores highScores;
	private SavedGames saveGame;

	public Game( int width, int height )
	{
		screenWidth=width;
		screenHeight=height;

		setViewWindow( 0, 0, screenWidth, screenHeight );

		try
		{

			// load font
			fontImage=Assets.loadImage( 4 );

		} catch ( Exception err ) {}

		// load save game
		saveGame=new SavedGames();
		// Slots are read at start-up so "Load Game" can use entries right away.
		saveGame.loadAll();
	}

	public final void paintScreen( Graphics g )
	{
		// Frees the assets of screens that are no longer shown before the current screen loads its
		// own, so two screens' images are never held together.
		releaseStaleResources();

		switch ( state )
		{
		case 0:
			drawSplash( g );
			break;
		case 1:
			drawMainMenu( g );
			break;
		case 2:
			drawGame( g );
			break;
		case 3:
			drawSaveMenu( g );
			break;
		case 4:
			drawEndMenu( g );
			break;
		}
	}

	private void releaseStaleResources()
	{
		// splash screen
		if ( state == 1 && splashImage != null )
		{
			splashImage=null;
			System.gc();
		}

		// main menu
		if ( state != 1 && titleImage != null && saveMenuPanel == null && endMenuPanel == null )
		{
			titleImage=null;
			upArrow=null;
			downArrow=null;
			leftArrow=null;
			rightArrow=null;

			// hiscores
			highScores=null;

			System.gc();
		}

		// game
		if ( state != 2 && collectibles != null )
		{
			// Sprites and the map are taken out of the LayerManager before their fields are
			// nulled, otherwise the layer list would keep them reachable.
			collectibles.removeAll();
			hazards.removeFromLayer();
			remove( player );
			remove( levelMap.layer );
			player=null;
			levelMap=null;
			livesIcon=null;
			presentsIcon=null;
			collectibles=null;
			hazards=null;
			System.gc();
		}

		// save menu
		if ( state != 3 && saveMenuPanel != null )
		{
			titleImage=null;
			saveMenuPanel=null;
			upArrow=null;
			downArrow=null;
			System.gc();
		}

		// end menu
		if ( state != 4 && endMenuPanel != null )
		{
			titleImage=null;
			endMenuPanel=null;
			upArrow=null;
			downArrow=null;

			// hiscores
			highScores=null;
			System.gc();
		}
	}

	public final void handleInput( int keys )
	{

		// get rising edge
		lastKeys=(~lastKeys)&keys;
		switch ( state )
		{
		case 0:
			// Any key skips the splash.
			if ( keys > 0 )
				state=1;
			break;
		case 1:

			if ( keys > 0 && mainMenuReady )
			{
				if ( mainMenuIndex > 0 && ( lastKeys&keyUp ) == keyUp )
				{
					mainMenuIndex--;
				}
				else if ( mainMenuIndex < mainMenuItems.length-1 && ( lastKeys&keyDown ) == keyDown )
				{
					mainMenuIndex++;
				}
				else if ( mainMenuIndex == 1 && ( lastKeys&keyRight ) == keyRight && selectedSlot < 4 )
				{
					selectedSlot++;
					// The label shows the chosen slot, and slot 0 restores "Load Game".
					mainMenuItems[1]="Slot"+ String.valueOf( selectedSlot );
				}
				else if ( mainMenuIndex == 1 && ( lastKeys&keyLeft ) == keyLeft && selectedSlot > 0 )
				{
					selectedSlot--;
					if ( selectedSlot == 0 )
						mainMenuItems[1]="Load Game";
					else mainMenuItems[1]="Slot"+ String.valueOf( selectedSlot );
				}
				else if ( ( lastKeys & keyFire ) == keyFire || ( lastKeys & keyStart ) == keyStart )
				{
					switch ( mainMenuIndex )
					{
					case 0:
						// new game
						state=2;
						level=1;
						lives=3;
						presentsLeft=0;
						startTime=new Date().getTime();
						pausedTime=0;
						pauseStart=null;
						break;
					case 1:
						// load game (only if a slot has been specified)
						if ( selectedSlot > 0 )
						{
							// Slots 1-4 map to entries 0-3.
							level=saveGame.entries[selectedSlot-1].level;
							lives=saveGame.entries[selectedSlot-1].lives;
							presentsLeft=0;
							startTime=new Date().getTime();
							// Moves the start back by the saved play time, so the timer resumes
							// from the saved value instead of zero.
							startTime -= saveGame.entries[selectedSlot-1].time;
							pausedTime=0;
							pauseStart=null;
							state=2;
						}
						break;
					case 2:
						vibrationOn = !vibrationOn;
						if ( vibrationOn )
							mainMenuItems[2] = "Vibration On";
						else mainMenuItems[2] = "Vibration Off";
						break;
					case 4:
						// exit
						quitRequested = true;
						break;
					}

				}

			}
			break;
		case 2: // game

			// Landing uses held keys, not rising edges, so holding the key keeps calling land.
			if ( ( keys & keyUp ) != 0 || ( keys & keyFire ) != 0 || ( keys & keyStart ) != 0 )
			{
				player.land();
			}

			if ( ( keys & keyLeft ) != 0 )
			{
				player.moveLeft();
			}
			else if ( ( keys & keyRight ) != 0 )
			{
				player.moveRight();
			}

			// Idle runs only when no direction key is held.
			if ( ( keys & keyLeft ) == 0 && ( keys & keyRight ) == 0 && ( keys & keyUp ) == 0 && ( keys & keyDown ) == 0 )
			{
				player.updateIdle();
			}
			break;
		case 3: // save menu

			if ( keys > 0 && saveMenuReady )
			{
				if ( saveMenuIndex > 0 && ( lastKeys&keyUp ) == keyUp )
				{
					saveMenuIndex--;
				}
				else if ( saveMenuIndex < saveMenuItems.length-1 && ( lastKeys&keyDown ) == keyDown )
				{
					saveMenuIndex++;
				}
				else if ( ( lastKeys & keyFire ) == keyFire || ( lastKeys & keyStart ) == keyStart )
				{
					switch ( saveMenuIndex )
					{
					case 0:
						// next level
						level++;
						state=2;
						break;
					case 5: // end game
						state=1;
						break;
					default:
						
						//---------------
						// save game
						//---------------
						
						// write level to save slot
						level++;
						// The slot stores the next level, and level is put back straight after.
						// For example, saving after level 3 writes 4 while the current value stays
						// 3.
						saveGame.entries[saveMenuIndex-1].level=level;
						level--;
						// write lives to save slot
						saveGame.entries[saveMenuIndex-1].lives=lives;
						// write presentsLeft to save slot
						saveGame.entries[saveMenuIndex-1].presents=presentsLeft;
						// write time to slot
						// Play time excludes everything added to pausedTime.
						saveGame.entries[saveMenuIndex-1].time=( new Date().getTime()-pausedTime-startTime );
						// save all slots to record store
						saveGame.saveAll();

						// reset highlight to "next level"
						saveMenuIndex=0;
						break;
					} // end switch
				}
			}
			break;
		case 4: // end menu

			if ( keys > 0 && endMenuReady )
			{
				if ( endMenuIndex > 0 && ( lastKeys&keyUp ) == keyUp )
				{
					endMenuIndex--;
				}
				else if ( endMenuIndex < endMenuItems.length-1 && ( lastKeys&keyDown ) == keyDown )
				{
					endMenuIndex++;
				}
				else if ( ( lastKeys & keyFire ) == keyFire || ( lastKeys & keyStart ) == keyStart )
				{
					switch ( endMenuIndex )
					{
					case 0: // upload score

						// Without a username this only prompts, and no upload starts here.
						if ( MainMidlet.instance.username == null )
						{
							// prompt for username
							MainMidlet.instance.promptUsername();
						}
						else
						{
							uploadScore();
						}
						// After either branch the highlight moves to "Back to Menu".
						endMenuIndex=1;
						break;

					case 1: // back to menu
						state=1;
						break;
					} // end switch
				}
			}
			break;
		}

		// store keys pressed this frame
		lastKeys=keys;
	}

	private void drawSplash( Graphics g )
	{
		// load splash
		if ( splashImage == null )
		{

			try
			{

				// load splash
				splashImage=Assets.loadImage( 1 );

			} catch ( Exception err ) {}

			// transition to menu state
			TimerTask menuTimer=new TimerTask() {

				public final void run()
				{
					state=1;
				}
			};
			// Any key press in state 0 leaves the splash earlier than this timer does.
			timer.schedule( menuTimer, 1500 );

			// release loaded assets
			Assets.unload();
		}

		g.setColor( 0xffffff );
		g.fillRect( 0, 0, screenWidth, screenHeight );
		g.drawImage( splashImage, screenWidth/2-splashImage.getWidth()/2, screenHeight/2-splashImage.getHeight()/2, Graphics.TOP|Graphics.LEFT );
		System.gc();
	}

	private void drawMainMenu( Graphics g )
	{
		// load assets needed for menu
		if ( titleImage == null )
		{

			try
			{

				// load title
				titleImage=Assets.loadImage( 22 );

				// load arrows
				Image arrows=Assets.loadImage( 0 );
				// The arrow strip holds 16x16 frames at x 0, 16, 32 and 48.
				downArrow=Image.createImage( arrows, 0, 0, 16, 16, Sprite.TRANS_NONE );
				upArrow=Image.createImage( arrows, 16, 0, 16, 16, Sprite.TRANS_NONE );
				leftArrow=Image.createImage( arrows, 32, 0, 16, 16, Sprite.TRANS_NONE );
				rightArrow=Image.createImage( arrows, 48, 0, 16, 16, Sprite.TRANS_NONE );

				// make snowflakes
				if ( backdrop == null )
					backdrop=new Snow( screenWidth, screenHeight );

				// no load slot selected
				selectedSlot=0;

				// reset main menu index
				mainMenuIndex=0;

				// hide menu items until the timer fires
				mainMenuReady=false;

				// reset main menu button
				mainMenuItems[1]="Load Game";

				// load highscores
				highScores=new HighScores();
				highScores.load();

			} catch ( Exception err ) {}

			// show menu items after 1000 ms
			TimerTask slideUp=new TimerTask() {

				public final void run()
				{
					mainMenuReady=true;
				}
			};
			// handleInput ignores the menu until this fires, so keys held from the previous screen
			// cannot pick an item.
			timer.schedule( slideUp, 1000 );
		}
		//render all menu items
		backdrop.paint( g );

		// The title is hidden on the HiScores item so the score list is not drawn over it.
		if ( mainMenuIndex != 3 )
			g.drawImage( titleImage, screenWidth/2-titleImage.getWidth()/2, screenHeight/2-titleImage.getHeight()/2, Graphics.TOP|Graphics.LEFT );

		if ( mainMenuReady )
		{
			// With 16-pixel arrows the layout stacks, from the bottom up, the down arrow at
			// height-20, the text at height-40 and the up arrow at height-60.
			TextDrawer.drawText( g, fontImage, mainMenuItems[mainMenuIndex], screenWidth/2, screenHeight-upArrow.getHeight()*2-8 );
			if ( mainMenuIndex > 0 )
				g.drawImage( upArrow, screenWidth/2-upArrow.getWidth()/2, screenHeight-upArrow.getHeight()*3-12, Graphics.TOP|Graphics.LEFT );
			if ( mainMenuIndex < mainMenuItems.length-1 )
				g.drawImage( downArrow, screenWidth/2-downArrow.getWidth()/2, screenHeight-downArrow.getHeight()-4, Graphics.TOP|Graphics.LEFT );
			if ( mainMenuIndex == 1 && selectedSlot < 4 )
			{
				// The right arrow sits past half the label's width plus 9 pixels, so it follows
				// the label as it changes between "Load Game" and "SlotN".
				g.drawImage( rightArrow, screenWidth/2+mainMenuItems[mainMenuIndex].length()*TextDrawer.letter_width/2+9, screenHeight-rightArrow.getHeight()*2-8, Graphics.TOP|Graphics.LEFT );
			}
			if ( mainMenuIndex == 1 && selectedSlot > 0 )
			{
				g.drawImage( leftArrow, screenWidth/2-mainMenuItems[mainMenuIndex].length()*TextDrawer.letter_width/2-1-leftArrow.getWidth(), screenHeight-leftArrow.getHeight()*2-8, Graphics.TOP|Graphics.LEFT );
			}

			// show highscores
			if ( mainMenuIndex == 3 )
			{
				// draw each score
				long mins;
				long secs;
				String strMins;
				String strSecs;
				for ( int i = 0; i < 4; i++ )
				{
					// For example, a stored time of 125 shows as 02m05s.
					mins=highScores.scores[i].time/60;
					secs=( highScores.scores[i].time-( mins*60 ) );
					strMins=String.valueOf( mins );
					strSecs=String.valueOf( secs );
					if ( strMins.length() < 2 )
						strMins="0"+strMins;
					if ( strSecs.length() < 2 )
						strSecs="0"+strSecs;
					TextDrawer.drawText( g, fontImage, "level "+highScores.scores[i].score+" "+strMins+"m"+strSecs+"s", screenWidth/2-4, 4+i*TextDrawer.letter_tile_size );
				}

			}
		}

		System.gc();
	}

	private void drawSaveMenu( Graphics g )
	{
		if ( saveMenuPanel == null )
		{

			try
			{

				// load title
				titleImage=Assets.loadImage( 22 );

				// load up and down arrows
				Image arrows=Assets.loadImage( 0 );

				// load menu panel
				saveMenuPanel=Assets.loadImage( 6 );

				downArrow=Image.createImage( arrows, 0, 0, 16, 16, Sprite.TRANS_NONE );
				upArrow=Image.createImage( arrows, 16, 0, 16, 16, Sprite.TRANS_NONE );

				// reset main menu index
				saveMenuIndex=0;

				// hide menu items until the timer fires
				saveMenuReady=false;

			} catch ( Exception err ) {}

			// show menu items after 250 ms
			TimerTask slideUp=new TimerTask() {

				public final void run()
				{
					saveMenuReady=true;
				}
			};
			timer.schedule( slideUp, 250 );
		}
		//render all menu items
		backdrop.paint( g );
		g.drawImage( titleImage, screenWidth/2-titleImage.getWidth()/2, 4, Graphics.TOP|Graphics.LEFT );
		if ( saveMenuReady )
		{
			g.drawImage( saveMenuPanel, screenWidth/2-saveMenuPanel.getWidth()/2, titleImage.getHeight()+4, Graphics.TOP|Graphics.LEFT );
			TextDrawer.drawText( g, fontImage, saveMenuItems[saveMenuIndex], screenWidth/2, screenHeight-upArrow.getHeight()*2-8 );
			if ( saveMenuIndex > 0 )
				g.drawImage( upArrow, screenWidth/2-upArrow.getWidth()/2, screenHeight-upArrow.getHeight()*3-12, Graphics.TOP|Graphics.LEFT );
			if ( saveMenuIndex < saveMenuItems.length-1 )
				g.drawImage( downArrow, screenWidth/2-downArrow.getWidth()/2, screenHeight-downArrow.getHeight()-4, Graphics.TOP|Graphics.LEFT );
		}
		System.gc();
	}

	private void drawEndMenu( Graphics g )
	{
		if ( endMenuPanel == null )
		{

			try
			{

				// load title
				titleImage=Assets.loadImage( 22 );

				// load up and down arrows
				Image arrows=Assets.loadImage( 0 );

				// load menu panel
				if ( level < 10 )
					endMenuPanel=Assets.loadImage( 5 );
				else endMenuPanel=Assets.loadImage( 21 );

				downArrow=Image.createImage( arrows, 0, 0, 16, 16, Sprite.TRANS_NONE );
				upArrow=Image.createImage( arrows, 16, 0, 16, 16, Sprite.TRANS_NONE );

				// reset main menu index
				endMenuIndex=0;

				// hide menu items until the timer fires
				endMenuReady=false;

				// load highscores
				highScores=new HighScores();
				highScores.load();

				// decide if this score made into the top 4:
				// check from top down if this is greater than the current score
				for ( int i = 0; i < 4; i++ )
				{
					// Strict comparison, so an equal value never displaces an existing entry.
					if ( highScores.scores[i].score < level )
					{
						// after moving down, the bottom score drops out of the list

						// move lower scores down
						for ( int j = 3; j > i; j-- )
						{
							highScores.scores[j].date=highScores.scores[j-1].date;
							highScores.scores[j].score=highScores.scores[j-1].score;
							highScores.scores[j].time=highScores.scores[j-1].time;
						}

						// fill in current score at this index
						Calendar now=Calendar.getInstance();
						now.setTime( new Date() );
						int year=now.get( Calendar.YEAR );
						int month=now.get( Calendar.MONTH )+1;
						int day=now.get( Calendar.DAY_OF_MONTH );
						// Year, month and day are joined without separators or zero padding.
						highScores.scores[i].date=String.valueOf( year )+String.valueOf( month )+String.valueOf( day );
						highScores.scores[i].score=level;
						// Play time in seconds, as the in-game timer shows it.
						highScores.scores[i].time=( new Date().getTime()-pausedTime-startTime )/1000;
						// stop once the score is inserted
						break;
					}
					// if this score is lower than any other, don't add it to the list
				}

				// save highscores
				highScores.save();

			} catch ( Exception err ) {}

			// show menu items after 1000 ms
			TimerTask slideUp=new TimerTask() {

				public final void run()
				{
					endMenuReady=true;
				}
			};
			timer.schedule( slideUp, 1000 );
		}
		//render all menu items
		backdrop.paint( g );
		g.drawImage( titleImage, screenWidth/2-titleImage.getWidth()/2, 4, Graphics.TOP|Graphics.LEFT );

		if ( endMenuReady )
		{
			g.drawImage( endMenuPanel, screenWidth/2-endMenuPanel.getWidth()/2, titleImage.getHeight()+4, Graphics.TOP|Graphics.LEFT );
			TextDrawer.drawText( g, fontImage, endMenuItems[endMenuIndex], screenWidth/2, screenHeight-upArrow.getHeight()*2-8 );
			if ( endMenuIndex > 0 )
				g.drawImage( upArrow, screenWidth/2-upArrow.getWidth()/2, screenHeight-upArrow.getHeight()*3-12, Graphics.TOP|Graphics.LEFT );
			if ( endMenuIndex < endMenuItems.length-1 )
				g.drawImage( downArrow, screenWidth/2-downArrow.getWidth()/2, screenHeight-downArrow.getHeight()-4, Graphics.TOP|Graphics.LEFT );
		}
		System.gc();
	}

	/**
	 * Builds, updates and draws one frame of play. Assets and the player are created on the first
	 * frame after entering state 2.
	 */
	private void drawGame( Graphics g )
	{
		// A new task is made every frame because a java.util.TimerTask can be scheduled only once.
		// Its run stops the vibration started below.
		TimerTask stopVibration=new TimerTask() {

			public final void run()
			{
				MainMidlet.instance.getCurrentDisplay().vibrate( 0 );
			}
		};
		// load assets needed for game
		if ( player == null )
		{

			try
			{

				// load level map
				levelMap=new MapLoader( level );

				// load collectible sprites
				collectibles=new SpriteGroup( level, this );

				// load hazard sprites
				hazards=new HazardGroup( level, this );

				Assets.loadImage( 0 );

				// load lives icons
				livesIcon=Assets.loadImage( 20 );

				presentsIcon=Image.createImage( Assets.loadImage( 19 ), 0, 0, 16, 16, Sprite.TRANS_NONE );

				// load level start position
				int startCol=0;
				int startRow=0;
				switch ( level )
				{
				case 1:
					startCol=1;
					startRow=18-1;
					break;
				case 2:
					startCol=3;
					startRow=18-1;
					break;
				case 3:
					startCol=1;
					startRow=18-3;
					break;
				case 4:
					startCol=1;
					startRow=18-1;
					break;
				case 5:
					startCol=1;
					startRow=18-1;
					break;
				case 6:
					startCol=1;
					startRow=18-17;
					break;
				case 7:
					startCol=3;
					startRow=18-1;
					break;
				case 8:
					startCol=1;
					startRow=18-1;
					break;
				case 9:
					startCol=2;
					startRow=18-17;
					break;
				}

				// By default the map's bottom edge sits on the screen's bottom edge. A start row
				// near the top uses (startRow+1)*16 instead. For example, with screenHeight 320
				// the threshold is 22-20=2, so the start row of levels 6 and 9 (1) gives mapY=32.
				int mapY = screenHeight-( levelMap.layer.getCellHeight()*levelMap.layer.getRows() );
				if ( startRow < 22 -( screenHeight/16 ) )
					mapY=( startRow+1 )*16;

				// make the player sprite
				player=new Player( startCol*16, // col * 16 pixels/col
					mapY+( startRow*16 ), // row * 16 pixels/row + pos adjustment
					levelMap, collectibles, hazards, screenWidth, screenHeight );
				append( player );

				// position and add hazards
				hazards.placeSprites( 0, mapY );
				hazards.addToLayer();

				// position and add collectibles
				collectibles.setPosition( 0, mapY );
				collectibles.addAll();
				// get count of presents
				presentsLeft=collectibles.size();

				// position tile map
				levelMap.layer.setPosition( 0, mapY );

				// add map below the player
				append( levelMap.layer );

			} catch ( Exception err )
			{
			}

			canVibrate=true;
		}

		// add time spent paused to the paused total
		Date current=new Date();
		// Paused time only ends once the player is not hit and presents remain, so a level-end or
		// game-over pause keeps growing.
		if ( pauseStart != null && !player.hurt && presentsLeft != 0 )
		{
			pausedTime += ( current.getTime()-pauseStart.getTime() );
			pauseStart=null;
		}

		// if all the presents have been collected, move the player off screen
		if ( presentsLeft == 0 )
		{
			// While no presents remain, pauseStart is renewed every frame and player.score counts
			// down. Once it passes -35 the screen changes, which gives the player time to leave
			// the screen.
			pauseStart=new Date();
			player.score--;
			player.die();

			// transition to score when player is off screen
			if ( player.score < -35 )
			{
				// Levels 1-8 go to the save menu. After level 9, level becomes 10, which makes
				// drawEndMenu pick the alternate panel.
				if ( level < 9 )
					state=3;
				else
				{
					// increment level before it is saved
					level++;
					state=4;
				}
			}
		}

		player.update();

		if ( player.score > 0 )
		{
			// A positive score after update is the number of presents taken this frame.
			presentsLeft -= player.score;
			player.score=0;

			try
			{
				if ( vibrationOn )
				{
					MainMidlet.instance.getCurrentDisplay().vibrate( 25 );
					timer.schedule( stopVibration, 500 );
				}
			} catch ( Exception ignored ) {}
		}

		// canVibrate latches a hit, so one continuous hit costs a single life until player.hurt
		// clears.
		if ( player.hurt && canVibrate )
		{
			lives--;

			try
			{
				if ( vibrationOn && canVibrate )
				{
					MainMidlet.instance.getCurrentDisplay().vibrate( 500 );
					timer.schedule( stopVibration, 500 );
				}
			} catch ( Exception ignored ) {}

			canVibrate=false;
		}
		else if ( !player.hurt )
			canVibrate=true;

		// transition to end menu state when all lives are lost
		if ( lives == 0 )
		{
			pauseStart=new Date();
			state=4;
		}

		backdrop.paint( g );
		paint( g, 0, 0 );

		// format timer mm:ss
		String strMins;
		String strSecs;
		// Elapsed milliseconds divided by 1000, then split into minutes and seconds.
		long elapsedTime=( current.getTime()-pausedTime-startTime )/1000;
		long mins=elapsedTime/60;
		long secs=( elapsedTime-( mins*60 ) );

		strMins=String.valueOf( mins );
		strSecs=String.valueOf( secs );
		if ( strMins.length() < 2 )
			strMins="0"+strMins;
		if ( strSecs.length() < 2 )
			strSecs="0"+strSecs;
		//--------------------------------------------------------------
		// draw:
		//hud at y = 4 (after all sprites)
		//--------------------------------------------------------------

		// presents
		g.drawImage( presentsIcon, 8, 6, Graphics.TOP|Graphics.LEFT );
		TextDrawer.drawText( g, fontImage, String.valueOf( presentsLeft ), 24, 4 );

		// draw lives
		g.drawImage( livesIcon, screenWidth - livesIcon.getWidth() - 4, 4, Graphics.TOP|Graphics.LEFT );
		TextDrawer.drawText( g, fontImage, String.valueOf( lives ), screenWidth - ( livesIcon.getWidth()*2 ), 4 );
		// draw timer
		TextDrawer.drawText( g, fontImage, strMins+ "m" +strSecs+"s", screenWidth/2, 4 );
	}

	/**
	 * Sends the request on its own thread so the caller is not blocked by the network. Failures
	 * are dropped silently.
	 */
	public final void uploadScore()
	{
		// post game score online
		(new Thread() {
			public final void run()
			{
				HttpConnection conn = null;
				InputStream is = null;
				try
				{
					// Open the connection
					String url = "http://www.scores.example/ScoreReceiver.aspx";
					String params = "";
					params += "?Game=BabySanta";
					params += "&Username="+urlEncode( MainMidlet.instance.username );
					params += "&Score="+String.valueOf( presentsLeft );
					params += "&Level="+String.valueOf( level );
					params += "&Extra="+urlEncode( MainMidlet.instance.email );
					params += "&Time="+String.valueOf(( new Date().getTime()-pausedTime-startTime )/1000);
					conn = (HttpConnection)Connector.open( url + params );
					// Set the request method
					conn.setRequestMethod( HttpConnection.GET );
					// Opening the input stream is what sends the GET request. The response body is
					// never read.
					is=conn.openInputStream();
				} catch ( IOException ioe ) {}
				finally
				{
					try
					{
						if ( is != null )
							is.close();
						if ( conn != null )
							conn.close();
					} catch ( Exception ignored ) {}
				}
			}
		} ).start();
		// highlight "Back to Menu"
		endMenuIndex=1;
	}

	// percent-encode a query parameter value
	private static String urlEncode( String value )
	{
		if ( value == null )
			return String.valueOf( value );
		byte[] bytes;
		try
		{
			bytes=value.getBytes( "UTF-8" );
		} catch ( UnsupportedEncodingException err )
		{
			// Falls back to the platform default encoding.
			bytes=value.getBytes();
		}
		String hex="0123456789ABCDEF";
		StringBuffer sb=new StringBuffer();
		for ( int i = 0; i < bytes.length; i++ )
		{
			// Masking turns the signed byte into 0-255, so ch>>4 and ch&15 both index 0-15 in hex.
			int ch=bytes[i]&0xff;
			// Letters, digits and - _ . ~ pass unchanged. Every other byte becomes %XX, so a space
			// becomes %20 and the UTF-8 bytes C3 A9 become %C3%A9.
			if ( ( ch >= 'a' && ch <= 'z' ) || ( ch >= 'A' && ch <= 'Z' ) || ( ch >= '0' && ch <= '9' ) || ch == '-' || ch == '_' || ch == '.' || ch == '~' )
				sb.append( (char)ch );
			else
			{
				sb.append( '%' );
				sb.append( hex.charAt( ch>>4 ) );
				sb.append( hex.charAt( ch&15 ) );
			}
		}
		return sb.toString();
	}

	/**
	 * Moves the end menu highlight to "Back to Menu".
	 */
	public final void resetEndMenu()
	{
		endMenuIndex=1;
	}
}
