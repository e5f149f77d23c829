/*
 * Checks Map's geometry on a 4 by 4 map with walls along y 0 and from (1,1) to (2,1), robot 1 at
 * (1,3) and robot 2 at (3,3). It covers segment crossing and distance tests, contact with walls
 * and robots, and removing a robot.
 */
package ch.jp.robwar;

import static org.junit.Assert.*;

import java.awt.Color;
import org.junit.Before;
import org.junit.Test;

public class MapTest {

  private Map map;

  private static LinearMapObject seg (double x1, double y1, double x2, double y2) {
    return new LinearMapObject (new Position (x1, y1), new Position (x2, y2));
  }

  @Before
  public void arena () {
    map = new Map (4, 4);
    map.addWall (new Position (0, 0), new Position (4, 0));
    map.addWall (new Position (1, 1), new Position (2, 1));
    map.add (new RobotImage (new Position (1, 3), 0, Color.green, 1));
    map.add (new RobotImage (new Position (3, 3), 0, Color.gray, 2));
  }

  @Test
  public void segmentsIntersectWhenTheyCrossOrMeet () {
    // Crossing diagonals intersect, and so does a segment whose end lies on the other. Parallel
    // segments do not, nor do (0,0)-(1,1) and (3,0)-(2,1), whose lines meet only at (1.5,1.5),
    // beyond both.
    assertTrue (map.lineSegmentsIntersect (seg (0, 0, 2, 2), seg (0, 2, 2, 0)));
    assertTrue (map.lineSegmentsIntersect (seg (1, 0, 1, 1), seg (0, 1, 2, 1)));
    assertFalse (map.lineSegmentsIntersect (seg (0, 0, 2, 0), seg (0, 1, 2, 1)));
    assertFalse (map.lineSegmentsIntersect (seg (0, 0, 1, 1), seg (3, 0, 2, 1)));
  }

  @Test
  public void segmentTouchesACircleNearItsEndsOrAlongIt () {
    LinearMapObject s = seg (0, 0, 2, 0);
    // Beside the segment the distance is the 0.5 to the centre. Past an end it is the distance to
    // that end: (-0.3,0.4) lies 0.5 from (0,0), and (2.3,-0.4) 0.5 from (2,0). So 0.51 and 0.49
    // fall on either side.
    assertTrue (map.lineSegmentTouches (s, new Position (1, 0.5), 0.6));
    assertFalse (map.lineSegmentTouches (s, new Position (1, 0.5), 0.4));
    assertTrue (map.lineSegmentTouches (s, new Position (-0.3, 0.4), 0.51));
    assertFalse (map.lineSegmentTouches (s, new Position (-0.3, 0.4), 0.49));
    assertTrue (map.lineSegmentTouches (s, new Position (2.3, -0.4), 0.51));
    assertFalse (map.lineSegmentTouches (s, new Position (2.3, -0.4), 0.49));
    // A segment of zero length acts as a point. (1,1.1) is 0.1 from the centre, within 0.2, while
    // (3,3) is far off.
    assertTrue (map.lineSegmentTouches (seg (1, 1.1, 1, 1.1), new Position (1, 1), 0.2));
    assertFalse (map.lineSegmentTouches (seg (3, 3, 3, 3), new Position (1, 1), 0.2));
  }

  @Test
  public void segmentsTouchWithinTheRadius () {
    // The vertical segment ends 0.2 above the other, so it touches within 0.3 but not within 0.1
    // or 0. At radius 0 only a real crossing counts.
    assertTrue (map.lineSegmentsTouch (seg (0, 0, 2, 0), seg (1, 0.2, 1, 1), 0.3));
    assertFalse (map.lineSegmentsTouch (seg (0, 0, 2, 0), seg (1, 0.2, 1, 1), 0.1));
    assertFalse (map.lineSegmentsTouch (seg (0, 0, 2, 0), seg (1, 0.2, 1, 1), 0));
    assertTrue (map.lineSegmentsTouch (seg (0, 0, 2, 0), seg (1, -1, 1, 1), 0));
  }

  @Test
  public void wallsAreCrossedOrTouched () {
    // Without a radius only crossing counts: x 1.5 crosses the wall from (1,1) to (2,1), and x 2.5
    // misses it. With 0.2, x 2.1 passes 0.1 from the wall's end and touches, while a point at
    // (2.5,2.5) is far from both walls.
    assertTrue (map.traversesWall (seg (1.5, 0.5, 1.5, 1.5)));
    assertFalse (map.traversesWall (seg (2.5, 0.5, 2.5, 1.5)));
    assertTrue (map.traversesWall (seg (2.1, 0.5, 2.1, 1.5), 0.2));
    assertFalse (map.traversesWall (seg (2.5, 0.5, 2.5, 1.5), 0.2));
    assertFalse (map.traversesWall (seg (2.5, 2.5, 2.5, 2.5), 0.2));
    // (2.1,1.1) is about 0.14 from the wall's end at (2,1), inside 0.15. (1.5,2) is a whole unit
    // below the wall.
    assertTrue (map.touchesWall (new Position (1.5, 1.1), 0.15));
    assertTrue (map.touchesWall (new Position (2.1, 1.1), 0.15));
    assertFalse (map.touchesWall (new Position (1.5, 2), 0.15));
  }

  @Test
  public void robotsAreTouchedUnlessExcluded () {
    // The last argument is a robot to leave out, or -1 for none. (1.25,3) is 0.25 from robot 1 and
    // counts as touching it within 0.1, and nothing is left once robot 1 is excluded. (2,3), one
    // unit from both robots, touches neither.
    assertEquals (1, map.robotTouching (new Position (1.25, 3), 0.1, -1));
    assertEquals (-1, map.robotTouching (new Position (1.25, 3), 0.1, 1));
    assertEquals (2, map.robotTouching (new Position (3, 3), 0, 1));
    assertEquals (-1, map.robotTouching (new Position (2, 3), 0.1, -1));
  }

  @Test
  public void obstaclesAreRobotsAndWallsButNotTheRobotItself () {
    // The last argument is the robot asking, which is never its own obstacle: at (1.3,3) robot 1
    // blocks robot 2 but not itself. (0.9,0.9) is about 0.14 from the wall's end at (1,1).
    assertTrue (map.touchesObstacle (new Position (1.3, 3), 0.2, 2));
    assertFalse (map.touchesObstacle (new Position (1.3, 3), 0.2, 1));
    assertTrue (map.touchesObstacle (new Position (1.5, 1.15), 0.2, 1));
    assertTrue (map.touchesObstacle (new Position (0.9, 0.9), 0.2, 1));
    assertFalse (map.touchesObstacle (new Position (2, 2), 0.2, 1));
  }

  @Test
  public void aRemovedRobotIsNoLongerTouched () {
    // Once robot 1 is removed its place is empty, while robot 2 is still found.
    map.removeRobot (1);
    assertEquals (-1, map.robotTouching (new Position (1, 3), 0, -1));
    assertEquals (2, map.robotTouching (new Position (3, 3), 0, -1));
  }
}
