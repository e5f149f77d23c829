package ch.jp.robwar;

/**
 * Container class holding all the backend resources attached
 * to a contestant.<p>
 */
public class Contestant {

	/**
	 * The robot, forming the robot's body.
	 */
	public Robot robot;

	/**
	 * The brain, where all the fun comes from.
	 */
	public  AsynchronousBrainInterface brain;

	/**
	 * An outside view of the brain
	 * to be used for color queries in this robot's
	 * info panel.
	 */
	public RobotBrain realBrain;

	/**
	 * An interface to the map in which the brain is embedded.
	 * <br>REM :todo:replace with an interface
	 */
	public ReadOnlyMap  mapView;

	/**
	 * The outcome of the last action.
	 * <br>REM :todo:Use the right type of OO encapsulation here.
	 */
 	public Feedback  resultOfLastAction;

 	/**
 	 * False, if brain has been removed.
 	 */
 	public boolean onTheMap;

  	public Contestant(Robot r, AsynchronousBrainInterface a, RobotInfo i, Map  theMap) {
	    robot=r;
	    brain=a;
        (new Thread(brain)).start();
        realBrain = a.getBrain();
        // The brain sees the map only through this read-only view.
        mapView = new ReadOnlyMap(theMap);
        // Starts with feedback built from the robot info, so resultOfLastAction is set from
        // construction on.
        resultOfLastAction = new Feedback(i, mapView);
        onTheMap = true;

    }
}
