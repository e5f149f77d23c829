/*
 * Chases another robot. On each call it targets the last robot in the map's list whose number
 * differs from its own, then runs two states. State 0 turns away from obstacles and then drives
 * straight for five steps. State 1 turns toward the target by at most 5 degrees a step and
 * advances while firing.
 */
package ch.jp.robwar;

import java.util.Vector;


public class Seeker implements RobotBrain {
	private Position targetPoint = new Position(2,2);
	private double targetAngle = 270;

	private int state;
	private int subState;
	private int recule;
	private Instructions previousInstr;

	public Instructions nextMove(Feedback feedback) {
		Vector robList=feedback.map.getRobotList();
		targetPoint=null;
		for(int i=0;i<robList.size();i++)
		{
			RobotInfo robInfo=(RobotInfo)robList.elementAt(i);
			if(robInfo.robotNumber!=feedback.selfInfo.robotNumber)
				targetPoint=robInfo.position;
		}
		// With no other robot on the map it circles, turning 10 and moving 0.03 on each call.
		if(targetPoint==null)
			return new Instructions(10,0.03,false);


		// A collision during the chase drops back to the escape state.
		if(state!=0)
		{
			if(feedback.stimuli.hitObstacle)
			{
				subState=0;
				state=0;
			}
		}
		if(state==0)
		{
			if(feedback.stimuli.hitObstacle)
			{
				subState=0;
				return new Instructions(5,0.01,false);
			}
			else
			{
				if(subState<5)
				{
					subState++;
					return new Instructions(0,0.1,false);
				}
				else
				{
					state=1;
				}
			}
		}
		if(state==1)
		{
			// the target moves, so its direction is recomputed on every step
			double tempAngle;
			if(feedback.selfInfo.position.x==targetPoint.x)
				if(feedback.selfInfo.position.y<=targetPoint.y)
					tempAngle=Math.PI*3/2;
				else
					tempAngle=Math.PI/2;
			else
			{
				// The y difference is negated, so y grows downward. For self (1,1) and target
				// (2,2) this gives atan(-1) = -45 degrees, which is normalised below to 315.
				tempAngle = Math.atan((targetPoint.y - feedback.selfInfo.position.y) / (feedback.selfInfo.position.x - targetPoint.x));
				if(targetPoint.x<feedback.selfInfo.position.x)
					tempAngle=Math.PI+tempAngle;
			}

			targetAngle = tempAngle*180/Math.PI;
			if(targetAngle<0)
				targetAngle+=360;
			if(targetAngle>=360)
				targetAngle-=360;

			double rot=targetAngle-feedback.selfInfo.orientation;

			// Wraps the difference into -180..180. For target 10 and orientation 350, rot is -340,
			// becomes 20 and is then clamped to 5.
			if(rot>180)
				rot-=360;
			if(rot>180)
				rot-=360;
			if(rot<-180)
				rot+=360;

			if(rot<-5)rot=-5;
			if(rot>5)rot=5;

			if(rot!=0)
			{
				return new Instructions(rot,0,false);
			}
			else
			{
				double move=Math.sqrt((feedback.selfInfo.position.x-targetPoint.x)
									  *(feedback.selfInfo.position.x-targetPoint.x)
									  +(feedback.selfInfo.position.y-targetPoint.y)
									  *(feedback.selfInfo.position.y-targetPoint.y));
				// The robot advances only once rot is exactly zero. Within 0.8 units it holds
				// still and just fires; farther away it moves at most 0.1 per step.
				if(move<0.8)
				{
					move=0;

				}
				if(move>0.1)
					move=0.1;
				return new Instructions(0,move,true);
			}
		}

		state=0;
		return new Instructions();
	}
}
