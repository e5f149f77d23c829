/*
 * Checks what a simulator step does with flying objects: bullets and rockets hitting robots, walls
 * and edges, robots destroyed, explosions ending, and events reaching listeners. Each test starts
 * from the Testbed arena with two idle robots and an Ears listener that records event names in
 * heard. Tests needing other brains build their own simulator, and heard is shared with any Ears
 * they add. Objects are put in flight with addEx, steps are run, and then life, explosions and
 * heard are compared.
 */
package ch.jp.robwar;

import static org.junit.Assert.*;

import java.applet.AudioClip;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/**
 * java.applet.AudioClip, which Clip implements, is deprecated for removal. The annotation silences
 * that warning.
 */
@SuppressWarnings ("removal")
public class SimulatorTest {

  private Simulator sim;
  private Contestant one, two;
  private Vector heard = new Vector ();

  /** Notes each event; throws on wall hits when asked to. */
  class Ears implements SimEventListener {
    /**
     * When set, wallHit records the event first and then throws, so the test can check that later
     * listeners still run.
     */
    boolean failOnWall;
    public void explosion () { heard.addElement ("explosion"); }
    public void bigExplosion () { heard.addElement ("big"); }
    public void wallHit () {
      heard.addElement ("wall");
      if (failOnWall) throw new IllegalStateException ("deaf");
    }
  }

  @Before
  public void twoRobots () throws Exception {
    sim = Arena.simulator ();
    one = Arena.add (sim, Arena.idle ());
    two = Arena.add (sim, Arena.idle ());
    sim.addSimEventListener (new Ears ());
  }

  private Vector flying () {
    return sim.map.getExternalList ();
  }

  @Test
  public void aBulletHitCostsLifeAndExplodes () throws Exception {
    // One step carries this bullet into robot 2. The hit takes 33.4 of its 100 life, leaves robot
    // 1 untouched, and yields six explosions and one explosion event.
    sim.map.addEx (new Bullet (new Position (2, 3.2), new Position (0, 0.15)));
    Arena.steps (sim, 1);
    assertEquals (66.6, two.robot.life, 1e-9);
    assertEquals (100, one.robot.life, 0);
    assertTrue (two.resultOfLastAction.stimuli.feltImpact);
    assertEquals (0, Arena.flying (sim, Bullet.class));
    assertEquals (6, sim.explosions.size ());
    assertEquals ("[explosion]", heard.toString ());
  }

  @Test
  public void aDestroyedRobotBurstsAndLeavesTheArena () throws Exception {
    BrainApiTest.Greedy runner = new BrainApiTest.Greedy ();
    runner.speed = 0.1;
    sim = Arena.simulator ();
    one = Arena.add (sim, Arena.idle ());
    two = Arena.add (sim, runner);
    sim.addSimEventListener (new Ears ());
    // With only 30 life the same hit destroys robot 2. The step gives one big event, fifteen
    // explosions, and the robot leaves the map.
    two.robot.life = 30;
    sim.map.addEx (new Bullet (new Position (2, 3.2), new Position (0, 0.15)));
    Arena.steps (sim, 1);
    assertFalse (two.onTheMap);
    assertEquals ("[big]", heard.toString ());
    assertEquals (15, sim.explosions.size ());
    assertEquals (-1, sim.map.robotTouching (two.robot.position, 0, -1));
    // Greedy keeps asking for speed 0.1, yet the destroyed robot stays where it was.
    double x = two.robot.position.x;
    Arena.steps (sim, 5);
    assertEquals (x, two.robot.position.x, 0);
  }

  @Test
  public void bulletsEndAtEdgesAndWalls () throws Exception {
    // One bullet leaves by the bottom edge, one reaches a wall within the step, and one flies on.
    // The two that end each report a wall hit and make one explosion.
    sim.map.addEx (new Bullet (new Position (2, 3.9), new Position (0, 0.15)));
    sim.map.addEx (new Bullet (new Position (1.5, 0.95), new Position (0, 0.1)));
    sim.map.addEx (new Bullet (new Position (3, 2), new Position (0.1, 0)));
    Arena.steps (sim, 1);
    assertEquals ("[wall, wall]", heard.toString ());
    assertEquals (2, sim.explosions.size ());
    assertEquals (1, Arena.flying (sim, Bullet.class));
    // The bullet still flying is shown to each brain as a copy of its own.
    Bullet b = (Bullet) one.mapView.getBulletList ().elementAt (0);
    // The free bullet moved from x 3 by one step of 0.1.
    assertEquals (3.1, b.position.x, 1e-9);
    assertNotSame (b, flying ().elementAt (0));
    assertNotSame (b, two.mapView.getBulletList ().elementAt (0));
  }

  @Test
  public void rocketsSteerOnlyTowardARobotOnTheMap () throws Exception {
    // All three face 0. One targets robot 2, one targets 0, which is no robot, and one targets 3,
    // which is not in the match. Only the first turns, by the full -maxTurn, toward robot 2 below.
    Rocket toTwo = new Rocket (new Position (1, 2), 0, 2);
    Rocket toNobody = new Rocket (new Position (1, 1.6), 0, 0);
    Rocket toStranger = new Rocket (new Position (1, 2.4), 0, 3);
    sim.map.addEx (toTwo);
    sim.map.addEx (toNobody);
    sim.map.addEx (toStranger);
    Arena.steps (sim, 1);
    assertEquals (-Rocket.maxTurn, toTwo.intOrientation, 1e-9);
    assertEquals (0, toNobody.intOrientation, 0);
    assertEquals (0, toStranger.intOrientation, 0);
    // With robot 2 off the map, the rocket's turn stays at -maxTurn.
    two.onTheMap = false;
    Arena.steps (sim, 1);
    assertEquals (-Rocket.maxTurn, toTwo.intOrientation, 1e-9);
  }

  @Test
  public void rocketsHitRobotsAndEndAtWalls () throws Exception {
    // A rocket at robot 2 costs it 33.4 life, like a bullet. The other rocket ends at a wall.
    sim.map.addEx (new Rocket (new Position (2, 3.1), 270, 2));
    sim.map.addEx (new Rocket (new Position (1.5, 1.2), 90, 0));
    Arena.steps (sim, 1);
    assertEquals (66.6, two.robot.life, 1e-9);
    assertEquals (0, Arena.flying (sim, Rocket.class));
    assertTrue (heard.contains ("wall"));
    assertTrue (heard.contains ("explosion"));
  }

  @Test
  public void aBrainsShotsAndRocketEnterTheArena () throws Exception {
    sim = Arena.simulator ();
    BrainApiTest.Greedy shooter = new BrainApiTest.Greedy ();
    shooter.fire = true;
    shooter.rocket = true;
    one = Arena.add (sim, shooter);
    two = Arena.add (sim, Arena.idle ());
    // The launcher waits ten moves after firing, so up to 20 steps are allowed for the rocket to
    // appear. By then exactly one bullet is in flight.
    for (int i=0; i<20 && Arena.flying (sim, Rocket.class) == 0; i++) Arena.steps (sim, 1);
    assertEquals (1, Arena.flying (sim, Bullet.class));
    Rocket r = (Rocket) flying ().elementAt (flying ().size () - 1);
    // Robot 1 faces right; the rocket turns toward robot 2, below it.
    assertEquals (2, r.getTarget ());
    assertTrue (r.intOrientation < 0);
    // One launch leaves the robot with two rockets.
    assertEquals (2, one.robot.getNbRockets ());
  }

  @Test
  public void explosionsEndAndLeaveTheMap () throws Exception {
    sim.map.addEx (new Bullet (new Position (2, 3.9), new Position (0, 0.15)));
    Arena.steps (sim, 1);
    // The explosion's image flies with the other objects until the explosion ends, two steps
    // later, and then it is gone too.
    MapObject img = ((Explosion) sim.explosions.elementAt (0)).getImage ();
    assertTrue (flying ().contains (img));
    Arena.steps (sim, 2);
    assertEquals (0, sim.explosions.size ());
    assertFalse (flying ().contains (img));
  }

  static class Clip implements AudioClip {
    /**
     * Counts plays, so the test can tell that the wall sound played exactly once.
     */
    int plays;
    public void play () { plays++; }
    public void loop () {}
    public void stop () {}
  }

  @Test
  public void aFailingListenerOrClipDoesNotStopTheOthers () throws Exception {
    sim = Arena.simulator ();
    Ears failing = new Ears ();
    failing.failOnWall = true;
    // A null listener, one that throws, and a SimSound without clips all come before the working
    // SimSound. Its wall clip must still play once, and the failing Ears has recorded the wall
    // before throwing.
    sim.addSimEventListener (null);
    sim.addSimEventListener (failing);
    sim.addSimEventListener (new SimSound (null, null, null));
    Clip wall = new Clip ();
    sim.addSimEventListener (new SimSound (new Clip (), new Clip (), wall));
    sim.map.addEx (new Bullet (new Position (2, 3.9), new Position (0, 0.15)));
    Arena.steps (sim, 1);
    assertEquals (1, wall.plays);
    assertEquals ("[wall]", heard.toString ());
  }

  @Test
  public void doneEndsEveryInteractiveBrain () throws Exception {
    final Vector ended = new Vector ();
    // Host is both a brain and an InteractiveRobot. Two of the three contestants are hosts, each
    // must be ended once, and done then clears the contestants.
    class Host implements RobotBrain, InteractiveRobot {
      public Instructions nextMove (Feedback f) { return new Instructions (); }
      public void init () {}
      public void done () { ended.addElement (this); }
    }
    sim = Arena.simulator ();
    Arena.add (sim, new Host ());
    Arena.add (sim, Arena.idle ());
    Arena.add (sim, new Host ());
    sim.done ();
    assertEquals (2, ended.size ());
    assertEquals (0, sim.contestants.size ());
  }
}
