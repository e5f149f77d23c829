package ch.jp.robwar;

import java.awt.Panel;

/**
 *  Displays a map of the game<p>
 * The displayer has access to the actual map.
 * MapDisplayer is an abstract class. Derived classes should support
 * a display() function, which refreshes the image of the map.<br>
 * When the MapDisplayer is instanciated, it is associated to a Map object.
 * It can be reassigned a map through assignMap(Map map).
 */

public abstract class MapDisplayer extends Panel {

    protected Map map;
    abstract public void display();

    public MapDisplayer(Map map) {
        // setMap is overridable and runs from this constructor, before a subclass's own field
        // initializers.
        setMap(map);
    }
    
    /**
     * Leaves map null until assignMap is called.
     */
    public MapDisplayer() {
        super();
    }
    
    /** Assign a new map. */
    public final void assignMap(Map map) {
        setMap(map);
    }

    /** Assign a new map. */
    protected void setMap(Map map) {
        this.map = map;
    }
}
