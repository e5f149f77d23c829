/*
 * Draws one contestant's status panel: a stack of life bars tinted by recent impacts, and the
 * brain's class name, scrolled when it is too wide. Each display() call draws into the back buffer
 * and then swaps it with the shown one, which paint() copies to the screen. A resize clears both
 * buffers, so the following display() calls allocate new ones at the new size.
 */
package ch.jp.robwar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class DefaultInfoDisplayer extends InfoDisplayer implements ComponentListener {
    /**
     * img and gr form the back buffer that display() draws into; imgDisp and grDisp form the front
     * buffer that paint() shows.
     */
    private Image img, imgDisp; 
    private Dimension imgDimension;
    private Graphics gr, grDisp; 
    private String className, classScrollName;
    private int classScrollThreshold, classWidth;
    /**
     * Impact flag from the previous call, used to tell a new, ongoing or just ended impact apart.
     */
    private boolean oldTouche = false;
    /**
     * off is the scroll offset in pixels; offInt counts calls until the next one-pixel shift.
     */
    private int off, offInt;
    private int moveEvery=2;
    
    public DefaultInfoDisplayer() {
        img = null; gr = null;
        imgDisp = null; grDisp = null;
        addComponentListener(this);
	}	

	public void update(Graphics g) {
   		paint(g);
   	}
   	
	public void paint(Graphics g) {
		if (imgDisp!=null)
 			g.drawImage(imgDisp, 0, 0, this);
  	}
    
	public synchronized void display(Contestant contestant) {          
	        
	    // The back buffer is null on the first call and after a resize, and also on the second
	    // call, because the first swap moves the null front buffer to the back.
	    if (img==null) { 
            imgDimension = getSize();
            img = createImage(imgDimension.width, imgDimension.height);
            if (img!=null) {
                gr = img.getGraphics();
            } else {
                gr = null;
                System.out.println("DefaultInfoDisplayer: trouble creating picture");
            }
        }
        
	    if (gr!=null) {
    	       
            boolean feltImpact;
            int lifeBars;
            
          	// The name is computed only once and cached, so later calls keep the first
          	// contestant's brain name.
          	if (className==null) {
          	    className = contestant.realBrain.getClass().getName();
          	    className = className.substring(className.lastIndexOf('.')+1);
                classScrollThreshold = gr.getFontMetrics(gr.getFont()).stringWidth(className);
                // Name, three spaces, name: with classWidth as the name-plus-gap width, wrapping
                // the offset back to 0 puts the second copy where the first began, so the scroll
                // loops seamlessly.
                classScrollName = className+"   ";
                classWidth = gr.getFontMetrics(gr.getFont()).stringWidth(classScrollName);
                classScrollName += className;
            }
       	    gr.setColor(Color.black);        
            // The previous call left the clip at x >= 24, so it is widened again before the whole
            // background is cleared.
            gr.setClip(0,0,imgDimension.width, imgDimension.height);
            // clear background
            gr.fillRect(0, 0, imgDimension.width, imgDimension.height);
            
            feltImpact = contestant.resultOfLastAction.stimuli.feltImpact;
            
              // use this collision's color to draw status bar
            lifeBars = Math.round((float)(contestant.robot.life * 9 / 100));                
            if (!feltImpact&&!oldTouche) {
       	        gr.setColor(Color.green.brighter());
       	        for (int i=0; i<lifeBars; i++) {
       	            if (i==3) gr.setColor(Color.yellow); 
           	        if (i==6) gr.setColor(Color.red.brighter());
           	    	gr.drawLine(2,20-i*2,14,20-i*2);
       	        }
       	    } else {
           	    // White marks a new impact, red one that just ended, and yellow one still going
           	    // on; unused bars are drawn dark gray.
           	    if (feltImpact&&!oldTouche)
                    gr.setColor(Color.white);
                else if (oldTouche&&!feltImpact)
                    gr.setColor(Color.red.brighter());
                else 
                    gr.setColor(Color.yellow.brighter());
                for (int i=0; i<9; i++) {
                    if (i>=lifeBars) gr.setColor(Color.darkGray);
           	    	gr.drawLine(2,20-i*2,14,20-i*2);
       	        }               
            }
            oldTouche = feltImpact;
            
            // select the color for this robot
            gr.setColor(contestant.robot.color);
            
 	        gr.setClip(24,0, imgDimension.width-24, imgDimension.height);
 	        // scroll the name if it does not fit
 	        if (imgDimension.width-24<classScrollThreshold) {
 	            // The name moves one pixel left every moveEvery (2) calls.
 	            offInt ++;
                if (offInt>=moveEvery) {
                    off--;
                    offInt=0;
                }
    	        gr.drawString(classScrollName, 24+off, 20);
    	        if (off<=-classWidth) {
                    off=0;
                }
            } else {
                off=0; offInt=0;
    	        gr.drawString(className, 24+off, 20);
            }
			// Swaps the buffers so that paint() shows the frame just drawn.
			Image bufferSwitch= imgDisp;
			imgDisp= img;
			img= bufferSwitch;
			Graphics grSwitch = grDisp;
			grDisp = gr;
			gr = grSwitch;
            // Gives the back image a graphics context when it has none.
            if (gr==null && img!=null) 
                gr = img.getGraphics();

	        repaint(1);
	        
	    }
	}
	
	public Dimension getMinimumSize() {
	    return new Dimension(50,24);
    }
	
	public synchronized void componentResized(ComponentEvent e) {
	
	    // Clearing both buffers makes the next two display() calls allocate them at the new size.
	    img= null;
	    gr= null;
	    imgDisp= null;
	    grDisp= null;
	
	}
	
	public void componentMoved(ComponentEvent e) {
	}
	public void componentShown(ComponentEvent e) {}
	public void componentHidden(ComponentEvent e) {}
}
