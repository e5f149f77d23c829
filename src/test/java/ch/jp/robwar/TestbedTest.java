/*
 * Tests the Testbed applet by acting as its host: the test class is the applet's stub and context,
 * so the applet reads parameters from a table and gets recording clips from it. Each test starts a
 * fresh Testbed in a frame with standard output captured. It drives the lists, checkboxes and
 * buttons by calling the applet's listener methods directly. It then checks the GUI, the captured
 * output and the Simulator read by reflection. Afterwards any open fight window is closed before
 * the host frame, and the captured output is replayed to the real console.
 */
package ch.jp.robwar;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Testbed as a host starts it; this test is its host. */
@SuppressWarnings ("removal")
public class TestbedTest implements AppletStub, AppletContext {

  private Frame host;
  private Testbed tb;
  // getParameter returns null for any name not put here; a value put after init is only seen if
  // the applet reads it again, as the compatibility test expects at the next fight.
  private Hashtable params = new Hashtable ();
  // Keyed by clip URL, so a second request for the same URL replaces the earlier clip.
  private Hashtable clips = new Hashtable ();
  private PrintStream console = System.out;
  // Collects everything the applet prints during a test; tests search it for expected messages.
  private ByteArrayOutputStream out = new ByteArrayOutputStream ();

  @Before
  public void startTestbed () {
    // Output is redirected before the applet exists so that messages printed by init are caught
    // too.
    System.setOut (new PrintStream (out, true));
    host = new Frame ("Host");
    tb = new Testbed ();
    // The stub must be set before init, or the applet's calls for parameters, code base and clips
    // during init would not reach this host.
    tb.setStub (this);
    host.add (tb);
    tb.init ();
    host.pack ();
    host.setVisible (true);
    tb.start ();
  }

  @After
  public void closeAll () throws Exception {
    // The fight is closed and the Fight button awaited before the frame goes, so no match is still
    // running when the next test starts.
    if (tb.gameWindow != null) closeFight ();
    host.dispose ();
    System.setOut (console);
    // Replays the captured output so it still shows in the test log.
    console.print (out);
  }

  public boolean isActive () { return true; }
  public URL getDocumentBase () { return getCodeBase (); }
  // The classpath location of Testbed's classes, where the sound files are expected to lie beside
  // them.
  public URL getCodeBase () { return Testbed.class.getProtectionDomain ().getCodeSource ().getLocation (); }
  public String getParameter (String name) { return (String) params.get (name); }
  public AppletContext getAppletContext () { return this; }
  public void appletResize (int width, int height) {}

  /** Each clip is kept by its URL, so a test can count how often it played. */
  public AudioClip getAudioClip (URL url) {
    // Its plays field counts calls to play, which soundPlaysTheClipOfAWallHit waits on.
    SimulatorTest.Clip c = new SimulatorTest.Clip ();
    clips.put (url, c);
    return c;
  }
  public Image getImage (URL url) { return null; }
  public Applet getApplet (String name) { return null; }
  public Enumeration getApplets () { return null; }
  public void showDocument (URL url) {}
  public void showDocument (URL url, String target) {}
  public void showStatus (String status) {}
  public void setStream (String key, InputStream stream) {}
  public InputStream getStream (String key) { return null; }
  public Iterator getStreamKeys () { return null; }

  // Indices follow Gui.all's order: lists 0 and 1 are the two brain pickers, box 0 allows
  // interactive robots, box 1 enables sound, button 0 is Fight and button 1 is Browse.
  private List list (int i) { return (List) Gui.all (tb, List.class).elementAt (i); }
  private Checkbox box (int i) { return (Checkbox) Gui.all (tb, Checkbox.class).elementAt (i); }
  private String items (int i) { return java.util.Arrays.asList (list (i).getItems ()).toString (); }
  private Button button (int i) { return (Button) Gui.all (tb, Button.class).elementAt (i); }

  // Testbed keeps the running Simulator in a private field, so it is read by reflection.
  private Simulator sim () throws Exception {
    Field f = Testbed.class.getDeclaredField ("sim");
    f.setAccessible (true);
    return (Simulator) f.get (tb);
  }

  /** Picks the brains (-1 for none) and presses Fight. */
  private Simulator fight (int brain1, int brain2) throws Exception {
    // Indices follow the list's current items; with ALL shown, 0 is WallFollower and 2 is
    // WallBouncer.
    if (brain1 >= 0) list (0).select (brain1);
    if (brain2 >= 0) list (1).select (brain2);
    // Calling the listener directly runs the Fight action on this thread instead of through the
    // AWT event queue.
    tb.actionPerformed (new ActionEvent (button (0), ActionEvent.ACTION_PERFORMED, "Fight"));
    final Simulator sim = sim ();
    // Past time 2 the match has taken steps, so the returned Simulator is known to be running.
    assertTrue (Gui.waitFor (new Gui.Condition () { public boolean holds () { return sim.time > 2; } }));
    return sim;
  }

  private void closeFight () throws Exception {
    tb.gameWindow.dispatchEvent (new WindowEvent (tb.gameWindow, WindowEvent.WINDOW_CLOSING));
    // The Fight button is disabled during a match, so its return marks the match as ended.
    assertTrue (Gui.waitFor (new Gui.Condition () { public boolean holds () { return button (0).isEnabled (); } }));
  }

  private Vector brains (Simulator sim) {
    Vector names = new Vector ();
    for (int i=0; i<sim.contestants.size (); i++)
      names.addElement (((Contestant) sim.contestants.elementAt (i)).realBrain.getClass ().getName ());
    return names;
  }

  // Both pickers list the brains in this order, which is what the index arguments of fight refer
  // to.
  private static final String ALL = "[WallFollower, ShootDancer, WallBouncer, WallBouncerShooter, "
    +"Sprinkler, Sprinkler2, Seeker, Wimp, RemoteControlled, EtchABrain, BadRobot]";

  @Test
  public void startsWithTheBrainsTheBoxesAndTheClips () throws Exception {
    assertEquals (ALL, items (0));
    assertEquals (ALL, items (1));
    assertEquals ("Allow interactive robots", box (0).getLabel ());
    assertTrue (box (0).getState ());
    assertEquals ("Enable sound", box (1).getLabel ());
    assertFalse (box (1).getState ());
    assertEquals ("Fight", button (0).getLabel ());
    assertEquals ("Browse", button (1).getLabel ());
    Vector labels = Gui.all (tb, Label.class);
    assertEquals ("vs", ((Label) labels.elementAt (0)).getText ());
    // Exactly five labels, the first being the "vs" between the two lists.
    assertEquals (5, labels.size ());
    assertEquals (3, clips.size ());
    String[] names = { "expl.au", "expl2.au", "wall.au" };
    for (int i=0; i<names.length; i++) {
      URL url = new URL (getCodeBase (), names[i]);
      assertTrue (clips.containsKey (url));
      // Reading one byte proves each clip file exists and is not empty.
      InputStream in = url.openStream ();
      assertTrue (in.read () >= 0);
      in.close ();
    }
    assertTrue (out.toString ().contains ("Getting ready...\n"));
    assertTrue (out.toString ().contains ("\nstart\n"));
    assertFalse (out.toString ().contains ("Unable to load sounds"));
  }

  @Test
  public void interactiveBrainsComeAndGoWithTheirBox () throws Exception {
    box (0).setState (false);
    tb.itemStateChanged (new ItemEvent (box (0), ItemEvent.ITEM_STATE_CHANGED, box (0), ItemEvent.DESELECTED));
    // Removing the two interactive brains shifts the indices: in the shortened list 7 is Wimp and
    // 8 is BadRobot.
    String shown = ALL.replace ("RemoteControlled, EtchABrain, ", "");
    assertEquals (shown, items (0));
    assertEquals (shown, items (1));
    assertEquals ("[ch.jp.robwar.Wimp, ch.jp.robwar.BadRobot]", brains (fight (7, 8)).toString ());
    closeFight ();
    box (0).setState (true);
    tb.itemStateChanged (new ItemEvent (box (0), ItemEvent.ITEM_STATE_CHANGED, box (0), ItemEvent.SELECTED));
    assertEquals (ALL, items (1));
  }

  @Test
  public void fightShowsTheArenaTheRobotsAndTheirPanels () throws Exception {
    Simulator sim = fight (0, 2);
    assertEquals ("War of the Robots Beta1.3", tb.gameWindow.getTitle ());
    assertTrue (tb.gameWindow.isShowing ());
    assertFalse (button (0).isEnabled ());
    DefaultDisplayer arena = (DefaultDisplayer) Gui.all (tb.gameWindow, DefaultDisplayer.class).elementAt (0);
    assertEquals (2, Gui.all (tb.gameWindow, DefaultInfoDisplayer.class).size ());
    Vector things = arena.map.getInternalList ();
    // Six other entries come before the two robot images at indices 6 and 7.
    assertEquals (8, things.size ());
    RobotImage one = (RobotImage) things.elementAt (6), two = (RobotImage) things.elementAt (7);
    assertEquals (Color.green, one.color);
    assertEquals (Color.lightGray, two.color);
    // Robot 1 starts above robot 2, having the smaller y.
    assertTrue (one.position.y < two.position.y);
    int t = sim.time;
    Thread.sleep (1500);
    // Over 1.5 seconds the clock must advance by 8 to 21 steps, a range that allows for timing
    // jitter but fails on a stall or a much faster clock.
    assertTrue (sim.time - t >= 8 && sim.time - t <= 21);
  }

  @Test
  public void closingTheFightWindowEndsTheMatchAndAnotherCanRun () throws Exception {
    // Index 8 is RemoteControlled, so its remote window for robot 1 opens as well.
    final Simulator sim = fight (8, 0);
    assertTrue (Gui.waitFor (new Gui.Condition () {
	public boolean holds () { return Gui.frame ("Remote for robot 1") != null; } }));
    Frame remote = Gui.frame ("Remote for robot 1"), window = tb.gameWindow;
    closeFight ();
    assertNull (tb.gameWindow);
    assertFalse (window.isDisplayable ());
    assertFalse (remote.isDisplayable ());
    int t = sim.time;
    Thread.sleep (300);
    // An unchanged clock 300 ms later shows the simulation has stopped, not just its window.
    assertEquals (t, sim.time);
    // fight (8, 0) left item 0 selected in list 1; deselecting it leaves the second side empty, so
    // the next match has one contestant.
    list (1).deselect (0);
    assertEquals (1, fight (0, -1).contestants.size ());
  }

  @Test
  public void soundPlaysTheClipOfAWallHit () throws Exception {
    box (1).setState (true);
    // The sound box is set without an item event, so this relies on the applet reading its state
    // when Fight is pressed; brain 3 is WallBouncerShooter.
    fight (3, -1);
    final SimulatorTest.Clip wall = (SimulatorTest.Clip) clips.get (new URL (getCodeBase (), "wall.au"));
    assertTrue (Gui.waitFor (new Gui.Condition () { public boolean holds () { return wall.plays > 0; } }));
  }

  private void browse (String file) throws Exception {
    // Gui.choose runs the action and answers the file dialog it opens with the given name, null
    // cancelling it.
    Gui.choose (new Runnable () {
	public void run () {
	  tb.actionPerformed (new ActionEvent (button (1), ActionEvent.ACTION_PERFORMED, "Browse"));
	} }, file);
  }

  @Test
  public void browseAddsOnlyBrainsThatAreFitToRun () throws Exception {
    browse ("BrowsedBrain.class");
    // 11 built-in brains plus the browsed one make 12, and the new brain is appended to both lists
    // at index 11.
    assertEquals (12, list (0).getItemCount ());
    assertEquals ("BrowsedBrain", list (1).getItem (11));
    browse ("NotABrain.class");
    assertTrue (out.toString ().contains ("NotABrain.class is not an instance of RobotBrain."));
    browse ("ListeningBrain.class");
    assertTrue (out.toString ().contains ("ListeningBrain should implement InteractiveRobot"));
    browse (null);
    assertTrue (out.toString ().contains ("Canceled"));
    // A rejected class or a cancelled dialog leaves both lists at 12.
    assertEquals (12, list (0).getItemCount ());
    assertEquals (12, list (1).getItemCount ());
  }

  private int panelHeight () {
    return ((DefaultInfoDisplayer) Gui.all (tb.gameWindow, DefaultInfoDisplayer.class).elementAt (0)).getHeight ();
  }

  @Test
  public void compatibilityModeEnlargesTheInfoPanels () throws Exception {
    fight (0, -1);
    int plain = panelHeight ();
    closeFight ();
    params.put ("browser-compatibility-mode", "on");
    fight (0, -1);
    assertTrue (panelHeight () > plain);
  }

  /** The width of the image in the field, or -1 while it is null. */
  private static int width (Object panel, String field) {
    try {
      Field f = panel.getClass ().getDeclaredField (field);
      f.setAccessible (true);
      Image i = (Image) f.get (panel);
      // Passing a null observer is enough here; a null field gives -1 so the wait keeps polling.
      return i == null ? -1 : i.getWidth (null);
    } catch (Exception e) {
      // Wrapped because Condition.holds declares no checked exceptions.
      throw new RuntimeException (e);
    }
  }

  @Test
  public void aResizedFightWindowDrawsEveryFrameAtTheNewSize () throws Exception {
    fight (0, 2);
    final DefaultDisplayer d = (DefaultDisplayer) Gui.all (tb.gameWindow, DefaultDisplayer.class).elementAt (0);
    final DefaultInfoDisplayer info = (DefaultInfoDisplayer) Gui.all (tb.gameWindow, DefaultInfoDisplayer.class).elementAt (0);
    final int arenaWas = d.getWidth (), infoWas = info.getWidth ();
    tb.gameWindow.setSize (400, 400);
    // Both buffers of each panel, the one shown and the one drawn next, take the new size.
    assertTrue (Gui.waitFor (new Gui.Condition () {
	public boolean holds () {
	  // Reading inside the panel's monitor keeps the width and both buffer widths consistent with
	  // each other while they are compared.
	  synchronized (d) {
	    if (d.getWidth () == arenaWas || width (d, "image") != d.getWidth ()
		|| width (d, "image2") != d.getWidth ()) return false;
	  }
	  synchronized (info) {
	    return info.getWidth () != infoWas && width (info, "img") == info.getWidth ()
	      && width (info, "imgDisp") == info.getWidth ();
	  }
	} }));
  }

  private static int rgb (DefaultDisplayer d, int x, int y) {
    // The mask drops the alpha byte, leaving 0xff0000 for red and 0x00ff00 for green.
    return ((BufferedImage) d.image).getRGB (x, y) & 0xffffff;
  }

  @Test
  public void mapCheckPicturesDrawOverTheShownArena () throws Exception {
    // With -1 for both brains the current selections are left as they are.
    fight (-1, -1);
    DefaultDisplayer d = (DefaultDisplayer) Gui.all (tb.gameWindow, DefaultDisplayer.class).elementAt (0);
    // Holding the displayer keeps the next step from drawing over the picture while it is read.
    synchronized (d) {
      // The check pictures go into the shown buffer, so the pixels are sampled from d.image right
      // after each drawing call.
      d.testCollisionRoutines ();
      assertEquals (0xff0000, rgb (d, 0, 0));
      assertEquals (0x00ff00, rgb (d, 80, 80));
      d.testIntersectionRoutines ();
      assertEquals (0xff0000, rgb (d, 60, 42));
      assertEquals (0x00ff00, rgb (d, 100, 82));
    }
  }
}
