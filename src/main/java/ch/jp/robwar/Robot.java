package ch.jp.robwar;

import java.awt.Color;
import java.io.Serializable;

/**
 *  Represents a robot on the map<p>
 * The movements of the robot are defined here after
 * an order is received; through the use of the map, this
 * function will return whether sensors were triggered by the
 * movement of the robot (collision with other robot or with walls).
 */


public class Robot implements Serializable {
        
    /** The color of the robot */
    public Color color;
        
    /** The radius of the robot */
    public double radius;
    
    /** The number of the robot (unique Id) */
    public int number; 
    
    /** The position of the robot */
    public Position position;
        
    /** The image that describes the robot on the map */
    protected RobotImage mapImage;
    
    /** Access to the map, to avoid collisions */
    protected Map map;

        
    /** The orientation in degrees, between 0 (included) and 360 (excluded).
     */
    private double orientation;
    
    /** Create a robot and synchronize its life and rockets with its map image. */
    public Robot(Position p, double o, Color c, int nb, Map map, RobotImage r) {
	position = p;
	// 0.2 matches the radius RobotImage gives its CircularMapObject.
	radius = 0.2;
	color = c;
	orientation = o;
	number = nb;
	this.map = map;
	mapImage = r;
	// Life and rockets are mirrored into the map image, which is what the map and RobotInfo read.
	life = 100;
	mapImage.life = life;
	nbRockets = 3;
	mapImage.nbRockets = nbRockets;
    }
    
    /************* ROBOT LIFE ******************************/
    
    public double life = 100;
    
    /************* ROCKETS *********************************/
    
    public int nbRockets;
    
    public int getNbRockets() {
        // Read from the map image. setNbRockets keeps both values in step, but a direct write to
        // the nbRockets field is not seen here.
        return (mapImage.nbRockets);
    }
    
    public void setNbRockets(int nb) {
        nbRockets = nb;
        mapImage.nbRockets = nb;
    }
    
    /******************************************************/
    
    /** Decrease the life of the robot */
    public Stimuli decLife(double l) {
        life -= l;
        mapImage.life = life;
        // Only the image is clamped at 0; life itself can go negative.
        if(mapImage.life < 0) mapImage.life = 0;
        Stimuli s = new Stimuli();
        s.feltImpact = true;
        s.heardImpact = true;
        return (s);
    }
    
    /** Turn the robot.
     */
    public Stimuli turnByDeg(double angle) {
        orientation += angle;
        // A single correction keeps orientation in [0, 360) only for turns smaller than 360
        // degrees in magnitude.
        if(orientation >= 360) orientation -= 360;
        if(orientation < 0) orientation += 360;
        return (new Stimuli());
    }
    
    public Stimuli turnByRad(double angle) {
        return (turnByDeg(Helper.rad2deg(angle)));
    }
    
    /** Move by the specified distance. */
    public Stimuli moveBy(double delta) {
        Stimuli out = new Stimuli();
        double alpha = (orientation*Math.PI)/180;
        // The move runs in two halves, each checked for obstacles. A blocked half is skipped and
        // sets hitObstacle. Example: at orientation 90 with delta 1, y changes by -0.5 twice,
        // since y decreases as sin grows.
        double deltaX = Math.cos(alpha)/2;
        double deltaY = Math.sin(alpha)/2;
        int maxRepeat = 2;    // Corresponds to a 0.5 interpolation precision
        // Partial moves ...
        for(int i=0; i<maxRepeat; i++) {
            Position p = new Position(position.x + delta*deltaX,
                    position.y - delta*deltaY);
            if( ! map.touchesObstacle(p, radius, number))
                position = p;
            else out.hitObstacle = true;
        }
        // The image is updated and flagged as changed even when no half step succeeded.
        mapImage.position = position;
        mapImage.orientation = orientation;
        mapImage.changed = true;
        return (out);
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
