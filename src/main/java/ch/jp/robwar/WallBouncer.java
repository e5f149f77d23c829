/*
 * Bounces around the map. Each wall hit turns the target heading by 100 degrees and backs the
 * robot off for 8 steps. It then turns by at most 5 per step until it is within 0.1 degree of the
 * heading, and drives forward.
 */
package ch.jp.robwar;

public class WallBouncer implements RobotBrain {

  private double targetAngle;
  private int recule = 0;

  public Instructions nextMove (Feedback fb) {
    if (fb.stimuli.hitObstacle) {
      targetAngle += 100;
      if (recule == 0)
	recule = 8;
      else recule = 0;
    }
    if (recule > 0) {
      recule --;
      return new Instructions (0, -0.03, false);
    }
    if (targetAngle >= 360) targetAngle -= 360;
    if (targetAngle < 0) targetAngle += 360;
    // For example, orientation 350 and target 10 give 20, which is clamped to a turn of 5.
    double newAngle = 360 - fb.selfInfo.orientation + targetAngle;
    if (newAngle > 180) newAngle -= 360;
    if (newAngle < -180) newAngle += 360;
    if (Math.abs (newAngle) > 0.1) {
      if (newAngle > 5) newAngle = 5;
      else if (newAngle < -5) newAngle = -5;
      return new Instructions (newAngle, 0, false);
    }
    return new Instructions (0, 0.1, false);
  }
}
