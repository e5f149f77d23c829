/*
 * Drives to the fixed point (2,2) and then spins there, firing. State 0 turns away from obstacles,
 * drives straight for five steps, then fixes its heading toward the point. State 1 turns by at
 * most 5 degrees per step and then creeps forward. State 2 rotates 5 degrees and fires on every
 * step. A collision in state 1 or 2 restarts at state 0.
 */
package ch.jp.robwar;


public class Sprinkler implements RobotBrain {
	private Position targetPoint = new Position(2,2);
	private double targetAngle = 270;

	private int state;
	private int subState;
	private int myTime;
	private int recule;
	private Instructions previousInstr;

	public Instructions nextMove(Feedback feedback)
	{
		myTime=feedback.stimuli.time;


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
					double tempAngle;
					if(feedback.selfInfo.position.x==targetPoint.x)
						if(feedback.selfInfo.position.y<=targetPoint.y)
							tempAngle=Math.PI*3/2;
						else
							tempAngle=Math.PI/2;
					else
					{
						tempAngle = Math.atan((targetPoint.y - feedback.selfInfo.position.y) / (feedback.selfInfo.position.x - targetPoint.x));
						if(targetPoint.x<feedback.selfInfo.position.x)
							tempAngle=Math.PI+tempAngle;
					}

					// The heading is computed only on leaving state 0, not while moving in state
					// 1.
					targetAngle = tempAngle*180/Math.PI;
					if(targetAngle<0)
						targetAngle+=360;
					if(targetAngle>=360)
						targetAngle-=360;

					state=1;
				}
			}
		}
		if(state==1)
		{
			double rot=targetAngle-feedback.selfInfo.orientation;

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
				// The squared distance is capped at 0.01 before the square root, limiting a step
				// to 0.1. At (2.05,2) the squared distance is 0.0025, giving a step of 0.05.
				double move=(feedback.selfInfo.position.x-targetPoint.x)*(feedback.selfInfo.position.x-targetPoint.x)+(feedback.selfInfo.position.y-targetPoint.y)*(feedback.selfInfo.position.y-targetPoint.y);
				if(move>0.01)
					move=0.01;
				move=Math.sqrt(move);
				// Once within 0.001 of the point, the robot switches to spinning and firing.
				if(move>0.001)
					return new Instructions(0,move,false);
				else
				{
					state=2;
				}
			}
		}
		if(state==2)
		{
			return new Instructions(5,0,true);
		}

		state=0;
		return new Instructions();
	}
}
