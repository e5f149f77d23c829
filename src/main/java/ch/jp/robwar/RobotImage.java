package ch.jp.robwar;

import java.awt.Color;
import java.io.Serializable;

/**
 *  The image of a robot on the map<p>
 * Used to draw the position of a robot
 * Also part of the graphical representation of the robot
 */
public class RobotImage extends CircularMapObject implements Serializable {
    
    /** The orientation in degrees, between 0 (included) and 360 (excluded).
     */
    public double orientation;

    /** The number of the robot (unique Id) */
    public int number; 
    
    public double life; 
    
    public int nbRockets;
    
    public RobotImage(Position p, double o, Color c, int nb) {
        // 0.2 is also the radius Robot sets. Life 100 and 3 rockets match Robot's constructor,
        // which writes them again.
        super(p, 0.2);
        color = c;
        orientation = o;
        number = nb;
        
        life = 100;
        nbRockets = 3;
    }    
    
}
