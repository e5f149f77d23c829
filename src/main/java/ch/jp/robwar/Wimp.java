/*
 * Hides from the other robots. While a wall crosses the line to each of them, it only turns slowly
 * in place. Otherwise it bounces off walls, moving its target heading back 90 degrees on each hit,
 * and drives forward with a slight drift.
 */
package ch.jp.robwar;

import java.util.Vector;

public class Wimp implements RobotBrain {

  private double targetAngle = 270;
  private int recule = 0;
  private Instructions previousInstr;

  public Instructions nextMove (Feedback fb) {
    // true while a wall lies between this robot and every other robot
    boolean hidden = true;
    Vector robots = fb.map.getRobotList ();
    // With no other robot on the map, hidden stays true, so the robot only turns.
    for (int i=0; i<robots.size (); i++) {
      RobotInfo ri = (RobotInfo) robots.elementAt (i);
      if (ri.robotNumber != fb.selfInfo.robotNumber)
	hidden = hidden &&
	  fb.map.traversesWall (new LinearMapObject (fb.selfInfo.position,
					 ri.position),	0);
    }
    if (hidden) {
      previousInstr = new Instructions (-0.5, 0, false);
      return previousInstr;
    }
    if (fb.stimuli.hitObstacle) {
      targetAngle -= 90;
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
    if (newAngle > 180) newAngle -= 360;
    if (newAngle > 180) newAngle -= 360;
    if (newAngle < -180) newAngle += 360;
    if (Math.abs (newAngle) > 0.1) {
      if (newAngle > 5) newAngle = 5;
      else if (newAngle < -5) newAngle = -5;
      previousInstr = new Instructions (newAngle, 0, false);
      return previousInstr;
    }
    // The third flag is set on about one forward step in ten.
    previousInstr = new Instructions (-0.01, 0.1, (Math.random () > 0.9));
    return previousInstr;
  }
}
