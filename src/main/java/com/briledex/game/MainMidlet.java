package com.briledex.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * Shows GameScreen and handles both its commands and the upload form's commands in commandAction.
 */
public class MainMidlet extends MIDlet implements CommandListener {

	
	private Command exitCommand = new Command("Exit", Command.SCREEN, 1);
	
	private Command menuCommand = new Command("Menu",  Command.SCREEN, 99);
  
	private Command cancelCommand = new Command("Cancel",  Command.SCREEN, 1);
	
	private Command sendCommand = new Command("Send",  Command.SCREEN, 99);
	
    
	private TextField usernameField = new TextField(null, "Guest", 100, TextField.ANY);
    
	private TextField emailField = new TextField(null, "email@email.com", 100, TextField.EMAILADDR);
	
	public static MainMidlet instance = null;
	
	public Display getCurrentDisplay() 
	{
		return Display.getDisplay(this);
	}
		
	public Displayable getCurrent() 
	{
		return Display.getDisplay(this).getCurrent();
	}
	
	public void setCurrent(Displayable nextDisplayable) 
	{
		Display.getDisplay(this).setCurrent(nextDisplayable);
	}
	
	public void startApp() 
	{
		
		// Static handle to the running MIDlet; it stays null until startApp runs.
		instance = this;
		
		setCurrent(GameScreen.getInstance());
				
		GameScreen.getInstance().addCommand(exitCommand);		
		GameScreen.getInstance().addCommand(menuCommand);
		GameScreen.getInstance().setCommandListener(this);
	}

  public void pauseApp() { }
  
  public void destroyApp(boolean unconditional) 
  {
	  GameScreen.getInstance().stopThread();
	  System.gc();
	  notifyDestroyed();
  }
  
  /**
   * MicroEmulator hands the full-screen game screen its soft keys as raw key codes: -6, the left
   * one, is Exit and -7, the right one, is Menu.
   */
  public void softKey(int keyCode)
  {
	  commandAction(keyCode == -6 ? exitCommand : menuCommand, getCurrent());
  }
  
  public String username;
  public String email;
  
  /**
   * A new Form is built on each call. An item belongs to one form only, so the text fields are
   * made anew too, with the text typed earlier.
   */
  public void promptUsername()
  {
	  usernameField = new TextField(null, usernameField.getString(), 100, TextField.ANY);
	  emailField = new TextField(null, emailField.getString(), 100, TextField.EMAILADDR);
	  //initialize and prompt user for a username and email
	  Form newScreen = new Form("Upload Score");
	  newScreen.append("Enter your Username:");
	  newScreen.append(usernameField);
	  newScreen.append("Choose Select when done.");
	  
	  newScreen.append("Enter your Email:");
	  newScreen.append(emailField);
	  newScreen.append("Choose Select when done.");
	  
	  newScreen.addCommand(cancelCommand);
	  newScreen.addCommand(sendCommand);
	  
	  setCurrent(newScreen);
	  
	  newScreen.setCommandListener(this);
  }
  public boolean Demo = false;
  
  /**
   * Commands are matched by identity, so only these exact field instances trigger a branch.
   */
  public void commandAction(Command c, Displayable d) {
	 
	if(c==menuCommand)
	{
		
		 GameScreen.getInstance().game.state = 1;
	}
	else if(c==exitCommand)
	{
		  destroyApp(false);
	}
    else if(c==sendCommand)
    {
    	// Username and email are stored only on Send; Cancel leaves the earlier values in place.
    	username = usernameField.getString();
    	email = emailField.getString();
    
    	setCurrent(GameScreen.getInstance());
    	GameScreen.getInstance().repaint();
    	 // Send resumes the game with uploadScore(), while Cancel resumes with resetEndMenu().
    	 GameScreen.getInstance().game.uploadScore();
    }
    else if (c==cancelCommand)
    {
    	setCurrent(GameScreen.getInstance());
    	GameScreen.getInstance().repaint();
    	GameScreen.getInstance().game.resetEndMenu();
    }
	  
  }
}
