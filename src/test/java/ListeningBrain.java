import java.awt.event.MouseAdapter;

/** A brain that listens for mouse events without being an InteractiveRobot. */
public class ListeningBrain extends MouseAdapter implements ch.jp.robwar.RobotBrain {
  public ch.jp.robwar.Instructions nextMove (ch.jp.robwar.Feedback f) { return null; }
}
