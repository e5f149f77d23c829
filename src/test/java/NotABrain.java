/** A class that is no RobotBrain, for the Browse test. */
public class NotABrain {
}
