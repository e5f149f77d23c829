package ch.jp.robwar;

import java.io.Serializable;

/** Information about the current state of a robot. */
public class RobotInfo implements Serializable {

    public Position position; 
    public double orientation;
    public double radius;
    
    /** The number of the robot (unique Id) */
    public int robotNumber;
    
    public double life;
    public int nbRockets;
    
    public RobotInfo(RobotImage ri) {
        // The position is cloned so the snapshot does not follow later moves of the robot.
        position = (Position)ri.position.clone();
        orientation = ri.orientation;
        radius = ri.radius;
        robotNumber = ri.number;
        life = ri.life;
        nbRockets = ri.nbRockets;
    }
        
    public RobotInfo() {
        position = new Position(0,0);
        orientation = 0;
        radius = 0;
        // -1 marks an info that is not tied to any robot.
        robotNumber = -1;
        life = 100;
        nbRockets = 3;
    }
        
    /* ---Automatic computation functions */
    
    /** Return the orientation in degrees, between 0 and under 360..
     */
    public double getOrientationDeg() {
        return orientation;
    }
    
    /** Return the orientation in radians.
     */
    public double getOrientationRad() {
        return Helper.deg2rad(orientation);
    }
}
