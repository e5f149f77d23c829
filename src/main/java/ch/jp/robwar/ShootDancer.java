/*
 * Stands still and fires whenever it heard an impact, turning 5 degrees per step while any bullet
 * is visible. A NullPointerException from the feedback yields default instructions.
 */
package ch.jp.robwar;


public class ShootDancer implements RobotBrain {


    public Instructions nextMove(Feedback feedback)
    {
        try
        {

            feedback.map.getWallList();


            if(feedback.map.getBulletList().size()>0)
                return new Instructions(5,0,feedback.stimuli.heardImpact);


            return new Instructions(0,0,feedback.stimuli.heardImpact);


        }
        catch(NullPointerException e)
        {
            return new Instructions();
        }

    }

}
