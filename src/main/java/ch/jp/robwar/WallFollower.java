/*
 * Drives forward 0.1 each step, also rotating by 2 while an obstacle is hit.
 */
package ch.jp.robwar;

public class WallFollower implements RobotBrain {
  public Instructions nextMove (Feedback fb) {
    if (fb.stimuli.hitObstacle)
      return new Instructions (2, 0.1, false);
    else return new Instructions (0, 0.1, false);
  }
}
