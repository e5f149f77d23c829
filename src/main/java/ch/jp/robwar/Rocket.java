package ch.jp.robwar;

import java.io.Serializable;

public class Rocket extends LinearMapObject implements Serializable {
    /* The direction is given with an angle, 0 pointing towards increasing x.
     * Rockets are like bullets, but they can turn towards a target robot.
     */
    
    public Position centerPos;
    
    /* The orientation of the rocket, in rad */
    public double intOrientation;
    
    private double speed;
    
    /** The robot it is targetting. */
    private int target; 
    public int getTarget() {
        return (target);
    }
    
    
    private void setAngle(double angle) {
        intOrientation = angle;
        double COS = Math.cos(intOrientation);
        double SIN = Math.sin(intOrientation);
        // Rebuilds the segment around centerPos, with to at toFront ahead and from at toBack
        // behind. y is negated as in Robot.moveBy. Example: angle 0 and centre (1,1) give from
        // (0.9,1) and to (1.1,1).
        to = (Position)centerPos.clone();
        to.x += toFront * COS;
        to.y += -toFront * SIN;
        from = (Position)centerPos.clone();
        from.x += -toBack * COS;
        from.y += -(-toBack * SIN);
    }
    
    
    static double toFront = 0.10,
        toBack = 0.10,
        defaultSpeed = 0.15,
        maxTurn = 0.10; // in rad
    
    public Rocket(Position pt, double orientation, int target) {
        // The ends passed to super are placeholders; setAngle replaces them with clones.
        super(pt, pt);
        // pt is kept, not copied, so move() also shifts the caller's Position.
        centerPos = pt;
        speed = defaultSpeed;
        this.target = target;
        setAngle (Helper.deg2rad(orientation));
    }

    
    public Rocket(Position p, Position q) {
        super(p, q);
        // Construction is refused without a centre and angle, which move and turnTowards need.
        throw new SecurityException("Cannot instanciate a rocket using (Position,Position) "+
                "constructor; use the (Position,angle) constructor "+
                "instead");
    }
    
    /** Make the move... */ 
    public void move() {
        double COS = Math.cos(intOrientation);
        double SIN = Math.sin(intOrientation);
        // Both ends and the centre shift together, so the length stays fixed. At the default
        // speed, each call moves 0.15.
        Position delta = new Position(COS * speed, -SIN * speed);
        from.x += delta.x;
        from.y += delta.y;
        to.x += delta.x;
        to.y += delta.y;
        centerPos.x += delta.x;
        centerPos.y += delta.y;
    }

    /* Calibrate angle towards a position. */ 
    public void turnTowards(Position pos) {
        // Check quadrant to get the angle between 0 and 2 PI
        // rob's orientation is inverted around x
        double angle;
        if(centerPos.x == pos.x) {
            if(centerPos.y <= pos.y) angle = 3*(Math.PI/2);
            else angle = Math.PI/2;
        } else {
            // The y difference is negated for the inverted axis. For a target on the left, PI is
            // added because atan covers only -PI/2 to PI/2.
            angle = Math.atan((pos.y - centerPos.y)/(centerPos.x - pos.x));
            if(pos.x < centerPos.x) angle += Math.PI;
        }
        // Take the shortest way, limited to maxTurn per step
        double delta = (angle-intOrientation);
        // Wraps the difference into [-PI, PI] so the rocket turns the short way.
        if(delta>Math.PI) delta -= (2*Math.PI);
        if(delta<-Math.PI) delta += (2*Math.PI);
        
        // Turns at most 0.10 rad per call, so a needed 0.5 rad turn takes five calls.
        if(delta>maxTurn) delta = maxTurn;
        if(delta<-maxTurn) delta = -maxTurn;
            
        // Set new angle
        setAngle( (intOrientation + delta));
    }
}
