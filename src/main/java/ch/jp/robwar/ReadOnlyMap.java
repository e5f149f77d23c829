package ch.jp.robwar;

import java.io.Serializable;
import java.util.Vector;

/**
 *  A read-only access to the map<p>
 * Provides copies of walls and robots.
 */
 

public class ReadOnlyMap implements Serializable, Cloneable {

    /* ---Information fields------------------------------------ */
    
    /** The original map. */
    private Map myMap;
    
    /** The list of bullets. */ 
    private Vector myBullets;
    
    
    /* ---Constructors ------------------------------------------- */
    
    /** Create a read-only map from an existing map. */
    public ReadOnlyMap(Map map) throws NullPointerException {
        // Checked here so that a null map fails at construction rather than on the first query.
        if(map == null)
            throw new NullPointerException("Impossible to build a read-only" +
                    " view for a null map");
        this.myMap = map;
    }
    
    /* ---Setting the different objects ------------------------- */

    /** Set the list of bullets. */
    public void setBulletList(Vector bulletList) {
        // The vector is kept as given, not copied.
        this.myBullets = bulletList;
    }
    
    /* ---Accessing the different objects ----------------------- */
    
    /** Returns a list of all bullets. */
    public Vector getBulletList() {
        // Returns the same vector passed to setBulletList, or null if none was set.
        return this.myBullets;
    }
    
    
    /** Returns a list of all linear objects (i.e., walls). */
    public Vector getWallList() {
        // Each wall is copied so a brain cannot move the map's walls. Any LinearMapObject in the
        // internal list is included. A copy that fails is logged and left out, and the rest are
        // still returned.
        Vector l = new Vector();
        Vector i = myMap.getInternalList();
        for(int j=0; j < i.size(); j++)
            if(i.elementAt(j) instanceof LinearMapObject) {
                try {
                    l.addElement(((LinearMapObject) i.elementAt(j)).copy());
                } catch(CloneNotSupportedException e) {
                    System.out.println("ReadOnlyMap: Unable to duplicate walls");
                    System.out.println(e);
                }
            }
        return l;
    }
    
    /** Returns a list of robots on the map.
     */
    public Vector getRobotList() {
        // Each robot becomes a RobotInfo snapshot with its own cloned position. Later moves of the
        // robot do not show in this list, and edits to the list do not reach the map.
        Vector l = new Vector();
        Vector i = myMap.getInternalList();
        for(int j=0; j < i.size(); j++)
            if(i.elementAt(j) instanceof RobotImage) {
                RobotImage a = (RobotImage)i.elementAt(j);
                l.addElement(new RobotInfo(a));
            }
        return l;
    }
    
    
    /** Returns the width of the map. */
    public double getWidth() {
        return myMap.getWidth();
    }
    
    /** Returns the height of the map. */
    public double getHeight() {
        return myMap.getHeight();
    }
    
    
    
    /* ---Checking whether two objects touch or intersect -------- */
    
    /** Returns true if line segments o1 and o2 intersect. */
    public boolean lineSegmentsIntersect(LinearMapObject o1, LinearMapObject o2) {
        // The queries below delegate to the live map, so they reflect its current walls and robots
        // rather than any earlier snapshot.
        return myMap.lineSegmentsIntersect(o1, o2);
    }
    
    /** Returns true if the line segment o and the circle (camera range)
     *  with center c and radius r touch.
     * Returns true also when the line segment traverses the circle (i.e.,
     * does not require that one touches the segment's end points).
     * @param o the line segment
     * @param c the center of the circle
     * @param r the radius of the circle
     */
    public boolean lineSegmentTouches(LinearMapObject o, Position c, double r) {
        return myMap.lineSegmentTouches(o, c, r);
    }
    
    /** Returns true of line segments o1 and o2 touch.
     * Returns true also when one of the line segments traverses the other
     * (i.e., does not require that one touches the other's end point).
     * Also returns true if the line segments intersect.
     * @param o1 Line segment 1
     * @param o2 Line segment 2
     * @param radius the distance below which the line segments should be considered
     * touching (i.e., distance(o1, o2) < radius)
     */
    public boolean lineSegmentsTouch(LinearMapObject o1, LinearMapObject o2, double radius) {
        return myMap.lineSegmentsTouch(o1, o2, radius);
    }
    
    /** Returns true if the line segment intersects one of the walls. */
    public boolean traversesWall(LinearMapObject o) {
        return myMap.traversesWall(o);
    }

    /** Returns true if the line segment touches a wall (or is within r 
     * of a wall).
     * @param o Line segment to check
     * @param r Distance below which the line segment touches a wall (i.e.,
     * distance from line segment to wall is below r).
     * @return true if the line segment is at a distance from any wall
     * segment that is below r.
     * Note: r > 0.
     */
    public boolean traversesWall(LinearMapObject o, double r) {
        return myMap.traversesWall(o, r);
    }


    
    /** Returns true if the circle touches one of the walls. */
    public boolean touchesWall(Position c, double r) {
        return myMap.touchesWall(c, r);
    }

    /** Returns the Id of a robot touched by the specifed circle. 
     * @param c the center of the circle
     * @param r the radius of the circle
     * @return the id of the robot touched 
     */
    public int robotTouching(Position c, double r, int excludeNumber) {
        // Returns -1 when no robot other than excludeNumber is within reach.
        return myMap.robotTouching(c, r, excludeNumber);
    }
    
    /** Checks whether the circle touches a wall or a robot.
     * Returns true if a robot or a wall is touched.
     * The robot whose number equals ignoreNb is not taken into account.
     * @param c the center of the circle
     * @param r the radius of the circle
     * @return true if a robot or a wall is touched
     */
    public boolean touchesObstacle(Position c, double r, int ignoreNb) {
        return myMap.touchesObstacle(c, r, ignoreNb);
    }
    
    
    
    /* ---Geometric functions ------------------------------------ */
    
    /** Return the angle corresponding to the position
     * from the current robot, in degrees (between 0 and under 360).
     */
    public double angleTowards(Position a) {
        return myMap.angleTowards(a);
    }
    
    /** Return the quickest way to make the robot turn
     * towards the specified angle, taking into account the
     * current angle. The angles are in degrees, between 0 (included)
     * and 360 (excluded).
     */
    public double shortestTurn(double current, double target) {
        return myMap.shortestTurn(current, target);
    }

}
