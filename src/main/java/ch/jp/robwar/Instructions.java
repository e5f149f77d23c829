package ch.jp.robwar;

import java.io.Serializable;

/** This class contains instructions for a robot for this step. */
public class Instructions implements Serializable, Cloneable
{
    /** The default instructions are: 0 steering, 0 speed, no fire and no rocket. */
    public Instructions()
    {
        rotation=0;
        speed=0;
        fire=false;
        fireRocket=false;
    }
    
    /** Copy constructor. */
    public Instructions(Instructions i)
    {
        rotation=i.rotation;
        speed=i.speed;
        fire=i.fire;
        fireRocket=i.fireRocket;
        aim=i.aim;
    }

    /** Mix two Instructions (the most recent rotation and speed are kept, and fire or fireRocket are on if they're on in one of them. */
    public void mix(Instructions i)
    {
        // Fire flags stay on once either set has them. Rotation and speed always come from i.
        rotation=i.rotation;
        speed=i.speed;
        fire=(fire?true:i.fire);
        // The aim goes with the rocket, so it comes from i only when i fires the first one.
        if(!fireRocket&&i.fireRocket)
            aim=i.aim;
        fireRocket=(fireRocket?true:i.fireRocket);
    }
    
    /** Simple constructor taking rotation and speed (no fire) */
    public Instructions(double rot,double speed)
    {
        rotation=rot;
        this.speed=speed;
        fire=false;
        fireRocket=false;
    }
    
    /** Simple constructor taking rotation and speed, and a flag indicating if the robot should fire */
    public Instructions(double rot,double speed,boolean fire)
    {
        rotation=rot;
        this.speed=speed;
        this.fire=fire;
        fireRocket=false;
    }
    
    /** Constructor setting all the values. */
    public Instructions(double rot,double speed,boolean fire,boolean fireRocket,int aim)
    {
        rotation=rot;
        this.speed=speed;
        this.fire=fire;
        this.fireRocket=fireRocket;
        // aim is set here, in setAim and by copying; the other constructors leave it at 0.
        this.aim=aim;
    }

    /** Fire a rocket at another robot. */
    public void fireRocketAt(int robotNumber)
    {
        fireRocket=true;
        setAim(robotNumber);
    }
    
    public void setSpeed(double speed)
    {
        this.speed=speed;
    }
    
    /**
     * The rotation is in degrees. EtchABrain limits it to 5 either way per step.
     */
    public void setRotation(double deg)
    {
        rotation=deg;
    }

    public void setFire(boolean fire)
    {
        this.fire=fire;
    }
    
    public void setFireRocket(boolean fireRocket)
    {
        this.fireRocket=fireRocket;
    }
    
    public void setAim(int aim)
    {
        this.aim=aim;
    }
    
    public double getSpeed()
    {
        return speed;
    }
    
    public double getRotation()
    {
        return rotation;
    }

    public boolean getFire()
    {
        return fire;
    }
    
    public boolean getFireRocket()
    {
        return fireRocket;
    }
    
    public int getAim()
    {
        return aim;
    }

    /** The degrees the robot wants to turn. */
    private double rotation;

    /** The speed the robot wants to go. */
    private double speed;

    /** True if the robot wants to fire this step. */
    private boolean fire;

    /** True if the robot wants to fire ONE rocket. */
    private boolean fireRocket;

    /** If a rocket is launched, it aims at this robot. */
    private int aim;
}
