package ch.jp.robwar;

import java.io.Serializable;

/** This is used to send information about the current state of the robot to the robot's brain. This includes the RobotInfo object which is here, and other information in the `stimuli' object. */

public class Feedback implements Serializable
{
    /** Build a feedback object, but be careful with selfInfo, because its state isn't frozen */
    public Feedback(RobotInfo selfInfo,ReadOnlyMap map)
    {
        // The objects passed in are stored as references, so changes to the robot's state stay
        // visible through this Feedback.
        this.selfInfo=selfInfo;
        this.map=map;
    }

    /** The robot's own state. */
    public RobotInfo selfInfo;

    /** The stimuli of the robot. */
    public Stimuli stimuli = new Stimuli();
    
    /** The radar's information. */
    public ReadOnlyMap map;
}
