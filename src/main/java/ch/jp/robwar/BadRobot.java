/*
 * Brain that burns CPU time in a nested loop on each step, then returns one fixed instruction set
 * after hitting an obstacle and another otherwise.
 */
package ch.jp.robwar;

public class BadRobot implements RobotBrain{
    public Instructions nextMove(Feedback robInput) {
        double x = 0;
        int i, j;
        
        // wastes time on purpose
        for (i=0; i<100000; i++) {
            for (j=0; j<100; j++) {
                double next = x + 1;
                x = x*2/1.5;
            }
            x = x / 2;
        }
        if (robInput.stimuli.hitObstacle)
            return (new Instructions(2,0.1,false));
        return (new Instructions(0,0.1,false));
    }
}
