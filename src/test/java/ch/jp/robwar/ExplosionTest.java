/*
 * Checks an Explosion's life: it waits out its delay, grows to its size, shrinks and ends, while
 * its map image follows the radius.
 */
package ch.jp.robwar;

import static org.junit.Assert.*;

import java.awt.Color;
import org.junit.Test;

public class ExplosionTest {

  @Test
  public void waitsGrowsToItsSizeThenShrinksAway () {
    Explosion e = new Explosion (new Position (1, 1), 0.4, Color.red);
    // The first two steps keep it alive at radius 0. It then grows 0.15 a step, capped at 0.4,
    // shrinks 0.15 a step, and the step after 0.1 ends it at 0.
    e.setDelay (2);
    assertTrue (e.step ());
    assertTrue (e.step ());
    assertEquals (0, e.radius, 0);
    double[] radii = { 0.15, 0.3, 0.4, 0.25, 0.1 };
    for (int i=0; i<radii.length; i++) {
      assertTrue (e.step ());
      assertEquals (radii[i], e.radius, 1e-9);
      assertEquals (radii[i], ((CircularMapObject) e.getImage ()).radius, 1e-9);
    }
    assertFalse (e.step ());
    assertEquals (0, e.radius, 0);
  }

  @Test
  public void staysOnTheMapAndEndsAtOnceWithoutASize () {
    // A centre off the map is moved in place to (0,0). The image uses that same Position, and a
    // size of 0 ends on the first step.
    Position p = new Position (-1, -0.5);
    Explosion e = new Explosion (p, 0, Color.red);
    assertEquals (0, p.x, 0);
    assertEquals (0, p.y, 0);
    assertSame (p, ((CircularMapObject) e.getImage ()).position);
    assertFalse (e.step ());
  }
}
