package ch.jp.robwar;

/** A robot that interacts with the user and needs to be set up and cleaned up. */
public interface InteractiveRobot
{
    /** Initialisation of the Robot. */
    public void init();
    
    /** Clean-up of the Robot. */
    public void done();
}
