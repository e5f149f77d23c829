package ch.jp.robwar;

/**
 * Sits between the backend and a RobotBrain.
 * Passes the feedback to the brain and limits the brain's instructions
 * to what the robot is able to do.<p>
 */
public class BrainInterface {

	/**
	 * The brain whose instructions are checked.
	 */
	protected RobotBrain brain;

    /**
     * Time left till robot can shoot
     */
    protected int timeTilShoot;
    
    /**
     * Time left till robot can fire rockets
     */
    protected int timeTilFireRocket;

  	public BrainInterface(RobotBrain b) {
		brain=b;
		timeTilShoot = 0;
		timeTilFireRocket = 0;
	}

    public RobotBrain getBrain() {
        return brain;
    }

    /**
     * Takes care of the guns' internal timer
     */
    protected void timeTick() {
        if (timeTilShoot>0)
            timeTilShoot--;
        if (timeTilFireRocket>0)
            timeTilFireRocket--;
    }

	   /**
	    * Asks the brain for a move and limits it: rotation to [-8, 8], speed to [-0.06, 0.1], and
	    * shots only after the cooldown. A null move is returned as is.
	    */
	   protected Instructions asynchronousNextMove(Feedback data) {
		double rotation;
		Instructions lastMove = brain.nextMove(data);

		if (lastMove!=null) {

			rotation = lastMove.getRotation();
			// Rotation is first wrapped by one turn, so 365 becomes 5 and is kept. 20 is cut to 8.
			if (rotation>=360)
			    rotation = rotation - 360;
			if (rotation<-360)
			    rotation = rotation + 360;
			if (rotation>8)
			    rotation = 8;
			if (rotation<-8)
			    rotation = -8;
            lastMove.setRotation(rotation);
            
			if (lastMove.getSpeed()>0.1)
			    lastMove.setSpeed(0.1);
			if (lastMove.getSpeed()<-0.06)
			    lastMove.setSpeed(-0.06);

			if (lastMove.getFire()) {
			  // A granted shot starts a 10-tick cooldown, and timeTick lowers it by one per call.
			  if (timeTilShoot>0)
			      lastMove.setFire(false);
              else
			      timeTilShoot = 10;
            }
			if (lastMove.getFireRocket())
			  if (timeTilFireRocket>0)
			      lastMove.setFireRocket(false);
              else if (data.selfInfo.nbRockets>0)
                  timeTilFireRocket = 10;
			  else
                  lastMove.setFireRocket(false);
		}
		return (lastMove);

	}
	
	public Instructions nextMove(Feedback data) {
	    
	    // This is the synchronous path. It ticks the timers, then runs the brain on the calling
	    // thread.
	    timeTick();
		return asynchronousNextMove(data );
	}
}
