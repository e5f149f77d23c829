/*
 * Runs a robot from a small AWT control window: the player picks speed, steering and firing rules
 * with checkboxes and text fields, and every game step turns those settings into Instructions. The
 * window is built on the first nextMove call, and its widgets are stored in boxes in a fixed order
 * that the index constants read by position. The Save and Load buttons serialize the widget states
 * to a file and restore them by the same positions. The steering target, the step counter and the
 * window persist between steps, and done or closing the window discards the window so the next
 * step rebuilds it with default settings.
 */
package ch.jp.robwar;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class EtchABrain implements RobotBrain, ActionListener, WindowListener, InteractiveRobot
{
    private Frame keyFrame;
    
    /**
     * Each constant is a position in boxes, not a value sent to the robot. Gaps such as 15, 18 and
     * 21 are the positions taken by the Label that follows each text field.
     */
    private static int STOP_SPEED=0;
    private static int HALF_SPEED=1;
    private static int FULL_SPEED=2;
    private static int REV_SPEED=3;
    private static int RND_SPEED=4;
    private static int TO_NOWHERE=5;
    private static int TO_CENTER=6;
    private static int TO_OTHER=7;
    private static int TO_AHEAD=8;
    private static int TO_BEHIND=9;
    private static int TO_RND_PT=10;
    private static int TO_RND=11;
    private static int BULLET_AFTER_ROCKETS=12;
    private static int BULLET_IF_AHEAD_DEG=13;
    private static int BULLET_IF_AHEAD_DEG_VAL=14;
    private static int BULLET_IF_DIST_LESS=16;
    private static int BULLET_IF_DIST_LESS_VAL=17;
    private static int BULLET_IF_DIST_MORE=19;
    private static int BULLET_IF_DIST_MORE_VAL=20;
    private static int ROCKET_IF_AHEAD_DEG=22;
    private static int ROCKET_IF_AHEAD_DEG_VAL=23;
    private static int ROCKET_IF_DIST_LESS=25;
    private static int ROCKET_IF_DIST_LESS_VAL=26;
    private static int ROCKET_IF_DIST_MORE=28;
    private static int ROCKET_IF_DIST_MORE_VAL=29;
    /**
     * Widgets in creation order: 0-4 speed radio buttons, 5-11 turn radio buttons, 12-21 bullet
     * rules, 22-30 rocket rules. Saved files rely on this exact order.
     */
    private Vector boxes;
    
    /** Set when a distance value couldn't be parsed */
    private boolean invalidAheadDistVal=false;
    
    /**
     * A label much wider than the 410-pixel frame cannot share a row in a FlowLayout, so appending
     * this forces each section heading onto its own line.
     */
    private static String SPACER=new String("                                                                                                                                                                                                                      ");
    
    /** Create a remote controled robot */
    public EtchABrain() 
    {
    }
    
        
    public void init()
    {
    }

    /**
     * Setting keyFrame to null makes the next nextMove build a fresh window, with every widget
     * back at its default.
     */
    public void done()
    {
       if (keyFrame!=null)
       {
            keyFrame.dispose();
       }
       keyFrame=null;
    }
    
    /**
     * Kept across steps, so a target set once keeps steering the robot until another rule replaces
     * it or the random-turn rule clears it.
     */
    private Position targetPoint=new Position(2,2);
    
    /**
     * Step counter that schedules the periodic rules: firing checks every 3rd step, random turns
     * every 10th and new random points every 100th.
     */
    private int time=0;
    
    private static String SAVE_STR="Save";
    
    private static String LOAD_STR="Load";
    
    /** The classes that make up a settings file */
    private static final String[] SETTINGS_CLASSES={
        "java.util.Vector",
        "[Ljava.lang.Object;",
        "java.lang.Boolean",
        "java.lang.String",
        "java.lang.Double",
        "java.lang.Number"
    };
    
    /**
     * Exact name match against the short list. Load uses it to refuse any class a settings file is
     * not expected to contain.
     */
    private static boolean isSettingsClass(String name)
    {
        for (int i=0;i<SETTINGS_CLASSES.length;i++)
        {
            if (SETTINGS_CLASSES[i].equals(name))
                return true;
        }
        return false;
    }
    
    private Instructions previousInstr;
    
    
    /** Return the robot number of the other robot because there are only 2 anyway */
    private int otherRobotNumber(Feedback f)
    {
        Vector rl= f.map.getRobotList();
        
        // Stays -1 when the list holds only this robot. With several other robots, the last one in
        // the list wins.
        int n=-1;
        
        for (int i=0;i<rl.size();i++)
        {
            RobotInfo ri=(RobotInfo)rl.elementAt(i);
            n=ri.robotNumber!=f.selfInfo.robotNumber?ri.robotNumber:n;
        }
        
        return n;
    }
    
    // Called by the Save and Load buttons
    public void actionPerformed(ActionEvent e)
    {
        // On Load this empty vector is kept when the dialog is cancelled, so the restore loop then
        // does nothing.
        Vector v=new Vector();
        // SAVE the values
        if (e.getActionCommand().equals(SAVE_STR))
        {
            for (int i=0;i<boxes.size();i++)
            {
                Component c=(Component)boxes.elementAt(i);
                // One entry per widget, in boxes order: Boolean for a checkbox, String for a text
                // field, and Double(0) as a placeholder for a label, so the positions still match
                // on load.
                if (c instanceof Checkbox)
                {
                    v.addElement(new Boolean(((Checkbox)c).getState()));
                } else if (c instanceof TextField)
                {
                    v.addElement( ((TextField)c).getText() );
                } else 
                {
                    v.addElement(new Double(0));
                }
            }
            FileDialog fd=new FileDialog(keyFrame,"Which name for the saved settings?",FileDialog.SAVE);
            fd.show();
            // A null file name means the dialog was cancelled, and nothing is written.
            if (fd.getFile()==null)
                return;
            System.out.println("EtchABrain: Saving to "+fd.getFile());
            FileOutputStream f=null;
            try 
            {
                f=new FileOutputStream(new File(fd.getDirectory(),fd.getFile()));
                ObjectOutputStream os=new ObjectOutputStream(f);
                os.writeObject(v);
                os.flush();
                f.close();
            } catch (IOException err)
            {
                System.out.println("EtchABrain: Unable to save settings ("+err+")");
                System.out.println("(resuming)");
            } finally
            {
                try { if (f!=null) f.close(); } catch (IOException err) {}
            }
        }
        // LOAD THE VALUES
        if (e.getActionCommand().equals(LOAD_STR))
        {
            FileDialog fd=new FileDialog(keyFrame,"Which settings file should I load?",FileDialog.LOAD);
            fd.show();

            FileInputStream f=null;
            try 
            {
                if (fd.getFile()!=null)
                {
                    System.out.println("EtchABrain: Loading from "+fd.getFile());
                    f=new FileInputStream(new File(fd.getDirectory(),fd.getFile()));
                    ObjectInputStream os=new ObjectInputStream(f)
                    {
                        // Each class descriptor in the stream passes through here before it is
                        // loaded. A Vector of Booleans, Strings and Doubles also needs Vector's
                        // Object[] backing array and Double's superclass Number, which is why
                        // those names are on the list.
                        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                        {
                            if (!isSettingsClass(desc.getName()))
                                throw new InvalidClassException(desc.getName(),"not part of a settings file");
                            return super.resolveClass(desc);
                        }
                    };
                    v=(Vector)os.readObject();
                    f.close();
                }
                // Entry i is applied to widget i. Double placeholders are skipped, so labels are
                // never touched. The file must have been saved from the same widget layout.
                for (int i=0;i<v.size();i++)
                {
                    Object o=v.elementAt(i);
                    if (o instanceof Boolean)
                    {
                        Checkbox c=(Checkbox)boxes.elementAt(i);
                        c.setState(((Boolean)o).booleanValue());
                    } else if (o instanceof String)
                    {
                        TextField t=(TextField)boxes.elementAt(i);
                        t.setText((String)o);
                    }
                }
            } catch (FileNotFoundException err)
            {
                System.out.println("EtchABrain: File not found");
            } catch (StreamCorruptedException err)
            {
                System.out.println("EtchABrain: Unable to load because of '"+err+"' error (incompatible file format?)");
            } catch (ClassNotFoundException err)
            {
                System.out.println("EtchABrain: Unable to load because of '"+err+"' error (incompatible file format?)");
            } catch (OptionalDataException err)
            {
                System.out.println("EtchABrain: Unable to load because of '"+err+"' error");
            } catch (IOException err)
            {
                // InvalidClassException thrown by resolveClass is an IOException, so a rejected
                // class is reported here.
                System.out.println("EtchABrain: Unable to load because of '"+err+"' error (invalid path?)");
            } finally
            {
                try { if (f!=null) f.close(); } catch (IOException err) {}
            }
        }
    }
   

    /** This method is called on every step */
    public Instructions nextMove(Feedback f)
    {
        // The window is created lazily here rather than in init, because the title needs the robot
        // number, which only arrives with the first Feedback.
        if (keyFrame==null)
        {
            int n;
            
            // Create all the checkboxes
            CheckboxGroup speedCS=new CheckboxGroup();
            CheckboxGroup turnCS=new CheckboxGroup();
            CheckboxGroup ammoCS=new CheckboxGroup();

            keyFrame=new Frame("Remote for robot "+f.selfInfo.robotNumber);
            keyFrame.setLayout(new FlowLayout(FlowLayout.LEFT));
            boxes=new Vector();

            keyFrame.add(new Label("Move:"+SPACER));
            // The three CheckboxGroups make speed and turn mutually exclusive. The firing
            // checkboxes have no group, so any combination of them can be on.
            boxes.addElement( new Checkbox("Stop ",true,speedCS) );
            boxes.addElement( new Checkbox("Half speed ",false,speedCS) );
            boxes.addElement( new Checkbox("Full speed",false,speedCS) );
            boxes.addElement( new Checkbox("Reverse",false,speedCS) );
            boxes.addElement( new Checkbox("At random",false,speedCS) );
            // n is not reset, so each later loop adds to the frame only the widgets appended since
            // the previous loop.
            for (n=0;n<boxes.size();n++) keyFrame.add((Component)boxes.elementAt(n));
            keyFrame.add(new Label("Turn:"+SPACER));
            boxes.addElement( new Checkbox("Not",false,turnCS) );
            boxes.addElement( new Checkbox("Towards the center",true,turnCS) );
            // A group keeps only one box selected, so this second true start state deselects
            // "Towards the center" and "Towards the other robot" is the default.
            boxes.addElement( new Checkbox("Towards the other robot",true,turnCS) );
            boxes.addElement( new Checkbox("Ahead of the other robot",false,turnCS) );
            boxes.addElement( new Checkbox("Behind the other robot",false,turnCS) );
            boxes.addElement( new Checkbox("Towards random points",false,turnCS) );
            boxes.addElement( new Checkbox("At random",false,turnCS) );
            for (;n<boxes.size();n++) keyFrame.add((Component)boxes.elementAt(n));
            keyFrame.add(new Label("Fire Bullets:"+SPACER));
            boxes.addElement( new Checkbox("Only when out of rockets"+SPACER,false) );
            boxes.addElement( new Checkbox("When the ennemy is less than ",true) );
            // Position 14 (BULLET_IF_AHEAD_DEG_VAL). Each rule is a checkbox, then its value
            // field, then a trailing label.
            boxes.addElement( new TextField("10",4) );
            boxes.addElement( new Label("degrees ahead."));
            boxes.addElement( new Checkbox("When the ennemy is at a distance smaller than",false) );
            boxes.addElement( new TextField("1.0",4) );
            boxes.addElement( new Label("."));
            boxes.addElement( new Checkbox("When the ennemy is at a distance greater than",false) );
            boxes.addElement( new TextField("1.0",4) );
            boxes.addElement( new Label("."));
            for (;n<boxes.size();n++) keyFrame.add((Component)boxes.elementAt(n));
            keyFrame.add(new Label("Fire Rockets:"+SPACER));
            boxes.addElement( new Checkbox("When the ennemy is less than ",false) );
            boxes.addElement( new TextField("10",4) );
            boxes.addElement( new Label("degrees ahead."));
            boxes.addElement( new Checkbox("When the ennemy is at a distance smaller than",false) );
            boxes.addElement( new TextField("1.0",4) );
            boxes.addElement( new Label("."));
            boxes.addElement( new Checkbox("When the ennemy is at a distance greater than",false) );
            boxes.addElement( new TextField("1.0",4) );
            boxes.addElement( new Label("."));
            for (;n<boxes.size();n++) keyFrame.add((Component)boxes.elementAt(n));
            Button b=new Button(SAVE_STR);
            b.addActionListener(this);
            keyFrame.add( b );
            b=new Button(LOAD_STR);
            b.addActionListener(this);
            keyFrame.add( b );
            
            keyFrame.show();
            keyFrame.addWindowListener(this);
            keyFrame.setSize(410,550);
        } // if creating the window for the first time
                
        // These defaults are sent unless a rule below changes them: Stop, or no speed choice,
        // gives speed 0, and no turn gives rotation 0.
        double speed=0;
        double rotation=0;
        boolean fire=false;
        boolean fireRocket=false;
        RobotInfo other=null;
        
        int otherRobotNumber=otherRobotNumber(f);
        // This assumes robot number k sits at list position k-1. With no other robot, otherIndex
        // is -2 and every rule that needs other is skipped.
        int otherIndex=otherRobotNumber-1;
        
        if (otherIndex>=0)
            other=(RobotInfo)f.map.getRobotList().elementAt(otherIndex);

        if (((Checkbox)boxes.elementAt(HALF_SPEED)).getState()) speed=0.05;            
        if (((Checkbox)boxes.elementAt(FULL_SPEED)).getState()) speed=1.0;
        if (((Checkbox)boxes.elementAt(REV_SPEED)).getState()) speed=-1.0;
        // Random speed is uniform in [-0.6, 1.4), so it leans toward forward motion.
        if (((Checkbox)boxes.elementAt(RND_SPEED)).getState()) speed=Math.random()*2-0.6;
        
        // TO_NOWHERE has no branch, so choosing "Not" leaves targetPoint at its last value.
        if (((Checkbox)boxes.elementAt(TO_CENTER)).getState())
             targetPoint=new Position(f.map.getWidth()/2.0,f.map.getHeight()/2.0);
             
        Checkbox ppToOther=(Checkbox)boxes.elementAt(TO_OTHER);
        if (other!=null && ppToOther.getState())
             targetPoint=other.position;
             
        Checkbox ppToAhead=(Checkbox)boxes.elementAt(TO_AHEAD);
        if (other!=null && ppToAhead.getState())
        {
             // Orientation is in degrees with y pointing down, hence -sin. For example,
             // orientation 90 gives the offset (0,-1), one unit above the other robot, and
             // TO_BEHIND subtracts that offset instead.
             double r=other.orientation*Math.PI/180;
             double x=Math.cos(r);
             double y=-Math.sin(r);
             targetPoint=new Position(other.position.x+x,other.position.y+y);
        }
             
        Checkbox ppToBehind=(Checkbox)boxes.elementAt(TO_BEHIND);
        if ( other!=null && ppToBehind.getState() )
        {
             double r=other.orientation*Math.PI/180;
             double x=Math.cos(r);
             double y=-Math.sin(r);
             targetPoint=new Position(other.position.x-x,other.position.y-y);
        }
        // A new random point is drawn only on every 100th step. In between, the previous point is
        // kept, which may still be null after a random turn.
        if (((Checkbox)boxes.elementAt(TO_RND_PT)).getState() && time%100==0 )
             targetPoint=new Position(Math.random()*f.map.getWidth(),Math.random()*f.map.getHeight());
        if (((Checkbox)boxes.elementAt(TO_RND)).getState() && time%10==0)
        {
             // Clearing the target skips the steering block below. The random turn in [-7.5, 7.5)
             // degrees therefore applies only on every 10th step, and the robot goes straight on
             // the other steps.
             targetPoint=null;
             rotation=(Math.random()-0.5)*15;
        }
            
        Checkbox fBAD=(Checkbox)boxes.elementAt(BULLET_IF_AHEAD_DEG);
        if (other!=null && fBAD.getState() && time%3==0)
        {
             // If the text does not parse, deg stays -1, and since an absolute angle is never
             // below -1 the rule cannot fire.
             double deg=-1;
             try {
                   deg=(new Double(((TextField)boxes.elementAt(BULLET_IF_AHEAD_DEG_VAL)).getText())).doubleValue();
             } catch (NumberFormatException err)
             {
             }
             // Compares the robot's heading with the direction to the other robot. For example,
             // the other robot at relative (1,-1) lies at 45°, so a heading of 40° gives a turn of
             // 5°, which is within the default 10.
             if (Math.abs(Helper.rad2deg(Helper.shortestTurn(
                 f.selfInfo.getOrientationRad(),Helper.angleTowards(new Position(
                     other.position.x-f.selfInfo.position.x,other.position.y-f.selfInfo.position.y))
                         )))<=deg)
                 fire=true;
        }
            
        Checkbox fBLT=(Checkbox)boxes.elementAt(BULLET_IF_DIST_LESS);
        if (other!=null && fBLT.getState() && time%3==0)
        {
             double dist=-1;
             try {
                   dist=(new Double(((TextField)boxes.elementAt(BULLET_IF_DIST_LESS_VAL)).getText())).doubleValue();
                   // Squared distance is compared with dist squared to avoid a square root. For
                   // example, dx=3 and dy=4 give 25, which is below 36 for dist 6, so the robot
                   // fires. A negative value acts like its absolute value.
                   if ((other.position.x-f.selfInfo.position.x)*
                       (other.position.x-f.selfInfo.position.x)+
                       (other.position.y-f.selfInfo.position.y)*
                       (other.position.y-f.selfInfo.position.y)<dist*dist)
                          fire=true;
             } catch (NumberFormatException err)
             {
                 // Records the unparseable value and leaves fire unchanged. The flag is not reset
                 // anywhere in this class.
                 invalidAheadDistVal=true;
             }
        }
        Checkbox fBMT=(Checkbox)boxes.elementAt(BULLET_IF_DIST_MORE);
        if (other!=null && fBMT.getState() && time%3==0)
        {
             double dist=-1;
             try {
                   dist=(new Double(((TextField)boxes.elementAt(BULLET_IF_DIST_MORE_VAL)).getText())).doubleValue();
                   if ((other.position.x-f.selfInfo.position.x)*
                       (other.position.x-f.selfInfo.position.x)+
                       (other.position.y-f.selfInfo.position.y)*
                       (other.position.y-f.selfInfo.position.y)>dist*dist)
                          fire=true;
             } catch (NumberFormatException err)
             {
                 invalidAheadDistVal=true;
             }
        }
        // Runs after all bullet rules, so while rockets remain it cancels whatever they set.
        // Bullets are then fired only once nbRockets reaches 0.
        if (((Checkbox)boxes.elementAt(BULLET_AFTER_ROCKETS)).getState()
             && time%3==0 && f.selfInfo.nbRockets>0)
            fire=false;
            
        Checkbox fRAD=(Checkbox)boxes.elementAt(ROCKET_IF_AHEAD_DEG);
        if (other!=null && fRAD.getState() && time%3==0)
        {
             double deg=-1;
             try {
                   deg=(new Double(((TextField)boxes.elementAt(ROCKET_IF_AHEAD_DEG_VAL)).getText())).doubleValue();
             } catch (NumberFormatException err)
             {
             }
             if (Math.abs(Helper.rad2deg(Helper.shortestTurn(
                 f.selfInfo.getOrientationRad(),Helper.angleTowards(new Position(
                     other.position.x-f.selfInfo.position.x,other.position.y-f.selfInfo.position.y))
                         )))<=deg)
                 fireRocket=true;
        }
            
        Checkbox fRLT=(Checkbox)boxes.elementAt(ROCKET_IF_DIST_LESS);
        if (other!=null && fRLT.getState() && time%3==0)
        {
             double dist=-1;
             try {
                   dist=(new Double(((TextField)boxes.elementAt(ROCKET_IF_DIST_LESS_VAL)).getText())).doubleValue();
                   if ((other.position.x-f.selfInfo.position.x)*
                       (other.position.x-f.selfInfo.position.x)+
                       (other.position.y-f.selfInfo.position.y)*
                       (other.position.y-f.selfInfo.position.y)<dist*dist)
                          fireRocket=true;
                   } catch (NumberFormatException err)
             {
                 invalidAheadDistVal=true;
             }
        }
        Checkbox fRMT=(Checkbox)boxes.elementAt(ROCKET_IF_DIST_MORE);
        if (other!=null && fRMT.getState() && time%3==0)
        {
             double dist=-1;
             try {
             
                   dist=(new Double(((TextField)boxes.elementAt(ROCKET_IF_DIST_MORE_VAL)).getText())).doubleValue();
                   if ((other.position.x-f.selfInfo.position.x)*
                       (other.position.x-f.selfInfo.position.x)+
                       (other.position.y-f.selfInfo.position.y)*
                       (other.position.y-f.selfInfo.position.y)>dist*dist)
                          fireRocket=true;
             } catch (NumberFormatException err)
             {
                 invalidAheadDistVal=true;
             }
        }
        
        // Computes the bearing to the target in degrees, counter-clockwise from straight right
        // with y pointing down. For example, from (0,0) to (-1,-1), atan(-1/1) is -45°, and adding
        // 180 gives 135°, up and to the left. Equal x values are handled separately to avoid
        // dividing by zero.
        if (targetPoint!=null)
        {
            double a=0;
            if (f.selfInfo.position.x==targetPoint.x)
            {
                if (f.selfInfo.position.y<=targetPoint.y)
                    a=Math.PI*0.5*3;
                else a=Math.PI*0.5;
            }
            else
            {
                    a=Math.atan((targetPoint.y-f.selfInfo.position.y)/(f.selfInfo.position.x-targetPoint.x));
                if (targetPoint.x<f.selfInfo.position.x) a+=Math.PI;
            }
            double goal=a*180/Math.PI;
            if (goal<0.0) goal+=360;
            if (goal>=360) goal-=360;
            // The difference is wrapped into [-180, 180] so the robot turns the short way. It is
            // then clamped to ±5 degrees, so a 45° error takes nine steps to close.
            rotation=(goal-f.selfInfo.orientation);
            if (rotation>180.0) rotation-=360.0;
            if (rotation>180.0) rotation-=360.0;
            if (rotation<-180.0) rotation+=360.0;
            if (rotation<-5) rotation=-5;
            if (rotation>5) rotation=5;
        }
        
        time++;
        
        // The other robot's number becomes the rocket aim, and it is -1 when no other robot is on
        // the map.
        return new Instructions(rotation,speed,fire,fireRocket,otherRobotNumber);
    }
    
    public void windowClosing(WindowEvent e)
    {
        // Closing the window only discards it. Robot control goes on, and the next step opens a
        // new window with default settings.
        done();
    }
    
    public void  windowOpened(WindowEvent e){}
    public void  windowIconified(WindowEvent e){}
    public void  windowDeiconified(WindowEvent e){}
    public void  windowClosed(WindowEvent e){}
    public void  windowActivated(WindowEvent e){}
    public void  windowDeactivated(WindowEvent e){}
}
