package ch.jp.robwar;

import java.io.Serializable;

// Serializable class.
//REM:todo:make that circular object with mass
/**
 *  A bullet.
 */
public class Bullet extends CircularMapObject implements Serializable {

	/**
	 * The displacement by which the bullet is moved at every time step.
	 */
	public Position dPos;

	public Bullet(Position point, Position displacement) {
	    // Bullets get a tiny fixed radius, so they act almost as points.
	    super(point, 0.0001);
	    dPos = displacement;
	}

 	/**
 	 * The copy gets its own cloned position and displacement rather than sharing the original's.
 	 */
 	public Bullet(Bullet b) {
 	    super((Position)b.position.clone(), b.radius);
 	    dPos = (Position)b.dPos.clone();
  	}
}
