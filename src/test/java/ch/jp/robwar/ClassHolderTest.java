/*
 * Checks ClassHolder, which names a brain class and makes instances of it. A trailing .class is
 * dropped from the name. A class that listens for keys without being an InteractiveRobot counts as
 * interactive and invalid. Classes that can't be found, or have no constructor without arguments,
 * fail in getNew with the reflection exception.
 */
package ch.jp.robwar;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import org.junit.Test;

public class ClassHolderTest {

  /** A brain that listens for keys without being an InteractiveRobot. */
  public static class Listening extends WallFollower implements KeyListener {
    public void keyPressed (KeyEvent e) {}
    public void keyReleased (KeyEvent e) {}
    public void keyTyped (KeyEvent e) {}
  }

  /** A brain that can't be made without arguments. */
  public static class Picky extends WallFollower {
    public Picky (int n) {}
  }

  @Test
  public void aClassFileNameNamesItsClass () throws Exception {
    ClassHolder ch = new ClassHolder ("ch.jp.robwar.Seeker.class");
    assertEquals ("ch.jp.robwar.Seeker", ch.getName ());
    assertEquals ("Seeker", ch.toString ());
    assertTrue (ch.getNew () instanceof Seeker);
    // A name with neither package nor suffix is its own short name.
    assertEquals ("Plain", new ClassHolder ("Plain").getShortName ());
  }

  @Test
  public void interactiveAndInvalidBrainsAreTold () {
    ClassHolder remote = new ClassHolder ("ch.jp.robwar.RemoteControlled");
    ClassHolder plain = new ClassHolder ("ch.jp.robwar.WallFollower");
    // Listening listens for keys but is not an InteractiveRobot, so it is expected to be reported
    // as both interactive and invalid.
    ClassHolder listening = new ClassHolder (Listening.class.getName ());
    assertTrue (remote.getInteractive ());
    assertFalse (remote.getInvalid ());
    assertFalse (plain.getInteractive ());
    assertFalse (plain.getInvalid ());
    assertTrue (listening.getInteractive ());
    assertTrue (listening.getInvalid ());
  }

  @Test
  public void classesThatCantBeMadeAreNeitherInteractiveNorMade () {
    // A class that can't be found is not interactive, and making it throws ClassNotFoundException.
    ClassHolder missing = new ClassHolder ("NoSuchBrain.class");
    assertFalse (missing.getInteractive ());
    try {
      missing.getNew ();
      fail ();
    } catch (Exception e) {
      assertTrue (e instanceof ClassNotFoundException);
    }
    ClassHolder picky = new ClassHolder (Picky.class.getName ());
    // Picky, though it inherits RobotBrain through WallFollower, is expected not to count as
    // implementing it. getNew fails with InstantiationException because Picky only has a
    // constructor taking an int.
    assertFalse (picky.implementsInterface (RobotBrain.class));
    try {
      picky.getNew ();
      fail ();
    } catch (Exception e) {
      assertTrue (e instanceof InstantiationException);
    }
  }
}
