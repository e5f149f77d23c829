/*
 * Drives a robot to a fixed point and spins there, using a state number kept between calls. State
 * 0 recovers from walls and works out the heading to the point. State 1 turns toward that heading,
 * then creeps to the point. State 2 rotates on the spot, passing the rocket flags and the chosen
 * opponent. Hitting an obstacle in any state returns to state 0.
 */
package ch.jp.robwar;

import java.util.Vector;

public class Sprinkler2 implements RobotBrain {

  private Position targetPoint = new Position (2,2);
  private double targetAngle = 270;
  private int state, subState, recule = 0;
  private int aimAt = -1;
  private Instructions previousInstr;

  /**
   * Returns the number of the last robot in the map's list that is not this one, or -1 if there is
   * none; in that case nextMove tries again on its next call.
   */
  private int otherRobotNumber (Feedback fb) {
    Vector robots = fb.map.getRobotList();
    int otherPerson = -1;
    for (int i=0; i<robots.size(); i++) {
      RobotInfo ri = (RobotInfo) robots.elementAt (i);
      if (ri.robotNumber != fb.selfInfo.robotNumber) {
	otherPerson = ri.robotNumber;
      }
    }
    return otherPerson;
  }
  
  public Instructions nextMove (Feedback fb) {
    if (aimAt == -1) aimAt = otherRobotNumber (fb);
    // reset from any state
    if ((state != 0) && (fb.stimuli.hitObstacle)) {
      state = subState = 0;
    }
    if (state == 0) { // collision avoidance
      if (fb.stimuli.hitObstacle) {
	subState = 0;
	return new Instructions (5, 0.01, false); // rotate on the spot
      }
      // For five calls after the last collision the robot moves straight ahead by 0.1 before it
      // aims again.
      if (subState < 5) {
	subState ++;
	return new Instructions (0, 0.1, false);
      }
      // figure out which way to turn
      double tAngle;
      if (fb.selfInfo.position.x == targetPoint.x) {
	if (fb.selfInfo.position.y <= targetPoint.y)
          tAngle = Math.PI*3/2;
        else tAngle = Math.PI/2;
      }
      else {
	// Here y counts the other way: a robot at (1,1) aiming at (2,2) gets atan(1/-1) = -45 degrees,
	// stored as 315. The added PI covers points to the robot's left.
	tAngle = Math.atan ((targetPoint.y - fb.selfInfo.position.y) / (fb.selfInfo.position.x - targetPoint.x)); 
	if (targetPoint.x < fb.selfInfo.position.x) tAngle += Math.PI;
      }
      targetAngle = tAngle*180/Math.PI; // convert to degrees
      if (targetAngle < 0) targetAngle += 360;
      if (targetAngle >= 360) targetAngle -= 360;
      state = 1;
    }
    if (state == 1) {
      double newAngle = targetAngle - fb.selfInfo.orientation;
      if (newAngle > 180) newAngle -= 360;
      if (newAngle > 180) newAngle -= 360;
      if (newAngle < -180) newAngle += 360;
      if (newAngle < -5) newAngle = -5;
      if (newAngle > 5) newAngle = 5;
      if (newAngle != 0) {
	return new Instructions (newAngle, 0, false);
      }
      double distance = 
      (fb.selfInfo.position.x-targetPoint.x)*(fb.selfInfo.position.x-targetPoint.x) +
        (fb.selfInfo.position.y-targetPoint.y)*(fb.selfInfo.position.y-targetPoint.y);
      // Capping the squared distance at 0.01 limits each step to 0.1. Once the step would be 0.001
      // or less, the point counts as reached.
      if (distance > 0.01) distance = 0.01;
      distance = Math.sqrt (distance);
      if (distance > 0.001)
      return new Instructions (0, distance, false);
      // target point reached, start spinning and firing
      state = 2;
    }
    if (state == 2) {
      return new Instructions (5, 0, (fb.selfInfo.nbRockets == 0), (fb.selfInfo.nbRockets > 0), aimAt);
    }
    else state = 0;
    return new Instructions ();
  }
}
