package ch.jp.robwar;

import java.io.Serializable;
import java.util.Vector;

/**
 *  Track the different objects on the map<p>
 * 
 * Contains two lists of MapObjects:<br>
 * internalList contains the full description of the objects, as well
 * as the image of the robots (RobotImage objects).
 * Note that the image Robot objects are also required when necessary
 * in two other places:<br>
 * the externalList, which adds the bullets;<br>
 * the Feedback information to be transmitted to RobotBrain objects,
 * which shows only the position of the robots.<br>
 * <p>
 * The lists are implemented as Vectors of MapObjects.<br>
 * <p>
 * Also provides several functions for geometrical calculations.<p>
 * Note: the RobotImage instances are instanciated along with the Robot instances.
 * The Robot instances make sure the RobotImage info is in synch with their own...
 */

public class Map implements Serializable, Cloneable {

    /**
     * Walls and RobotImage objects live here. The geometry checks below scan only this list, so
     * nothing kept in externalList is ever tested for collisions by them.
     */
    protected Vector internalList;

    /**
     * Returns the live list, not a copy, so adding or removing through it changes the map
     * directly.
     */
    public Vector getInternalList() {
	return internalList;
    }
    
    public Vector getExternalList() {
	return externalList;
    }
    
    
    public double getWidth() {
	return width;
    }

    public double getHeight() {
	return height;
    }


    /**
     * externalList is already created by its field initializer, so both lists are non-null after
     * construction.
     */
    public Map(double width, double height) {
        internalList = new Vector();
	this.width = width;
	this.height = height;
    }

    protected Vector externalList = new Vector();
    private double width;
    private double height;

    /** Create and add a wall from start to end. */
    public void addWall(Position start, Position end) {
        internalList.addElement(new LinearMapObject(start, end));
    }
    
    /** Add the specified object. */
    public void add(MapObject object) {
        internalList.addElement(object);
    }
    
    /** Remove the specified object. */
    public void remove(MapObject object) {
        internalList.removeElement(object);
    }
    
    /** Add the specifed object to the external list. */
    public void addEx(MapObject object) {
       externalList.addElement(object);
    }
    
    /** Remove the specified object from the external list. */
    public void removeEx(MapObject object) {
        externalList.removeElement(object);
    }
    
    
    /** Remove the specified robot from the map. */
    public void removeRobot(int number) {
        for(int i=0; i<internalList.size(); i++)
            if((internalList.elementAt(i) instanceof RobotImage) &&
                    ((RobotImage)internalList.elementAt(i)).number == number)
                internalList.removeElementAt(i);
    }
    
    /** Returns the angle of the vector in degrees, from straight right, between 0 (included)
     * and 360 (excluded). */
    public double angleTowards(Position a) {
        double deg = Helper.rad2deg(Helper.angleTowards(a));
        if(deg < 0) deg += 360;
        return deg;
    }

    /** Returns the quickest turn in degrees from the current angle to the target angle. */
    public double shortestTurn(double current, double target) {
        return Helper.rad2deg(Helper.shortestTurn(Helper.deg2rad(current), Helper.deg2rad(target)));
    }

    /* ====== Simulation functions ======= */

    /* --Geometrical functions ------------- */
    
    /** Check whether two line segments intersect. */
    public boolean lineSegmentsIntersect(LinearMapObject o1, LinearMapObject o2) {
        // Moves both ends of o1 into a frame with o2.from at the origin. p3 is o2's direction.
        Position p1 = new Position(o1.from.x - o2.from.x, o1.from.y - o2.from.y);
        Position p2 = new Position(o1.to.x - o2.from.x, o1.to.y - o2.from.y);
        Position p3 = new Position(o2.to.x - o2.from.x, o2.to.y - o2.from.y);
        // r1 and r2 are cross products of o2's direction with o1's ends. Their signs tell on which
        // side of o2's line each end lies.
        double r2 = -p3.y*p2.x + p3.x*p2.y;
        double r1 = -p3.y*p1.x + p3.x*p1.y;
        // A product of zero or less means o1's ends lie on opposite sides of o2's line, or one
        // lies on it. Otherwise the segments cannot cross.
        if(r1*r2 <= 0) {
            // Check if r(o1) separates o2
            p1 = new Position(o1.to.x - o1.from.x, o1.to.y - o1.from.y);
            p2 = new Position(o2.from.x - o1.from.x, o2.from.y - o1.from.y);
            p3 = new Position(o2.to.x - o1.from.x, o2.to.y - o1.from.y);
            r2 = -p1.y*p2.x + p1.x*p2.y;
            r1 = -p1.y*p3.x + p1.x*p3.y;
            if(r1*r2 <= 0)
               return true;
            return false;
        }
        return false;
    }

    /** Check whether a line segment touches a cirle.
     * Returns true also when the line segment traverses the circle (i.e.,
     * does not require that one touches the segment's end points).
     * @param o the line segment
     * @param p the center of the circle
     * @param r the radius of the circle
     */
    public boolean lineSegmentTouches(LinearMapObject o, Position p, double r) {
        // Equation:
        //   (o.to.x-o.from.x)*(x-o.from.x)+(o.to.y-o.from.y)*(y-o.from.y)=a
        //   (x-p.x)(x-p.x)+(y-p.y)(y-p.y)=r^2
        //
        // Projections
        Position u = new Position(0, 0), v = new Position(0, 0);
        // u is the segment direction and v is the centre relative to the segment start.
        u.x = o.to.x - o.from.x;
        u.y = o.to.y - o.from.y;
        v.x = p.x - o.from.x;
        v.y = p.y - o.from.y;
        double norm = Math.sqrt(u.x*u.x+u.y*u.y); // Norm of u
        if(norm != 0) {
            // Dividing by the length makes h.x the projection along the segment (0 at from, 1 at
            // to) and h.y the perpendicular offset, both in segment lengths. Multiplying by norm
            // turns them back into distances.
            u.x /= norm; u.y /= norm;
            v.x /= norm; v.y /= norm;
            // The nearest point is from when h.x <= 0, to when h.x > 1, and otherwise the foot of
            // the perpendicular. Example: segment (0,0) to (2,0) with centre (1,1) gives norm 2
            // and h = (0.5, 0.5), so 0.5*2 = 1 is compared with r.
            Position h = new Position(v.x*u.x + v.y*u.y, -v.x*u.y + v.y*u.x);
            // Depending on h, we check the distance between the circle center p and the line
            if(h.x <= 0)
                return (norm*norm*(h.x*h.x+h.y*h.y) <= r*r) ? true : false;
            else if(h.x <= 1)
                return (Math.abs(h.y)*norm <= r) ? true : false;
            else
                return (norm*norm*((h.x-1)*(h.x-1)+h.y*h.y) <= r*r) ? true : false;
        }
        return (v.x*v.x+v.y*v.y <= r*r) ? true : false; // For completeness
    }


    /** Check whether two line segments touch.
     * Returns true also when one of the line segments traverses the other
     * (i.e., does not requires that one touches the other's end point).
     * Also returns true if the line segments intersect.
     * @param o1 Line segment 1
     * @param o2 Line segment 2
     * @param radius the distance below which the line segments should be considered
     * touching (i.e., distance(o1, o2) < radius)
     */
    public boolean lineSegmentsTouch(LinearMapObject o1, LinearMapObject o2, double radius) {
        // An intersection counts as touching whatever the radius.
        if(lineSegmentsIntersect(o1, o2))
            return true;
        // When the segments do not cross, their closest points include an endpoint of one of them,
        // so four endpoint-to-segment tests give the distance check. A radius of zero or less
        // skips these tests.
        if( radius > 0
                && (lineSegmentTouches(o1, o2.from, radius)
                    || lineSegmentTouches(o1, o2.to, radius)
                    || lineSegmentTouches(o2, o1.from, radius)
                    || lineSegmentTouches(o2, o1.to, radius)))
            return true;
        return false;
    }



    /** Check whether a line segment intersects a linear wall of the map. */
    public boolean traversesWall(LinearMapObject o) {
        boolean b = false;
        
        // Every LinearMapObject in internalList counts as a wall. The scan stops at the first hit,
        // and an empty list gives false.
        for(int i=0; (i<internalList.size()) && !b; i++)
            if(internalList.elementAt(i) instanceof LinearMapObject) 
                b = lineSegmentsIntersect((LinearMapObject)internalList.
                    elementAt(i), o) || b;
        return b;
    }

    
    /** A line segment touches a wall of the map. 
     * @param o Line segment to check
     * @param r Distance below which the line segment touches a wall (i.e.,
     * distance from line segment to wall is below r).
     * @return true if the line segment is at a distance from any wall
     * segment that is below r.
     * Note: r > 0.
     */
    public boolean traversesWall(LinearMapObject o, double r) {
        boolean b = false;
        // This is the same scan as above, but with the distance tolerance r.
        for(int i=0; (i<internalList.size()) && !b; i++)
            if(internalList.elementAt(i) instanceof LinearMapObject)
                b = lineSegmentsTouch((LinearMapObject)internalList.
                        elementAt(i), o, r) || b;
        return b;
    }

    
    /** Check whether a circle touches the walls of the map. */
    
    public boolean touchesWall(Position c, double r) {
        // Equation:
        //   (o.to.x-o.from.x)*(x-o.from.x)+(o.to.y-o.from.y)*(y-o.from.y)=a
        //   (x-c.x)(x-c.x)+(y-c.y)(y-c.y)=r^2
        //
        // Projections
        Position u = new Position(0, 0), v = new Position(0, 0);
        boolean b = false;
        
        // This applies the lineSegmentTouches projection to each wall in turn. The loop stops on
        // the first wall touched, so a true result is never overwritten.
        for(int i=0; (i<internalList.size()) && !b; i++)
            if(internalList.elementAt(i) instanceof LinearMapObject) {
                LinearMapObject o = (LinearMapObject)internalList.elementAt(i); 
                u.x = o.to.x - o.from.x;
                u.y = o.to.y - o.from.y;
                v.x = c.x - o.from.x;
                v.y = c.y - o.from.y;
                double norm = Math.sqrt(u.x*u.x+u.y*u.y); // Norm of u
                if(norm != 0) {
                    u.x /= norm; u.y /= norm;
                    v.x /= norm; v.y /= norm;
                    Position h = new Position(v.x*u.x + v.y*u.y, -v.x*u.y + v.y*u.x);
                    // Depending on h, we check the distance between the robot and the line
                    if(h.x <= 0)
                        b = (norm*norm*(h.x*h.x+h.y*h.y) <= r*r) ? true : false;
                    else if(h.x <= 1)
                        b = (Math.abs(h.y)*norm <= r) ? true : false;
                    else
                        b = (norm*norm*((h.x-1)*(h.x-1)+h.y*h.y) <= r*r) ? true : false;
                } else b = (v.x*v.x+v.y*v.y <= r*r) ? true : false; // For completeness    
            }
        return b;
    }

    /** Check whether a circle touches a robot.
     * Returns the Id of a robot touched by the specifed circle or -1. Does not 
     * report if another robot denoted by excludeNumber is touched.
     * @param c the center of the circle
     * @param r the radius of the circle
     * @return the id of the robot touched 
     */
    public int robotTouching(Position c, double r, int excludeNumber) {
        int nb = -1;
        // The first robot in list order within reach wins. Squared distances are compared, so no
        // square root is needed. Example: a robot of radius 0.2 at (1,0) and a circle of r 0.1 at
        // (1.25,0) give 0.0625 <= 0.09, so it is touched.
        for(int i=0; (i<internalList.size()) && nb==-1; i++)
            if(internalList.elementAt(i) instanceof RobotImage) { 
                RobotImage o = (RobotImage)internalList.elementAt(i);
                if(o.number != excludeNumber && ((o.position.x-c.x)*(o.position.x-c.x))+
                        (o.position.y-c.y)*(o.position.y-c.y)<=
                        (o.radius+r)*(o.radius+r))
                    nb = o.number;
            }
        return nb;
    }
    
    /** Check whether a circle touches a wall or a robot.
     * The robot whose number equals ignoreNb is not taken into account.
     * Note: r is used in conjunction with the radius of robots, as well as with
     * the position of walls as bounds indicating they are touched.
     * @param c the center of the circle
     * @param r the radius of the circle
     * @return true if a robot or a wall is touched
     */
    public boolean touchesObstacle(Position c, double r, int ignoreNb) {
        // Equation:
        //   (o.to.x-o.from.x)*(x-o.from.x)+(o.to.y-o.from.y)*(y-o.from.y)=a
        //   (x-c.x)(x-c.x)+(y-c.y)(y-c.y)=r^2
        //
        // Projections
        Position u = new Position(0, 0), v = new Position(0, 0);
        boolean b = false;
        
        // Robots and walls are tested in list order, and the scan ends at the first obstacle.
        // Robot.moveBy passes its own number as ignoreNb, so a robot never collides with itself.
        for(int i=0; (i<internalList.size()) && !b; i++)
            if(internalList.elementAt(i) instanceof RobotImage) {
                RobotImage o = (RobotImage) internalList.elementAt(i);
                // Check with circle centered in other robot
                b = (o.number != ignoreNb && ((o.position.x-c.x)*(o.position.x-c.x))+
                        (o.position.y-c.y)*(o.position.y-c.y)<=
                        (r+o.radius)*(r+o.radius));
            }
            else if(internalList.elementAt(i) instanceof LinearMapObject) {
                LinearMapObject o = (LinearMapObject)internalList.elementAt(i);
                u.x = o.to.x - o.from.x;
                u.y = o.to.y - o.from.y;
                v.x = c.x - o.from.x;
                v.y = c.y - o.from.y;
                double norm = Math.sqrt(u.x*u.x+u.y*u.y); // Norm of u
                if(norm != 0) {
                    u.x /= norm; u.y /= norm;
                    v.x /= norm; v.y /= norm;
                    Position h = new Position(v.x*u.x + v.y*u.y, -v.x*u.y + v.y*u.x);
                    // Depending on h, we check the distance between the robot and the line
                    if(h.x <= 0)
                        b = (norm*norm*(v.x*v.x+v.y*v.y) <= r*r) ? true : false;
                    else if(h.x <= 1)
                        b = (Math.abs(h.y)*norm <= r) ? true : false;
                    else
                        b = (norm*norm*((h.x-1)*(h.x-1)+h.y*h.y) <= r*r) ? true : false;
                } else b = (v.x*v.x+v.y*v.y <= r*r) ? true : false; // For completeness    
            }
        return b;
    }
}
