package ch.jp.robwar;

import java.io.Serializable;

/** This is used to describe a line on the map */
public class LinearMapObject extends MapObject implements Serializable, Cloneable
{
    /** The first coordinate */
    public Position from;
    
    /** The second coordinate */
    public Position to;

    /** Constructor */
    public LinearMapObject(Position from,Position to)
    {
        // The endpoints are stored as references, so moving either Position moves the line.
        this.from=from;
        this.to=to;
    }
}
