package ch.jp.robwar;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 *  A generic object on the map<p>
 * The MapObject class is the root of all the graphical objects
 * that will be displayed on the Map.<br>
 */
public class MapObject implements Serializable, Cloneable {

    public Color color;
    public boolean changed = false;
    public Rectangle lastDisplayed; 
    

    /** Create a copy of the object. */
    public MapObject copy() throws CloneNotSupportedException {
        // This is a shallow copy: the clone shares color and lastDisplayed with this object.
        return (MapObject)this.clone();
    }

    
}
