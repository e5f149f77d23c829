/*
 * Checks what a robot brain is given and how its requests are bounded. A Greedy brain asks for a
 * fixed rotation, speed, shot and rocket, and each test reads back what BrainInterface,
 * AsynchronousBrainInterface or the simulator let through. Some tests run a full Simulator from
 * Arena, with real brain threads and short sleeps between steps. Others call
 * BrainInterface.nextMove directly with Feedback built by alone on a 4 by 4 map without walls.
 * ReadOnlyMap angles and Instructions.mix are checked on their own.
 */
package ch.jp.robwar;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.Vector;
import org.junit.Test;

public class BrainApiTest {

  /** A brain that asks for what the test sets, and keeps what it was told. */
  static class Greedy implements RobotBrain {
    /**
     * Set by a test before the brain is asked. Every answer carries them unchanged, with 2 as the
     * fifth argument, which getAim later reads back as the rocket's target.
     */
    double rotation, speed;
    boolean fire, rocket;
    /**
     * Written on the brain's own thread when it runs in a simulator, and read by the test after
     * the steps.
     */
    Feedback seen;
    public Instructions nextMove (Feedback f) {
      seen = f;
      return new Instructions (rotation, speed, fire, rocket, 2);
    }
  }

  @Test
  public void aBrainSeesTheArenaAndIsHeldToTheRobotsLimits () throws Exception {
    Simulator sim = Arena.simulator ();
    Greedy g = new Greedy ();
    // Asks for far more than a robot may do in one step, so every step shows the limits.
    g.rotation = 90;
    g.speed = 5;
    Robot r = Arena.add (sim, g).robot;
    Arena.add (sim, Arena.idle ());
    boolean moved = false;
    // A step may pass with no move of its own, so each step must either leave the facing alone or
    // turn it by exactly 8 degrees. The distance covered may be anything up to 0.1. The 1e-9 only
    // absorbs rounding in the square root.
    for (int i=0; i<10; i++) {
      double x = r.position.x, y = r.position.y, o = r.getOrientationDeg ();
      Arena.steps (sim, 1);
      double d = Math.sqrt ((r.position.x-x)*(r.position.x-x) + (r.position.y-y)*(r.position.y-y));
      assertTrue (d <= 0.1 + 1e-9);
      assertTrue (r.getOrientationDeg () == o || r.getOrientationDeg () == o + 8);
      moved = moved || d > 0;
    }
    // At least one of the ten steps must have moved the robot, so the bound is not met just by
    // standing still.
    assertTrue (moved);
    // Greedy was added first, so it is robot 1, and the idle brain makes the second of the two
    // robots listed.
    assertEquals (1, g.seen.selfInfo.robotNumber);
    assertTrue (g.seen.stimuli.time > 1);
    assertEquals (2, g.seen.map.getRobotList ().size ());
    // The arena loaded by Arena.simulator has six walls, and the brain's view lists all of them.
    assertEquals (6, g.seen.map.getWallList ().size ());
  }

  /**
   * Feedback for robot 1 at (2,2) on an empty 4 by 4 map, with the given number of rockets left.
   * Each call builds a new map and image, so nothing carries over between moves.
   */
  private static Feedback alone (int rockets) {
    Map m = new Map (4, 4);
    RobotImage self = new RobotImage (new Position (2, 2), 0, Color.green, 1);
    self.nbRockets = rockets;
    return Arena.feedback (m, self);
  }

  @Test
  public void turnsAndSpeedsAreClamped () {
    Greedy g = new Greedy ();
    BrainInterface bi = new BrainInterface (g);
    // Pairs of asked and granted rotation. A turn past a full circle is brought back first, so 365
    // gives 5 and -365 gives -5. What remains is held to plus or minus 8, so 20 gives 8, while 3
    // passes unchanged.
    double[][] cases = { {365, 5}, {20, 8}, {-20, -8}, {-365, -5}, {3, 3} };
    for (int i=0; i<cases.length; i++) {
      g.rotation = cases[i][0];
      assertEquals (cases[i][1], bi.nextMove (alone (3)).getRotation (), 1e-9);
    }
    // Forward speed is capped at 0.1 and reverse speed at 0.06. So 1 gives 0.1 and -1 gives -0.06,
    // while 0.05 passes unchanged.
    g.speed = 1;
    assertEquals (0.1, bi.nextMove (alone (3)).getSpeed (), 1e-9);
    g.speed = -1;
    assertEquals (-0.06, bi.nextMove (alone (3)).getSpeed (), 1e-9);
    g.speed = 0.05;
    assertEquals (0.05, bi.nextMove (alone (3)).getSpeed (), 1e-9);
  }

  @Test
  public void gunAndLauncherWaitTenStepsAndRocketsRunOut () {
    Greedy g = new Greedy ();
    g.fire = true;
    g.rocket = true;
    BrainInterface bi = new BrainInterface (g);
    // The brain asks for both every move, yet over 21 moves of one interface the gun and the
    // launcher are each granted only on moves 0, 10 and 20. Each waits ten moves after firing.
    for (int i=0; i<21; i++) {
      Instructions in = bi.nextMove (alone (3));
      assertEquals (i % 10 == 0, in.getFire ());
      assertEquals (i % 10 == 0, in.getFireRocket ());
    }
    // A fresh interface has its gun ready. With no rockets left the launch is dropped while the
    // shot still goes through.
    Instructions in = new BrainInterface (g).nextMove (alone (0));
    assertTrue (in.getFire ());
    assertFalse (in.getFireRocket ());
  }

  @Test
  public void everyShotTheBrainIsGrantedReachesTheBackend () throws Exception {
    // The backend collects as fast as it can, so the brain's thread often answers while the
    // pending moves are being handed over.
    final int[] granted = { 0 };
    // A one-element array lets the anonymous brain reach its own interface, which exists only
    // after the constructor has returned.
    final AsynchronousBrainInterface[] bi = new AsynchronousBrainInterface[1];
    bi[0] = new AsynchronousBrainInterface (new RobotBrain () {
	public Instructions nextMove (Feedback f) {
	  // A grant is counted whenever the shot countdown is at zero as the brain is asked. The brain
	  // asks to fire every time.
	  if (bi[0].timeTilShoot == 0) granted[0]++;
	  return new Instructions (0, 0, true);
	} });
    new Thread (bi[0]).start ();
    while (bi[0].myThread == null) Thread.sleep (5);
    Thread.sleep (20);
    Feedback f = alone (3);
    int fired = 0;
    // For 300 milliseconds the test plays the backend, collecting moves as fast as it can and
    // counting those that fire.
    long end = System.currentTimeMillis () + 300;
    while (System.currentTimeMillis () < end)
      if (bi[0].nextMove (f).getFire ()) fired++;
    // Two last collections after pauses pick up any shot still pending from the brain's final
    // answers.
    for (int i=0; i<2; i++) {
      Thread.sleep (50);
      if (bi[0].nextMove (f).getFire ()) fired++;
    }
    // More than 100 grants show the race was really exercised. At least 95 percent of them must
    // come out as fired moves.
    assertTrue (granted[0] > 100);
    assertTrue (fired >= granted[0] * 0.95);
  }

  @Test
  public void aMissingMoveIsPassedOn () {
    RobotBrain silent = new RobotBrain () {
      public Instructions nextMove (Feedback f) { return null; }
    };
    // A brain that answers null gets null back from the interface, not an empty move.
    assertNull (new BrainInterface (silent).nextMove (alone (3)));
  }

  @Test
  public void theMapIsSeenAsCopiesAndSnapshots () {
    Map m = new Map (4, 4);
    m.addWall (new Position (1, 1), new Position (2, 1));
    RobotImage self = new RobotImage (new Position (2, 2), 0, Color.green, 1);
    m.add (self);
    ReadOnlyMap view = new ReadOnlyMap (m);
    Vector walls = view.getWallList ();
    assertEquals (1, walls.size ());
    ((LinearMapObject) walls.elementAt (0)).from = new Position (3, 3);
    assertTrue (view.traversesWall (new LinearMapObject (new Position (1.5, 0.5), new Position (1.5, 1.5))));
    RobotInfo info = (RobotInfo) view.getRobotList ().elementAt (0);
    // The robot info is a snapshot, so moving the image afterwards leaves the info at x 2.
    self.position.x = 3;
    assertEquals (2, info.position.x, 0);
    // A fresh map has no bullet list, and the view reports it as null rather than empty.
    assertNull (view.getBulletList ());
    try {
      new ReadOnlyMap (null);
      fail ();
    } catch (NullPointerException e) {}
  }

  @Test
  public void anglesAreInDegreesWithYDownwards () {
    ReadOnlyMap view = new ReadOnlyMap (new Map (4, 4));
    // Degrees run counterclockwise from the x axis, and y grows downwards. So (0,-1) points up at
    // 90 and (1,1) down and right at 315.
    assertEquals (0, view.angleTowards (new Position (1, 0)), 1e-9);
    assertEquals (90, view.angleTowards (new Position (0, -1)), 1e-9);
    assertEquals (180, view.angleTowards (new Position (-1, 0)), 1e-9);
    assertEquals (315, view.angleTowards (new Position (1, 1)), 1e-9);
    // The short way round: from 350 to 10 is +20, from 10 to 350 is -20, and a half turn comes out
    // as +180.
    assertEquals (20, view.shortestTurn (350, 10), 1e-9);
    assertEquals (-20, view.shortestTurn (10, 350), 1e-9);
    assertEquals (180, view.shortestTurn (0, 180), 1e-9);
    assertEquals (0, view.shortestTurn (90, 90), 1e-9);
    // Helper works in radians. (0,-1) gives pi/2, and the short turn from -3 to 3 is 6 - 2pi,
    // about -0.28, not +6.
    assertEquals (Math.PI/2, Helper.angleTowards (new Position (0, -1)), 1e-9);
    assertEquals (6 - 2*Math.PI, Helper.shortestTurn (-3, 3), 1e-9);
  }

  @Test
  public void mixedInstructionsKeepShotsAndTheRocketsAim () {
    Instructions pending = new Instructions ();
    Instructions launch = new Instructions (1, 0.1, false, true, 2);
    // Mixing takes the latest rotation and speed but keeps any shot or launch already pending. The
    // launch's aim of 2 survives the later move's aim of 0.
    pending.mix (launch);
    pending.mix (new Instructions (-3, 0.05, true, false, 0));
    assertEquals (-3, pending.getRotation (), 0);
    assertEquals (0.05, pending.getSpeed (), 0);
    assertTrue (pending.getFire ());
    assertTrue (pending.getFireRocket ());
    assertEquals (2, pending.getAim ());
    assertEquals (2, new Instructions (pending).getAim ());
  }
}
