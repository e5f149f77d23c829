/*
 * Map object given by a centre position and a radius; the constructor stores the given position
 * object itself.
 */
package ch.jp.robwar;

import java.io.Serializable;

// Serializable class.
public class CircularMapObject extends MapObject implements Serializable, Cloneable {
	public Position position;

	public double radius;

	public CircularMapObject(Position point, double size) {
	    position = point;
	    radius = size;
	}
}
