/*
 * Bounces off walls the same way, starting toward 270 degrees, and records each instruction it
 * returns. On a forward move it sets the third flag only when the previous instruction was a turn
 * or there was none.
 */
package ch.jp.robwar;

public class WallBouncerShooter implements RobotBrain {

  private double targetAngle = 270;
  private int recule = 0;
  private Instructions previousInstr;

  public Instructions nextMove (Feedback fb) {
    if (fb.stimuli.hitObstacle) {
      targetAngle += 100;
      if (recule == 0)
	recule = 8;
      else recule = 0;
    }
    if (recule > 0) {
      recule --;
      previousInstr = new Instructions (0, -0.03, false);
      return previousInstr;
    }
    if (targetAngle >= 360) targetAngle -= 360;
    if (targetAngle < 0) targetAngle += 360;
    double newAngle = 360 - fb.selfInfo.orientation + targetAngle;
    // The raw difference can reach 719 (orientation 0, target 359); two subtractions bring that
    // down to -1.
    if (newAngle > 180) newAngle -= 360;
    if (newAngle > 180) newAngle -= 360;
    if (newAngle < -180) newAngle += 360;
    if (Math.abs (newAngle) > 0.1) {
      if (newAngle > 5) newAngle = 5;
      else if (newAngle < -5) newAngle = -5;
      previousInstr = new Instructions (newAngle, 0, false);
      return previousInstr;
    }
    previousInstr = new Instructions (0, 0.1, 
		 ((previousInstr == null) || (previousInstr.getRotation () != 0)));
    return previousInstr;
  }
}
