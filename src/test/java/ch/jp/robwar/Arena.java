package ch.jp.robwar;

/** Simulators and feedback for tests, without windows. */
class Arena {

  /** A simulator on the Testbed's arena that draws nothing. */
  static Simulator simulator () {
    Simulator sim = new Simulator (null, new MapDisplayer () { public void display () {} });
    sim.loadMap ();
    return sim;
  }

  /**
   * Adds the brain with an info panel that draws nothing, and gives its thread the time to start
   * waiting, as the Testbed does by showing its window; returns its contestant.
   */
  static Contestant add (Simulator sim, RobotBrain brain) throws InterruptedException {
    sim.addRobot (brain, new InfoDisplayer () { public void display (Contestant c) {} });
    Contestant c = (Contestant) sim.contestants.lastElement ();
    while (c.brain.myThread == null) Thread.sleep (5);
    Thread.sleep (20);
    return c;
  }

  static RobotBrain idle () {
    return new RobotBrain () {
      public Instructions nextMove (Feedback f) { return new Instructions (); }
    };
  }

  /** Runs the steps, leaving the brain threads time to answer in between. */
  static void steps (Simulator sim, int n) throws InterruptedException {
    for (int i=0; i<n; i++) {
      sim.step ();
      Thread.sleep (20);
    }
  }

  /** How many of the objects flying over the arena are of the given type. */
  static int flying (Simulator sim, Class type) {
    int n = 0;
    java.util.Vector v = sim.map.getExternalList ();
    for (int i=0; i<v.size (); i++)
      if (type.isInstance (v.elementAt (i))) n++;
    return n;
  }

  /** What the robot drawn by self is told about the map. */
  static Feedback feedback (Map map, RobotImage self) {
    return new Feedback (new RobotInfo (self), new ReadOnlyMap (map));
  }
}
