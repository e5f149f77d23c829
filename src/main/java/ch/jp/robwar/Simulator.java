/*
 * Runs a robot battle in a fixed 4 by 4 walled arena, advancing one tick per step(). loadMap must
 * run before addRobot, because robots are added to the map it builds, and clear() discards that
 * map. Each step polls every brain with its previous feedback and applies turns, moves and shots
 * for live robots. It then advances rockets and bullets in the map's external list and turns wall,
 * boundary and robot hits into damage, explosions and listener events. Finally each contestant
 * gets its own copies of the surviving bullets, explosions age, and the display redraws.
 */
package ch.jp.robwar;

import java.applet.Applet;
import java.awt.Color;
import java.util.Vector;


public class Simulator {

    protected Map map;
    protected MapDisplayer displayer;

    /**
     * Robot number n sits at index n-1. Rocket targeting and hit lookups rely on this, and
     * infoDisplayers is paired with it by index.
     */
    protected Vector contestants;
    protected Vector infoDisplayers;

    protected Vector simEventListeners;

    /**
     * Incremented at the start of each step, so the first step is time 1.
     */
    protected int time;

    protected Vector explosions;

    private Profiler profiler=new Profiler();
    private ProfTimer mapTimer=profiler.getTimer("Map display");
    private ProfTimer robotTimer=profiler.getTimer("One robot exec");
    private ProfTimer infoTimer=profiler.getTimer("One info window");
    private ProfTimer stepTimer=profiler.getTimer("Complete step");

    public Simulator(Applet applet,MapDisplayer displayer)
    {
		// clear() runs while contestants is still null, which done() tolerates.
		clear();
		this.displayer=displayer;
    }


    public void loadMap()
    {

		// The outer walls enclose 0..4 on both axes, matching the projectile bounds checks in
		// step().
		map=new Map(4,4);
		map.addWall(new Position(0,0),new Position(4,0));
		map.addWall(new Position(4,0),new Position(4,4));
		map.addWall(new Position(0,4),new Position(4,4));
		map.addWall(new Position(0,0),new Position(0,4));
		map.addWall(new Position(1,1),new Position(2,1));
		map.addWall(new Position(3,3),new Position(2,3));
		displayer.assignMap(map);
    }

    public void clear()
    {
		done();
		map=null;
		contestants=new Vector();
		infoDisplayers=new Vector();
		explosions=new Vector();
		simEventListeners=new Vector();
		time=0;
    }

    public void addRobot(RobotBrain brain,InfoDisplayer displayer)
    {
		Position pos;
		double orientationDeg;
		Color col;
		// The start spot depends on how many robots exist. The first is placed at (2,0.5) facing
		// 0, the second at (2,3.5) facing 180, and every later one at (2.2,2.1) facing 270.
		if (contestants.size()==0)
		{
			pos=new Position(2,0.5);
			orientationDeg=0.0;
			col=Color.green;
		}
		else if(contestants.size()==1)
		{
			pos=new Position(2,3.5);
			orientationDeg=180;
			col=Color.lightGray;
		}
		else
		{
			pos=new Position(2.2,2.1);
			orientationDeg=270;
			col=Color.red;
		}
		// The number size()+1 is read before the contestant is appended, so image and robot get
		// the same 1-based number. The image gets its own clone of the position.
		RobotImage robotImage=new RobotImage((Position)pos.clone(),
											 orientationDeg,
											 col,
											 contestants.size()+1);
		map.add(robotImage);

		contestants.addElement(
			new Contestant(
				new Robot(pos,
						  orientationDeg,
						  col,
						  contestants.size()+1,
						  map,
						  robotImage),
				new AsynchronousBrainInterface(brain),
				new RobotInfo(robotImage),
				map));

		infoDisplayers.addElement(displayer);
		try
		{
			// If init() throws, the exception is printed and the robot stays in the game.
			if(brain instanceof InteractiveRobot){
				((InteractiveRobot)brain).init();
			}
		}
		catch(Exception e)
		{
			System.out.println("Simulator: Robot misbehaved in init() call");
		}
    }


    public void addRobot(RobotBrain brain)
    {
		addRobot(brain,new DefaultInfoDisplayer());
    }


    protected void addHugeExplosion(Position position)
    {
		Explosion e;
		// Adds nine explosions around the destroyed robot's position, staggered by setDelay values
		// from 0 to 5.
		e=new Explosion(position,0.3,Color.red.darker());
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x-0.4,position.y-0.4),0.2,Color.red);
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x-0.4,position.y-0.4),0.1,Color.yellow);
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x+0.3,position.y-0.1),0.2,Color.red);
		e.setDelay(1);
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x+0.3,position.y-0.1),0.1,Color.yellow);
		e.setDelay(1);
		explosions.addElement(e);
		map.addEx(e.getImage());


		e=new Explosion(new Position(position.x+0.1,position.y+0.1),0.12,Color.yellow);
		e.setDelay(2);
		explosions.addElement(e);
		map.addEx(e.getImage());



		e=new Explosion(new Position(position.x+0.3,position.y+0.4),0.2,Color.red);
		e.setDelay(3);
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x+0.3,position.y+0.4),0.1,Color.yellow);
		e.setDelay(3);
		explosions.addElement(e);
		map.addEx(e.getImage());


		e=new Explosion(new Position(position.x-0.2,position.y-0.2),0.15,Color.red.darker());
		e.setDelay(5);
		explosions.addElement(e);
		map.addEx(e.getImage());
    }

    protected void addBigExplosion(Position position)
    {
		Explosion e;
		// Adds six tightly grouped explosions at the impact point, with setDelay values from 0 to
		// 3.
		e=new Explosion(position,0.3,Color.red.darker());
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x-0.01,position.y),0.2,Color.red);
		e.setDelay(1);
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x-0.02,position.y-0.01),0.1,Color.yellow);
		e.setDelay(1);
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x+0.03,position.y+0.01),0.2,Color.red);
		e.setDelay(3);
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x+0.03,position.y+0.01),0.2,Color.yellow);
		e.setDelay(3);
		explosions.addElement(e);
		map.addEx(e.getImage());

		e=new Explosion(new Position(position.x-0.007,position.y-0.004),0.15,Color.yellow);
		e.setDelay(2);
		explosions.addElement(e);
		map.addEx(e.getImage());
    }



    public boolean step()
    {
		time++;

		stepTimer.start();
		for (int i=0; i<contestants.size(); i++)
		{
			Contestant c=(Contestant)contestants.elementAt(i);

			c.resultOfLastAction.stimuli.time=time;



			Instructions ni;
			robotTimer.start();
			// Brains are polled even after their robot dies. Their instructions are then ignored
			// and their feedback is no longer refreshed.
			ni=c.brain.nextMove(c.resultOfLastAction);
			robotTimer.stop();
			if(c.robot.life>0)
			{
				Stimuli s=new Stimuli();
				s.time=time;
				s.mix(c.robot.turnByDeg(ni.getRotation()));
				s.mix(c.robot.moveBy(ni.getSpeed()));
				if(ni.getFire())
				{
					s.heardShot=true;
					// The bullet starts on the robot's rim along its heading. y is subtracted, so
					// 90 degrees points toward smaller y, and orientation 0 gives velocity (0.15,
					// 0).
					double rad=c.robot.getOrientationRad();
					double cos=Math.cos(rad);
					double sin=Math.sin(rad);
					Position npos = (Position) c.robot.position.clone();
					npos.x+=c.robot.radius*cos;
					npos.y-=c.robot.radius*sin;
					map.addEx(new Bullet(npos,
										 new Position(cos*0.15,
													  -sin*0.15)));
				}
				if(ni.getFireRocket())
				{
					s.heardRocketLaunch=true;
					// Rockets start farther out, by Rocket.toBack, and are later steered toward
					// the robot number from getAim().
					c.robot.setNbRockets(c.robot.getNbRockets()-1);
					double rad=c.robot.getOrientationRad();
					double cos=Math.cos(rad);
					double sin=Math.sin(rad);

					Position npos = (Position) c.robot.position.clone();

					npos.x+=(c.robot.radius+Rocket.toBack)*cos;
					npos.y-=(c.robot.radius+Rocket.toBack)*sin;
					map.addEx(new Rocket(npos,c.robot.getOrientationDeg()
										 ,ni.getAim()));
				}
				// The brain sees these fresh stimuli and selfInfo on its next step.
				c.resultOfLastAction.stimuli=s;
				c.resultOfLastAction.selfInfo=new RobotInfo(c.robot.mapImage);
			}
			infoTimer.start();
			((InfoDisplayer)infoDisplayers.elementAt(i)).display(c);
			infoTimer.stop();
		}


		Vector bulletLists=new Vector();
		for (int i=0; i<contestants.size(); i++)
			bulletLists.addElement(new Vector());

		// Elements are removed during this loop, so each removal is followed by i-- to keep the
		// index on the next element.
		for (int i=0; i<map.getExternalList().size(); i++)
		{
			MapObject e=(MapObject)map.getExternalList().elementAt(i);

			if(e instanceof Rocket)
			{
				Rocket rocket=(Rocket)e;
				Contestant c2=null;
				try
				{
					// Targets are 1-based robot numbers. An index out of range leaves c2 null, and
					// the rocket is not steered.
					c2=(Contestant)contestants.elementAt
						(rocket.getTarget()-1);
				}
				catch(ArrayIndexOutOfBoundsException ex){} // target is not a known contestant
				if(c2!=null&&c2.robot!=null&&c2.onTheMap)
					rocket.turnTowards(c2.robot.position);

				rocket.move();


				// Leaving the 0..4 arena or crossing a wall destroys the rocket with a small
				// explosion and a wall-hit event.
				if(rocket.to.x<0||rocket.to.y<0||rocket.to.x
				   >=4||rocket.to.y>=4||map
				   .traversesWall(rocket))
				{
					map.getExternalList().removeElementAt(i);
					Explosion ex=new Explosion(rocket.centerPos
											   ,0.1,Color.red);
					explosions.addElement(ex);
					map.addEx(ex.getImage());
					notifyWallHit();
					i--;
				}
				else
				{

					// Both ends of the rocket are tested. robotTouching returns -1 for no robot,
					// otherwise a 1-based number that is decremented below.
					int robTouched=map.robotTouching(rocket.to,0,-1);
					if(robTouched==-1)
						robTouched=map.robotTouching(rocket.from,0,
													 -1);
					if(robTouched!=-1)
					{
						Robot r=null;
						try
						{
							// Each hit removes 33.4 life and merges the resulting stimuli into the
							// victim's feedback for its next step.
							robTouched--;
							r=((Contestant)contestants
							   .elementAt(robTouched)).robot;
							((Contestant)contestants.elementAt
							 (robTouched)).resultOfLastAction
								.stimuli.mix(r.decLife(33.4));
						}
						catch(ClassCastException ex)
						{
							System.out.println("Map returned an invalid robot number for rocket collision");
							System.out.println(ex);
							System.out.println("Resuming execution.");
						}
						catch(ArrayIndexOutOfBoundsException ex)
						{
							System.out.println("Map returned an out of bounds robot number for rocket collision");
							System.out.println(ex);
							System.out.println("Resuming execution.");
						}

						// If the lookup failed, r stays null and only the impact explosion and an
						// ordinary explosion event occur.
						addBigExplosion(rocket.to);
						// A robot at zero life or below is removed from the map and marked off it,
						// which also stops rockets from steering toward it.
						if(r!=null&&r.life<=0)
						{
							((Contestant)contestants
							 .elementAt(robTouched))
								.onTheMap=false;
							addHugeExplosion(r.position);

							map.removeRobot(r.number);
							notifyBigExplosion();
						}
						else
							notifyExplosion();
						map.getExternalList().removeElementAt(i);
						i--;
						continue;
					}
				}
			}
			else if(e instanceof Bullet)
			{
				Bullet bullet=(Bullet)e;


				// The copy taken before the move lets the wall test cover the whole segment
				// travelled this step, not just the end point.
				CircularMapObject oldbullet=new Bullet(bullet);

				bullet.position.x+=bullet.dPos.x;
				bullet.position.y+=bullet.dPos.y;

				if(bullet.position.x<0||bullet.position.y<0
				   ||bullet.position.x>=4
				   ||bullet.position.y>=4
				   ||map.traversesWall(new LinearMapObject
									   (oldbullet.position,
										bullet.position)))
				{
					map.getExternalList().removeElementAt(i);
					Explosion ex=new Explosion(bullet.position,0.1
											   ,Color.red);
					explosions.addElement(ex);
					map.addEx(ex.getImage());
					notifyWallHit();
					i--;
				}
				else
				{
					// Unlike rockets, bullets are tested for robot contact only at their new
					// position.
					int robTouched=map.robotTouching(bullet.position,
													 0,-1);
					if(robTouched!=-1)
					{
						Robot r=null;
						try
						{
							robTouched--;
							r=((Contestant)contestants
								.elementAt(robTouched))
								.robot;
							((Contestant)contestants.elementAt
								(robTouched))
								.resultOfLastAction.stimuli
								.mix(r.decLife(33.4));
						}
						catch(	ClassCastException ex)
						{
							System.out.println("Map returned an invalid robot number for bullet collision");
							System.out.println(ex);
							System.out.println("Resuming execution.");
						}
						catch(ArrayIndexOutOfBoundsException ex)
						{
							System.out.println("Map returned an out of bounds robot number for bullet collision");
							System.out.println(ex);
							System.out.println("Resuming execution.");
						}


						addBigExplosion(bullet.position);
						if(r!=null&&r.life<=0)
						{
							((Contestant)contestants
							 .elementAt(robTouched))
								.onTheMap=false;
							addHugeExplosion(r.position);
							map.removeRobot(r.number);
							notifyBigExplosion();
						}
						else
							notifyExplosion();
						map.getExternalList().removeElementAt(i);
						i--;
					}
					else
					{
						try
						{
							// Each contestant receives its own copy() of every surviving bullet.
							// If a copy fails, it is printed and the remaining copies of that
							// bullet are skipped.
							for (int j=0; j<contestants.size(); j++)
								((Vector)bulletLists.elementAt(j))
									.addElement(bullet.copy());
						}
						catch(Exception ex)
						{
							System.out.println
								("Unable to clone bullet");
							System.out.println(ex);
						}
					}
				}
			}
		}

		// Bullets that hit something this step are absent from every list.
		for (int i=0; i<contestants.size(); i++)
		{
			((Contestant)contestants.elementAt(i)).mapView
				.setBulletList((Vector)bulletLists.elementAt(i));
		}


		for (int i=0; i<explosions.size(); i++)
		{
			Explosion e=(Explosion)explosions.elementAt(i);
			if(!e.step())
			{
			map.removeEx(e.getImage());
			explosions.removeElementAt(i);
			i--;
			}
		}

		mapTimer.start();
		displayer.display();
		mapTimer.stop();
		stepTimer.stop();
		return false;
    }


    public void addSimEventListener (SimEventListener listener) {
		// Null listeners are ignored.
		if (listener!=null) {
			simEventListeners.addElement(listener);
		}
    }



    /**
     * If a listener throws, the exception is printed with the listener's index and the remaining
     * listeners still run. The other two notifiers behave the same way.
     */
    private void notifyExplosion() {
		for (int i=0; i<simEventListeners.size(); i++) {
			SimEventListener l=(SimEventListener)simEventListeners.elementAt(i);
			try {
				l.explosion();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Simulator: SimEventListener number "+i+
								   " has thrown exception "+e);
			}
		}
    }

    private void notifyBigExplosion() {
		for (int i=0; i<simEventListeners.size(); i++) {
			SimEventListener l=(SimEventListener)simEventListeners.elementAt(i);
			try {
				l.bigExplosion();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Simulator: SimEventListener number "+i+
								   " has thrown exception "+e);
			}
		}
    }

    private void notifyWallHit() {
		for (int i=0; i<simEventListeners.size(); i++) {
			SimEventListener l=(SimEventListener)simEventListeners.elementAt(i);
			try {
				l.wallHit();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Simulator: SimEventListener number "+i+
								   " has thrown exception "+e);
			}
		}
    }



    /**
     * Removes contestants from the front, calling done() on each brain, reached through
     * getBrain(), that is an InteractiveRobot.
     */
    public void done()
    {
		while (contestants!=null && contestants.size()>0)
		{
				RobotBrain b=((Contestant)contestants.firstElement())
					.brain.getBrain();
				if(b instanceof InteractiveRobot)
					((InteractiveRobot)b).done();
				contestants.removeElementAt(0);
		}

    }

}
