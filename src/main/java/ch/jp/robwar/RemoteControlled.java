package ch.jp.robwar;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/* --Remote controlled robot---------------------------------------- */

/** Robot remote controlled through the keyboard, using a small
 * window that receives the key events.
 * @see ch.jp.robwar.RobotBrain
 * @see ch.jp.robwar.InteractiveRobot
 */
  
public class RemoteControlled implements RobotBrain, KeyListener, WindowListener, InteractiveRobot {

    /** The previous instructions. */
    private Instructions previousInstr;
    
    /** The small window that allows to interact. */
    private Frame keyFrame;
    
    /** Various flags... */
    private boolean forward = false, backwards = false, right = false, left = false,
        shoot = false, shootRocket = false;
        
    /** Returns the number of a robot other than this one, or -1. */
    private int otherRobotNumber(Feedback f) {
        // Keeps the last robot in list order whose number differs from this one. Returns -1 only
        // when this robot is alone on the map.
        Vector tmp = f.map.getRobotList();
        int curNumber = -1;
        for(int i=0; i<tmp.size(); i++) {
            RobotInfo ri = (RobotInfo) tmp.elementAt(i);
            if(ri.robotNumber != f.selfInfo.robotNumber)
            curNumber = ri.robotNumber;
        }
        return curNumber;
    }
        
        
    public void init() {
        System.out.println("RemoteControlled init()");
    }
    
    /** Closes the input window. */
    private void closeKeyWindow() {
        if(keyFrame != null) {
            keyFrame.dispose();
            keyFrame = null;
        }
    }
    
    /** Close the remote if the program is not in interactive
     * mode anymore...
     */
    public void done() {
        System.out.println("RemoteControlled done()");
        closeKeyWindow();
    }
    
    /** Computes the next move from the keys currently pressed. */
    public Instructions nextMove(Feedback f) {
        // The window opens on the first move, once the robot number is known. Closing it sets
        // keyFrame back to null, so the next move opens a new one.
        if(keyFrame == null) {
            keyFrame = new Frame("Remote for robot "+f.selfInfo.robotNumber);
            keyFrame.setLayout(new FlowLayout());
            Label l = new Label("Click on window to control.");
            // Listeners go on both the label and the frame, so key events are seen whichever of
            // them has focus.
            l.addKeyListener(this);
            keyFrame.add(l);
            keyFrame.add(new Label("Arrows to move,"));
            keyFrame.add(new Label("Ctrl = shoot,"));
            keyFrame.add(new Label("Shift = fire rocket"));
            keyFrame.setSize(new Dimension(200, 130));
            keyFrame.show();
            keyFrame.addKeyListener(this);
            keyFrame.addWindowListener(this);
        }
        
        double speed = 0, rotation = 0;
        boolean shoot = false;
        // Opposite keys cancel each other: with both pressed, speed or rotation stays 0.
        if(forward && !backwards) speed = 5;
        else if(backwards & !forward) speed = -5;
        if(left && !right) rotation = 90;
        else if (right && !left) rotation = -90;
        // Shooting follows the key state, so a held key fires on every move.
        shoot = this.shoot;
        boolean fireRocket = this.shootRocket;
        // 0 is sent as the target when no rocket is fired. When firing, the target may be -1 if no
        // other robot exists.
        int rocketTarget = 0;
        if(fireRocket)
            rocketTarget = otherRobotNumber(f);
        return new Instructions(rotation, speed, shoot, fireRocket, rocketTarget);
    }
    
    // KeyListener's interface
    
    /** Called when a key is pressed. */
    public void keyPressed(KeyEvent e) {
        // Flags are set on press and cleared on release, so nextMove sees the keys being held
        // rather than single strokes.
        if(e.getKeyCode() == KeyEvent.VK_UP) { forward = true; return; }
        if(e.getKeyCode() == KeyEvent.VK_DOWN) { backwards = true; return; }
        if(e.getKeyCode() == KeyEvent.VK_LEFT) { left = true; return; }
        if(e.getKeyCode() == KeyEvent.VK_RIGHT) { right = true; return; }
        if(e.getKeyCode() == KeyEvent.VK_CONTROL) { shoot = true; return; }
        if(e.getKeyCode() == KeyEvent.VK_SHIFT) { shootRocket = true; return; }
    }
    
    /** Called when a key is released. */
    public void keyReleased(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_UP) { forward = false; return; }
        if(e.getKeyCode() == KeyEvent.VK_DOWN) { backwards = false; return; }
        if(e.getKeyCode() == KeyEvent.VK_LEFT) { left = false; return; }
        if(e.getKeyCode() == KeyEvent.VK_RIGHT) { right = false; return; }
        if(e.getKeyCode() == KeyEvent.VK_CONTROL) { shoot = false; return; }
        if(e.getKeyCode() == KeyEvent.VK_SHIFT) { shootRocket = false; return; }
    }
    
    /** Called when a key is typed. */
    public void keyTyped(KeyEvent e) {} // not handled, use only pressed/released for next move
    
    // WindowListener's interface
    
    /** Called when the input window is closed. */
    public void windowClosing(WindowEvent e) {
        // done() also calls closeKeyWindow, which does nothing once the window is gone.
        closeKeyWindow();
    }
    
    public void windowOpened(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}

}
