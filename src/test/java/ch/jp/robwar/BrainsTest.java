/*
 * Checks the bundled automatic brains. One test loads each by class name through ClassHolder and
 * runs it for 15 steps in a two-robot match. The others feed a single brain hand-built Feedback
 * and compare the rotation, speed and fire flag it returns, move by move. The helper at builds
 * both robots on a fresh 4 by 4 map without walls and keeps map, self and other in fields, so a
 * test can add walls or remove the other robot after the call. hit marks a feedback as a
 * collision.
 */
package ch.jp.robwar;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.Vector;
import org.junit.Test;

public class BrainsTest {

  @Test
  public void everyAutomaticBrainRunsItsRobotInAMatch () throws Exception {
    // Within 15 steps each of these must leave x 2 or turn away from 0.
    String[] movers = { "WallFollower", "WallBouncer", "WallBouncerShooter", "Sprinkler",
			"Sprinkler2", "Seeker", "Wimp", "BadRobot" };
    for (int i=0; i<movers.length; i++) {
      Simulator sim = Arena.simulator ();
      Robot r = Arena.add (sim, (RobotBrain) new ClassHolder ("ch.jp.robwar."+movers[i]).getNew ()).robot;
      Arena.add (sim, Arena.idle ());
      Arena.steps (sim, 15);
      assertTrue (movers[i], r.position.x != 2 || r.getOrientationDeg () != 0);
    }
    // ShootDancer neither drives nor turns while no bullets are seen, so its robot must stay at x
    // 2 facing 0.
    Simulator sim = Arena.simulator ();
    Robot r = Arena.add (sim, new ShootDancer ()).robot;
    Arena.add (sim, Arena.idle ());
    Arena.steps (sim, 15);
    assertEquals (2, r.position.x, 0);
    assertEquals (0, r.getOrientationDeg (), 0);
  }

  private Map map;
  private RobotImage self, other;

  /** Robot number n at (x, y) facing o, and the other robot at (ox, oy), on a map without walls. */
  private Feedback at (int n, double x, double y, double o, double ox, double oy) {
    map = new Map (4, 4);
    self = new RobotImage (new Position (x, y), o, Color.green, n);
    other = new RobotImage (new Position (ox, oy), 0, Color.gray, 3-n);
    map.add (n == 1 ? self : other);
    map.add (n == 1 ? other : self);
    return Arena.feedback (map, self);
  }

  private static Feedback hit (Feedback f) {
    f.stimuli.hitObstacle = true;
    return f;
  }

  private static void is (double rot, double speed, boolean fire, Instructions in) {
    assertEquals (rot, in.getRotation (), 1e-9);
    assertEquals (speed, in.getSpeed (), 1e-9);
    assertEquals (fire, in.getFire ());
  }

  @Test
  public void wallFollowerAndBadRobotTurnOnlyAfterAHit () {
    // Both go straight at 0.1 until a hit is reported, then rotate by 2 with no speed change.
    RobotBrain[] brains = { new WallFollower (), new BadRobot () };
    for (int i=0; i<brains.length; i++) {
      is (0, 0.1, false, brains[i].nextMove (at (1, 1, 1, 0, 3, 3)));
      is (2, 0.1, false, brains[i].nextMove (hit (at (1, 1, 1, 0, 3, 3))));
    }
  }

  @Test
  public void shootDancerTurnsWhileBulletsFlyAndAnswersImpacts () {
    // With no bullet list it keeps still. A heard impact with an empty list makes it fire. A
    // bullet in the list makes it turn by 5 without firing.
    ShootDancer d = new ShootDancer ();
    Feedback f = at (1, 1, 1, 0, 3, 3);
    is (0, 0, false, d.nextMove (f));
    // The feedback's map starts with no bullet list, so one is set before bullets can be added to
    // it.
    f.map.setBulletList (new Vector ());
    f.stimuli.heardImpact = true;
    is (0, 0, true, d.nextMove (f));
    f.map.getBulletList ().addElement (new Bullet (new Position (2, 2), new Position (0, 0.15)));
    f.stimuli.heardImpact = false;
    is (5, 0, false, d.nextMove (f));
  }

  @Test
  public void wallBouncerBacksOffThenTurnsAHundredDegrees () {
    // After a hit it backs off at -0.03 for eight moves: the hit move and seven more. Then it
    // turns by 5 each move. At 103 it turns by -3, ending a hundred degrees from its start at 0.
    WallBouncer b = new WallBouncer ();
    is (0, 0.1, false, b.nextMove (at (1, 2, 2, 0, 3, 3)));
    is (0, -0.03, false, b.nextMove (hit (at (1, 2, 2, 0, 3, 3))));
    for (int i=0; i<7; i++) is (0, -0.03, false, b.nextMove (at (1, 2, 2, 0, 3, 3)));
    is (5, 0, false, b.nextMove (at (1, 2, 2, 0, 3, 3)));
    is (-3, 0, false, b.nextMove (at (1, 2, 2, 103, 3, 3)));
    // A hit while backing off ends the backing off.
    b.nextMove (hit (at (1, 2, 2, 100, 3, 3)));
    is (5, 0, false, b.nextMove (hit (at (1, 2, 2, 100, 3, 3))));
  }

  @Test
  public void wallBouncerShooterFiresOnTheFirstMoveAfterATurn () {
    // A straight run at 270 fires only on its first move. At 275 it is still turning back by -5
    // without firing. On reaching 270 again the first move fires once more, and a hit makes it
    // back off at -0.03.
    WallBouncerShooter b = new WallBouncerShooter ();
    is (0, 0.1, true, b.nextMove (at (1, 2, 2, 270, 3, 3)));
    is (0, 0.1, false, b.nextMove (at (1, 2, 2, 270, 3, 3)));
    is (-5, 0, false, b.nextMove (at (1, 2, 2, 275, 3, 3)));
    is (0, 0.1, true, b.nextMove (at (1, 2, 2, 270, 3, 3)));
    is (0, -0.03, false, b.nextMove (hit (at (1, 2, 2, 270, 3, 3))));
  }

  @Test
  public void wimpHidesBehindWallsAndFleesInTheOpen () {
    Wimp w = new Wimp ();
    // Robot 1 at (2,0.5) faces down toward robot 2 at (2,3.5). The wall from (1,2) to (3,2), added
    // after the feedback was built, lies between them and hides robot 1.
    Feedback f = at (1, 2, 0.5, 270, 2, 3.5);
    map.addWall (new Position (1, 2), new Position (3, 2));
    is (-0.5, 0, false, w.nextMove (f));
    // A fresh feedback has no wall, so in the open it flees at 0.1 while turning by -0.01.
    Instructions in = w.nextMove (at (1, 2, 0.5, 270, 2, 3.5));
    assertEquals (-0.01, in.getRotation (), 1e-9);
    assertEquals (0.1, in.getSpeed (), 1e-9);
    is (0, -0.03, false, w.nextMove (hit (at (1, 2, 0.5, 270, 2, 3.5))));
  }

  @Test
  public void seekerRunsOnThenTurnsTowardTheOtherAndFires () {
    Seeker s = new Seeker ();
    // Robot 2 is straight ahead at (3,2). Five moves run at 0.1 without firing, and the sixth
    // fires while still running. Then, at 2.5 it stops and fires, robot 2 below makes it turn -5,
    // and a hit gives 5 at 0.01.
    for (int i=0; i<5; i++) is (0, 0.1, false, s.nextMove (at (1, 1, 2, 0, 3, 2)));
    is (0, 0.1, true, s.nextMove (at (1, 1, 2, 0, 3, 2)));
    is (0, 0, true, s.nextMove (at (1, 2.5, 2, 0, 3, 2)));
    is (-5, 0, false, s.nextMove (at (1, 1, 2, 0, 1, 3)));
    is (5, 0.01, false, s.nextMove (hit (at (1, 1, 2, 0, 1, 3))));
    // With the other robot gone, a fresh Seeker turns by 10 at 0.03.
    map.remove (other);
    is (10, 0.03, false, new Seeker ().nextMove (Arena.feedback (map, self)));
  }

  @Test
  public void sprinklerDrivesToTheCentreThenSpinsFiring () {
    Sprinkler s = new Sprinkler ();
    // It runs at 0.1 for six moves without firing. Facing 10 away from the centre it turns -5. At
    // the centre (2,2) it spins by 5 and fires. A hit makes it creep at 0.01 without firing.
    for (int i=0; i<5; i++) is (0, 0.1, false, s.nextMove (at (1, 1, 2, 0, 3, 3)));
    is (0, 0.1, false, s.nextMove (at (1, 1, 2, 0, 3, 3)));
    is (-5, 0, false, s.nextMove (at (1, 1, 2, 10, 3, 3)));
    is (5, 0, true, s.nextMove (at (1, 2, 2, 0, 3, 3)));
    is (5, 0, true, s.nextMove (at (1, 2, 2, 90, 3, 3)));
    is (5, 0.01, false, s.nextMove (hit (at (1, 2, 2, 90, 3, 3))));
  }

  @Test
  public void sprinkler2FiresItsRocketsAtTheOtherRobotThenBullets () {
    // As robot 1 it aims its rocket at 2, and as robot 2 at 1. The sixth move launches without a
    // bullet.
    for (int n=1; n<=2; n++) {
      Sprinkler2 s = new Sprinkler2 ();
      for (int i=0; i<5; i++) is (0, 0.1, false, s.nextMove (at (n, 2, 2, 270, 3, 3)));
      Instructions in = s.nextMove (at (n, 2, 2, 270, 3, 3));
      assertTrue (in.getFireRocket ());
      assertFalse (in.getFire ());
      assertEquals (3-n, in.getAim ());
    }
    Sprinkler2 s = new Sprinkler2 ();
    Feedback f = at (1, 2, 2, 270, 3, 3);
    // With no rockets left, the same sixth move fires a bullet instead.
    f.selfInfo.nbRockets = 0;
    for (int i=0; i<5; i++) s.nextMove (f);
    Instructions in = s.nextMove (f);
    assertTrue (in.getFire ());
    assertFalse (in.getFireRocket ());
  }
}
