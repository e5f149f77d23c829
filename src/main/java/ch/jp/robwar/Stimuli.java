package ch.jp.robwar;

import java.io.Serializable;

/**
 * The Stimuli class conveys the events the robot perceived. The Simulator
 * class has authority to modify it and post it on other robot's behalf.
 */

public class Stimuli implements Serializable {
  public boolean hitObstacle;    // a wall is in the way
  public boolean heardShot;
  public boolean heardRocketLaunch;
  public boolean heardImpact;
  public boolean feltImpact;     // if we were in the path of a rocket.
  public int time;

  public Stimuli () {
    hitObstacle = false;
    heardShot = false;
    heardRocketLaunch = false;
    heardImpact = false;
    feltImpact = false;
    time = 0;
  }

  /**
   * Merges another set of events by OR, so a flag already set stays set; time is left unchanged.
   */
  public void mix (Stimuli stim) {
    hitObstacle = (hitObstacle || stim.hitObstacle);
    heardRocketLaunch = (heardRocketLaunch || stim.heardRocketLaunch);
    heardShot = (heardShot || stim.heardShot);
    heardImpact = (heardImpact || stim.heardImpact);
    feltImpact = (feltImpact || stim.feltImpact);
  }
}
