package ch.jp.robwar;

/**
 *  The robot brain<p>
 * Used to control the behaviour of a robot.<br>
 * To define the behaviour of a robot, implement this interface.<br>
 * @see ch.jp.robwar.Instructions
 * @see ch.jp.robwar.InteractiveRobot
 */

public interface RobotBrain {
    /**
     * Returns the robot's orders for one step, given its current feedback.
     */
    public abstract Instructions nextMove(Feedback feedback);    
}
