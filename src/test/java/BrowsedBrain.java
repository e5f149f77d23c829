import ch.jp.robwar.Instructions;
import ch.jp.robwar.Feedback;
import ch.jp.robwar.RobotBrain;

/** A brain of the user's own, in the default package, for the Browse test. */
public class BrowsedBrain implements RobotBrain {
  public Instructions nextMove (Feedback f) { return new Instructions (); }
}
