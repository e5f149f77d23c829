/*
 * Runs the robot battle as an applet. init registers the built-in brain classes and builds a panel
 * with two robot lists, option checkboxes and Fight and Browse buttons. Fight builds a game
 * window, a Simulator with optional sound and two info displays, adds the robot picked in each
 * list and starts a thread that steps the simulator. The window events and that thread share the
 * cont flag, guarded by contLock. Closing the window or destroying the applet clears it; the
 * thread then shuts the simulator down and re-enables Fight.
 */
package ch.jp.robwar;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class Testbed extends Applet implements Runnable, WindowListener,
						 ActionListener, ItemListener {

  static private String versionName = "Beta1.3";

  private Thread thread;
  private Map map;
  private Simulator sim;
  /**
   * The simulation thread reads this before each step while the event thread writes it, so every
   * access goes through contLock.
   */
  private boolean cont = true;
  Frame gameWindow;
  private Object contLock = new Object();
  private boolean firstTime = false;
  private DefaultDisplayer displayer;
  private Panel panel;
  private Checkbox allowInteractive, allowSound;
  private List list1, list2;
  /**
   * Every registered brain class, in registration order. listedBrains holds only those now shown,
   * so list indices map into it rather than into this vector.
   */
  private Vector allBrains = new Vector ();
  private Vector listedBrains;
  private Button fight;
  private Frame infoFrame;
  private AudioClip explosionSound, bigExplosionSound;
  private AudioClip wallSound;

  public void start () {
    System.out.println ("start");
    synchronized (contLock) {
      this.cont = true;
    }
  }

  /**
   * Leaves any running battle going; only destroy or closing the game window ends it.
   */
  public void stop () {
    System.out.println ("Asked to stop (but doing nothing)");
  }

  /**
   * Rebuilds both lists from allBrains, hiding interactive brains when the checkbox is off. Each
   * pass rebuilds listedBrains with the same filter, so its final contents match the indices of
   * either list. A list that does not exist yet is skipped.
   */
  public void updateLists () {
    boolean allow;

    if ((list1 != null) && (allBrains != null) && (allowInteractive != null)) {
      allow = allowInteractive.getState ();
      list1.removeAll ();
      listedBrains = new Vector ();
      for (int i=0; i<allBrains.size (); i++) {
	if ((allow) ||
	    !((ClassHolder) allBrains.elementAt (i)).getInteractive ()) {
	  list1.addItem (allBrains.elementAt (i).toString ());
	  listedBrains.addElement (allBrains.elementAt (i));
	}
      }
    }


    if ((list2 == null) || (allBrains == null)
	|| (allowInteractive == null)) return;

    allow = allowInteractive.getState ();
    list2.removeAll ();
    listedBrains = new Vector ();
    for (int i=0; i<allBrains.size (); i++) {
      if ((allow) ||
	  !((ClassHolder) allBrains.elementAt (i)).getInteractive ()) {
	list2.addItem (allBrains.elementAt (i).toString ());
	listedBrains.addElement (allBrains.elementAt (i));
      }
    }
  }

  /**
   * A brain class that its holder flags as invalid is reported and never registered.
   */
  private void addBrain (ClassHolder ch) {
    if (ch.getInvalid ()) {
      System.out.println (ch+" should implement InteractiveRobot, but does "
	+"not. Removing it from the robots list.");
      return;
    }
    allBrains.addElement (ch);
  }

  public void init () {
    System.out.println ("Getting ready...");

    try {
      explosionSound = getAudioClip (getCodeBase (), "expl.au");
      bigExplosionSound = getAudioClip (getCodeBase (), "expl2.au");
      wallSound = getAudioClip (getCodeBase (), "wall.au");
    }
    catch (Exception e) {
      e.printStackTrace ();
      System.out.println ("Unable to load sounds, program will be mute");
    }

    panel = new Panel ();
    add (panel);
    panel.setLayout (new GridLayout (11, 1));

    // All registrations share one try block, so an exception from one entry skips every entry
    // after it.
    try {
      addBrain (new ClassHolder ("ch.jp.robwar.WallFollower"));
      addBrain (new ClassHolder ("ch.jp.robwar.ShootDancer"));
      addBrain (new ClassHolder ("ch.jp.robwar.WallBouncer"));
      addBrain (new ClassHolder ("ch.jp.robwar.WallBouncerShooter"));
      addBrain (new ClassHolder ("ch.jp.robwar.Sprinkler"));
      addBrain (new ClassHolder ("ch.jp.robwar.Sprinkler2"));
      addBrain (new ClassHolder ("ch.jp.robwar.Seeker"));
      addBrain (new ClassHolder ("ch.jp.robwar.Wimp"));
      addBrain (new ClassHolder ("ch.jp.robwar.RemoteControlled"));
      addBrain (new ClassHolder ("ch.jp.robwar.EtchABrain"));
      addBrain (new ClassHolder ("ch.jp.robwar.BadRobot"));
    }

    catch (Exception e) {
      e.printStackTrace ();
      System.out.println ("Unable to load some or all robots. Resuming with "
			  +"the available ones.");
      System.out.println ("resuming");
    }

    list1 = new List (2); list2 = new List (2);

    panel.add (list1); list1.select (2);
    panel.add (new Label ("vs"));
    panel.add (list2); list2.select (3);
    panel.add (new Label (""));

    allowInteractive = new Checkbox ("Allow interactive robots", true);

    panel.add (allowInteractive);
    allowInteractive.addItemListener (this);

    allowSound = new Checkbox ("Enable sound", false);
    panel.add (allowSound);

    updateLists ();

    fight = new Button ("Fight");
    fight.addActionListener (this);
    panel.add (fight);
    Button browse = new Button ("Browse");
    panel.add (browse);
    browse.addActionListener (this);
    panel.add (new Label ("War Of the Robots"));
    panel.add (new Label ("pre-release "+versionName));
    panel.add (new Label ("Send feedback to feedback@mail.example"));
    panel.setVisible (true); panel.setEnabled (true);
    repaint ();
  }

  public void doFight () {

    boolean compatibility;

    // Any value for this parameter turns compatibility mode on; only its absence leaves it off.
    if (getParameter ("browser-compatibility-mode") == null)
      compatibility = false;
    else {
      compatibility = true;
      System.out.println ("Browser compatibility mode has been set");
    }

    // Fight stays disabled until the simulation thread finishes, so only one battle runs at a
    // time.
    fight.setEnabled (false);
    Panel guiPanel = new Panel ();
    gameWindow = new Frame ("War of the Robots "+versionName);
    gameWindow.add (guiPanel);
    GridBagLayout gbl = new GridBagLayout ();
    GridBagConstraints gbc = new GridBagConstraints ();
    guiPanel.setLayout (gbl);

    displayer = new DefaultDisplayer ();
    displayer.setVisible (true);
    displayer.setEnabled (true);
    guiPanel.add (displayer);
    // The arena spans a two-by-two block and takes most of the extra height (weight 10). The two
    // info panels sit below it in row 2, columns 0 and 1. setConstraints keeps a copy, so gbc can
    // be reused and changed.
    gbc.gridwidth=2;
    gbc.gridheight=2;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 10.0;
    gbl.setConstraints (displayer, gbc);

    gameWindow.addWindowListener (this);

    sim = new Simulator (this, displayer);
    sim.loadMap ();

    // The sound listener is attached only if the checkbox is ticked at the moment Fight is
    // pressed.
    if (allowSound.getState()) {
      SimSound ss = new SimSound (explosionSound, bigExplosionSound,
				  wallSound);
      sim.addSimEventListener (ss);
    }

    DefaultInfoDisplayer displayer1 = new DefaultInfoDisplayer ();
    guiPanel.add (displayer1); gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    if (compatibility)  // make it bigger in compatibility mode
      gbc.weighty = 1.0;
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth=1;
    gbc.gridheight=1;
    gbl.setConstraints (displayer1, gbc);
    RobotBrain brain1 = null;
    ClassHolder ch1 = null;
    // The selected index refers to listedBrains, which matches the list contents after
    // updateLists. With no selection, or if instantiation fails, the battle starts without that
    // robot.
    int selected1 = list1.getSelectedIndex ();
    if (selected1 >= 0) {
      try {
	ch1 = (ClassHolder)	listedBrains.elementAt (selected1);
	brain1 = (RobotBrain) ch1.getNew ();
      }
      catch (Exception e) {
	System.out.println ("Testbed: Unable to instanciate "+ch1.getName());
	System.out.println (e);
	System.out.println ("Resuming without that robot...");
      }

      if (brain1 != null) sim.addRobot (brain1, displayer1);
    }

    DefaultInfoDisplayer displayer2 = new DefaultInfoDisplayer ();
    guiPanel.add (displayer2); gbc.gridx = 1;
    gbc.weighty = 0.0;
    gbl.setConstraints (displayer2, gbc);
    RobotBrain brain2 = null;
    ClassHolder ch2 = null;
    int selected2 = list2.getSelectedIndex ();
    if (selected2 >= 0) {
      try {
	ch2 = (ClassHolder) listedBrains.elementAt (selected2);
	brain2 = (RobotBrain) ch2.getNew ();
      }
      catch (Exception e) {
	System.out.println ("Testbed: Unable to instanciate (2) "+ch2.getName());
	System.out.println (e);
	System.out.println ("Resuming without that robot...");
      }
      
    }
    if (brain2 != null) sim.addRobot (brain2, displayer2);

    gameWindow.pack ();
    // This fixed size replaces the one pack computed.
    gameWindow.setSize (250, 250);
    gameWindow.show ();

    synchronized (contLock) {
      this.cont = true;
    }
    // Each fight gets a new thread running run(). cont is set first so the loop does not exit at
    // once after an earlier close.
    thread = new Thread (this);
    thread.start ();
  }

  /**
   * Lets the user pick a class file, loads it through ClassHolder and registers it only if an
   * instance can be created and is a RobotBrain. Any exception while instantiating counts as a
   * rejection.
   */
  public void doBrowse () { 
    infoFrame = new Frame ("Info");
    infoFrame.setSize (300, 150);
    infoFrame.setLayout (new GridLayout (2,1));
    infoFrame.add (new Label ("Please select the class file of your robot."));
    infoFrame.show ();
    FileDialog fd = new FileDialog (infoFrame, "Choose the class file");
    fd.show ();
    if (fd.getFile () != null) {
      ClassHolder ch = new ClassHolder (fd.getFile ());
      boolean isBrain = false;
      try {
	if (ch.getNew () instanceof RobotBrain)
	  isBrain = true;
	else isBrain = false;
      } catch (Exception e) {
	isBrain = false;
      }
      if (isBrain == true) {
	System.out.println ("Added: "+fd.getFile ());
	addBrain (ch);
	updateLists ();
      }
      else
	System.out.println (fd.getFile ()+" is not an instance of RobotBrain."
      +" Make sure you selected a .class file for a class that implements the"
	  +" RobotBrain interface.");
    }
    else System.out.println ("Canceled");
    // The info frame is disposed whether the file was accepted, rejected or the dialog was
    // cancelled.
    infoFrame.dispose (); infoFrame = null;
  }

  public void doOk () {
    if (infoFrame != null) {
      infoFrame.dispose ();
      infoFrame = null;
    }
  }

  public void itemStateChanged (ItemEvent ie) {
    updateLists ();
  }

  /**
   * Any command other than Fight or Ok, including the Browse button's, opens the file browser.
   */
  public void actionPerformed (ActionEvent ae) {
    if (ae.getActionCommand ().equals ("Fight"))
      doFight ();
    else if (ae.getActionCommand ().equals ("Ok"))
      doOk ();
    else doBrowse ();
  }

  public void destroy () {
    System.out.println ("Ouch, I'm being destroyed");
    synchronized (contLock) {
      this.cont = false;
    }
    if (gameWindow != null) gameWindow.dispose ();
  }

  /**
   * The local cont is refreshed from the shared flag before each step, so one more step runs after
   * the flag is cleared. The 75 ms sleep between steps sets the game speed; an interrupt only cuts
   * that pause short.
   */
  public void run () {
    boolean cont = true;
    System.out.println ("RobWar Testbed run");
    while (cont) {
      synchronized (contLock) {
	cont = this.cont;
      }
      sim.step ();
      try {
	Thread.currentThread ().sleep (75);
      }
      catch (InterruptedException ie) {
	System.out.println ("Main loop interrupted");
	System.out.println (ie);
	System.out.println ("Resuming execution.");
      }
    }
    // After the loop ends this stops the simulator, closes the game window and re-enables Fight
    // for the next battle.
    sim.done ();
    gameWindow.dispose ();
    gameWindow = null;
    fight.setEnabled (true);
  }

  /**
   * Closing the window only clears the flag; the simulation thread disposes the window when it
   * sees the change.
   */
  public void windowClosing (WindowEvent we) {
    System.out.println ("Bye!");
    synchronized (contLock) {
      this.cont = false;
    }
  }

  public void windowOpened (WindowEvent windowEvent) {}
  public void windowIconified (WindowEvent windowEvent) {}
  public void windowDeiconified (WindowEvent windowEvent) {}
  public void windowClosed (WindowEvent windowEvent) {}
  public void windowActivated (WindowEvent windowEvent) {}
  public void windowDeactivated (WindowEvent windowEvent) {}
}
