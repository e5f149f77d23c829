/*
 * Checks the brains that open a window. RemoteControlled is driven by key events sent straight to
 * its frame's first key listener. EtchABrain fires according to a settings frame of checkboxes,
 * text fields and Save and Load buttons. Frames are found by title through Gui once the brain has
 * made its first move. A new simulator is built for every test, and endMatch ends it afterwards.
 */
package ch.jp.robwar;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

public class InteractiveBrainsTest {

  private Simulator sim = Arena.simulator ();

  @After
  public void endMatch () {
    // Ends the interactive brains so their windows close before the next test.
    sim.done ();
  }

  private static void key (Frame remote, int code, boolean down) {
    // Calling the listener directly needs no focus, and the brain sees the key at once.
    KeyListener l = remote.getKeyListeners ()[0];
    KeyEvent e = new KeyEvent (remote, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0,
			       code, KeyEvent.CHAR_UNDEFINED);
    if (down) l.keyPressed (e);
    else l.keyReleased (e);
  }

  /**
   * The remote appears only after the brain's first move, so each check runs a step before
   * looking. waitFor gives up after 200 checks, 50 milliseconds apart.
   */
  private Frame remoteOf (final int robot) throws Exception {
    assertTrue (Gui.waitFor (new Gui.Condition () {
	public boolean holds () {
	  try {
	    Arena.steps (sim, 1);
	  } catch (InterruptedException e) {}
	  return Gui.frame ("Remote for robot "+robot) != null;
	} }));
    return Gui.frame ("Remote for robot "+robot);
  }

  @Test
  public void theRemoteDrivesTurnsShootsAndFiresRockets () throws Exception {
    Robot r = Arena.add (sim, new RemoteControlled ()).robot;
    Arena.add (sim, Arena.idle ());
    Frame remote = remoteOf (1);
    // A move that the brain's thread hands over late is mixed into the next one, so a step may
    // pass without a move of its own: up to 8 steps for the 3 moves checked.
    key (remote, KeyEvent.VK_UP, true);
    for (int i=0; i<8 && r.position.x <= 2.2; i++) Arena.steps (sim, 1);
    assertTrue (r.position.x > 2.2);
    key (remote, KeyEvent.VK_UP, false);
    // 24 degrees is three turns of 8.
    key (remote, KeyEvent.VK_LEFT, true);
    for (int i=0; i<8 && r.getOrientationDeg () < 24; i++) Arena.steps (sim, 1);
    assertTrue (r.getOrientationDeg () >= 24);
    key (remote, KeyEvent.VK_LEFT, false);
    // Holding Control and Shift must put a bullet and a rocket in the air within three steps.
    key (remote, KeyEvent.VK_CONTROL, true);
    key (remote, KeyEvent.VK_SHIFT, true);
    Arena.steps (sim, 3);
    assertTrue (Arena.flying (sim, Bullet.class) > 0);
    // The rocket was added last to the flying objects, and it aims at robot 2.
    Rocket rocket = (Rocket) sim.map.getExternalList ().lastElement ();
    assertEquals (2, rocket.getTarget ());
    sim.done ();
    // done closes the remote, so its frame is no longer displayable.
    assertFalse (remote.isDisplayable ());
  }

  @Test
  public void oppositeKeysCancelEachOther () throws Exception {
    Map m = new Map (4, 4);
    RemoteControlled rc = new RemoteControlled ();
    Feedback f = Arena.feedback (m, new RobotImage (new Position (2, 2), 0, Color.green, 1));
    // The first move opens the remote for robot 1, without any simulator.
    rc.nextMove (f);
    Frame remote = Gui.frame ("Remote for robot 1");
    key (remote, KeyEvent.VK_UP, true);
    // Up and down together cancel. Right alone then gives -90.
    key (remote, KeyEvent.VK_DOWN, true);
    key (remote, KeyEvent.VK_RIGHT, true);
    assertEquals (-90, rc.nextMove (f).getRotation (), 0);
    key (remote, KeyEvent.VK_LEFT, true);
    // With right and left both held the rotation is 0, and the aim reads -1.
    key (remote, KeyEvent.VK_SHIFT, true);
    Instructions in = rc.nextMove (f);
    assertEquals (0, in.getSpeed (), 0);
    assertEquals (0, in.getRotation (), 0);
    assertEquals (-1, in.getAim ());
    rc.done ();
    assertFalse (remote.isDisplayable ());
  }

  @Test
  public void etchABrainTurnsTowardTheOtherRobotAndFiresWhenAhead () throws Exception {
    Robot r = Arena.add (sim, new EtchABrain ()).robot;
    Arena.add (sim, Arena.idle ());
    Frame settings = remoteOf (1);
    // Up to 80 steps are allowed for the brain to turn and fire. It ends within 10 degrees of 270,
    // facing robot 2 below it.
    for (int i=0; i<80 && Arena.flying (sim, Bullet.class) == 0; i++) Arena.steps (sim, 1);
    assertTrue (Arena.flying (sim, Bullet.class) > 0);
    assertEquals (270, r.getOrientationDeg (), 10);
    sim.done ();
    assertFalse (settings.isDisplayable ());
  }

  /** EtchABrain as robot 1, with the other robot 2 straight ahead of it. */
  private EtchABrain etch;
  private Feedback ahead;
  private Frame settings;

  /**
   * Robot 1 at (1,2) faces 0, with robot 2 two units straight ahead at (3,2). The first move opens
   * the settings frame that box and field search.
   */
  private void etchFacingTheOther () {
    Map m = new Map (4, 4);
    RobotImage self = new RobotImage (new Position (1, 2), 0, Color.green, 1);
    m.add (self);
    m.add (new RobotImage (new Position (3, 2), 0, Color.gray, 2));
    ahead = Arena.feedback (m, self);
    etch = new EtchABrain ();
    etch.nextMove (ahead);
    settings = Gui.frame ("Remote for robot 1");
  }

  /**
   * Checkboxes and fields are picked by their order in the frame, as Gui.all returns them.
   */
  private Checkbox box (int i) { return (Checkbox) Gui.all (settings, Checkbox.class).elementAt (i); }
  private TextField field (int i) { return (TextField) Gui.all (settings, TextField.class).elementAt (i); }

  /** The instructions of the next step on which the fire rules are checked. */
  private Instructions nextCheck () {
    for (int i=0; i<2; i++) etch.nextMove (ahead);
    return etch.nextMove (ahead);
  }

  @Test
  public void aNumberThatCantBeParsedFiresNothing () throws Exception {
    etchFacingTheOther ();
    // Text that can't be parsed makes the rules it belongs to fire nothing, with no exception:
    // neither a shot nor a rocket follows.
    field (0).setText ("ten");
    box (14).setState (true);
    field (1).setText ("near");
    box (16).setState (true);
    field (3).setText ("ten");
    Instructions in = nextCheck ();
    assertFalse (in.getFire ());
    assertFalse (in.getFireRocket ());
    // Once fields 1 and 3 hold numbers, the same move fires both, with the rocket aimed at robot
    // 2.
    field (1).setText ("2.5");
    field (3).setText ("10");
    in = nextCheck ();
    assertTrue (in.getFire ());
    assertTrue (in.getFireRocket ());
    assertEquals (2, in.getAim ());
    etch.done ();
  }

  private void press (final String label, String file) throws Exception {
    // Save is the first button and Load the second.
    final Button b = (Button) (label.equals ("Save") ? Gui.all (settings, Button.class).elementAt (0)
			       : Gui.all (settings, Button.class).elementAt (1));
    // The handler opens a modal file dialog and blocks, so it runs on the thread from Gui.choose,
    // which answers the dialog with the file.
    Gui.choose (new Runnable () {
	public void run () {
	  etch.actionPerformed (new ActionEvent (b, ActionEvent.ACTION_PERFORMED, label));
	} }, file);
  }

  @Test
  public void saveWritesTheSettingsAndLoadReadsThemBack () throws Exception {
    etchFacingTheOther ();
    File saved = File.createTempFile ("etch", ".settings");
    box (2).setState (true);
    field (0).setText ("33");
    press ("Save", saved.getPath ());
    assertTrue (saved.length () > 0);
    // The settings are changed after saving, so only the load can bring back box 2 and the text
    // 33.
    box (0).setState (true);
    field (0).setText ("1");
    press ("Load", saved.getPath ());
    assertTrue (box (2).getState ());
    assertEquals ("33", field (0).getText ());
    // The loaded settings set the next move's speed to 1.0.
    assertEquals (1.0, etch.nextMove (ahead).getSpeed (), 0);
    etch.done ();
    saved.delete ();
  }

  @Test
  public void loadRefusesAFileThatHoldsOtherClasses () throws Exception {
    etchFacingTheOther ();
    File foreign = File.createTempFile ("etch", ".settings");
    // If this file were read, box 0 would turn off and box 1 on. The asserts after loading show
    // its values were not taken.
    Vector v = new Vector ();
    v.addElement (Boolean.FALSE);
    v.addElement (Boolean.TRUE);
    v.addElement (new Position (1, 1));
    ObjectOutputStream os = new ObjectOutputStream (new FileOutputStream (foreign));
    os.writeObject (v);
    os.close ();
    press ("Load", foreign.getPath ());
    assertTrue (box (0).getState ());
    assertFalse (box (1).getState ());
    etch.done ();
    foreign.delete ();
  }
}
