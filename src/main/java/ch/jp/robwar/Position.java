package ch.jp.robwar;

import java.io.Serializable;

/** A point on the map, or a vector between two points (y points downwards). */
public class Position implements Serializable, Cloneable {

    public double x;

    public double y;

    public Position(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** The copy is a new Position, so moving it leaves this one where it is. */
    public Object clone() {
        return new Position(x, y);
    }
}
