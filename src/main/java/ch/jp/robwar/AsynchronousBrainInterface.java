package ch.jp.robwar;

/**
 * Runs a RobotBrain in its own thread.
 * Stores the instructions of the brain until the backend comes to pick them up
 * and passes the backend's feedback on to the brain.<p>
 */
public class AsynchronousBrainInterface extends BrainInterface implements Runnable {

	/**
	 * Here, the robot stores the instructions until the backend has come to pick them up.
	 */
	protected Instructions robInstructions = new Instructions();

	/**
	 * When the backend calls nextMove, this is what gets placed here.
	 */
	protected volatile Feedback robInput;

	protected Object worldInterfaceLock = new Object();

	/**
	 * The thread in which the robot runs.
	 */
	protected Thread myThread;

  	/**
  	 * The brain thread is not started here; whoever creates this interface starts it, and run()
  	 * must begin before the first nextMove call.
  	 */
  	public AsynchronousBrainInterface(RobotBrain b) {
		super(b);
	}

	public void run() {

	    // myThread is set only once run() begins. A nextMove call before that reaches resume() on
	    // null, which is caught there as a NullPointerException.
	    myThread = Thread.currentThread();

		try {
			// A SecurityException here is reported but not fatal, and the brain keeps its normal
			// priority.
			myThread.setPriority(Thread.MIN_PRIORITY);

		}
		catch (SecurityException e) {
		    e.printStackTrace();
		    System.out.println("Error: Unable to lower thread priority. The program will run much slower than normal.");

		}

   		//wait until first call of nextMove is performed
 	    try {
 	        // Parks the thread until the first nextMove call resumes it.
 	        myThread.suspend();
 	    }
 	    catch(SecurityException e) {
 	        e.printStackTrace();
		    System.out.println("Fatal: error while waiting on run. Unable to run this robot.");
		    return;
 	    }

		while(true) {
			// wait for backend to call nextMove
 			try {
 	    	    myThread.suspend();
 			}
 			catch(SecurityException e) {
 	    		e.printStackTrace();
		    	System.out.println("Fatal: error while waiting on run. Unable to run this robot.");
		    	return;
 			}

			// mix() adds this result to what is already pending, so moves pile up until the
			// backend collects them.
			Instructions move = super.asynchronousNextMove(robInput);
			synchronized(worldInterfaceLock) {
				robInstructions.mix(move);
			}
		}
	}
  	
	/**
	 * Wakes the brain, ticks the gun timers and hands back whatever the brain produced since the
	 * previous call.
	 */
	public Instructions nextMove(Feedback data) {

	    // The feedback is stored first, so that the woken brain reads this step's.
	    robInput = data;
	    // Wake up the robot so that it processes data.
        try {
    	    myThread.resume();  	    
 		}
		catch(SecurityException e) {
			e.printStackTrace();
		    System.out.println("Fatal: unable to wake up the robot thread.");
		    System.out.println("This robot will be non-functional.");
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		    System.out.println("Error: nextMove called before start().");
		    System.out.println("Please inform the author!");
		}

		super.timeTick();

		// The pending instructions are copied before the buffer is replaced with an empty one.
		Instructions lastMove;
		synchronized(worldInterfaceLock) {
			lastMove = new Instructions(robInstructions);
			robInstructions = new Instructions();
		}
      	return (lastMove);

	}
}
