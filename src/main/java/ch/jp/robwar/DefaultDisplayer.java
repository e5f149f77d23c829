package ch.jp.robwar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

/**
 * Draws the whole map into an off-screen image and paints that image. Map coordinates are scaled
 * to pixels by zoomX and zoomY.
 */
public class DefaultDisplayer extends MapDisplayer implements ComponentListener {

	/**
	 * The image is the image which is painted
	 * onto the screen whenever this component
	 * paints itself.
	 */
	public Image image;

	/**
	 * The graphics: the drawing board on which the
	 * map is drawn.
	 */
	public Graphics imageGraphics;

	/**
	 * A second image instance. Its purpose is double buffering.
	 */
	private Image image2;

	/**
	 * A second graphics instance. Its purpose is double buffering.
	 */
	private Graphics imageGraphics2;

	/**
	 * The target image size.
	 */
	private Dimension imageDimension;

	private Vector drawn= new Vector();

	private double zoomX;
	private double zoomY;
	
	public DefaultDisplayer() {

		System.out.println("Defaultdisplayer in use");
		addComponentListener(this);

	}

	/**
	 * Paints without clearing first. The image covers the component, so clearing would only add
	 * flicker.
	 */
	public void update(Graphics g) {
   		paint(g);
   	}
   	
	public void paint(Graphics g) {

		if (image!=null)
 			g.drawImage(image, 0, 0, this);
  	}


 	/**
 	 * Creates a small picture to test the collison detection functions in
 	 * class map. Draws a grid of points, red where a circle at that
 	 * position touches a wall, green elsewhere.
	 */
	public void testCollisionRoutines() {
	
	   	// This draws into imageGraphics2, which exists only after display() has run once.
	   	Map thisMap= map;
		System.out.println("Testing collision routines");
		for (int i=0; i<40; i++)
			for (int j=0; j<40; j++) {
				// Samples a 40x40 grid spaced 0.1 map units apart with radius 0.15, one pixel per
				// sample at 4x scale. For example, (1.2, 0.5) lands at pixel (48, 20).
				if (thisMap.touchesWall(new Position(i/10.0, j/10.0), 0.15))
					imageGraphics2.setColor(Color.red);
				else
					imageGraphics2.setColor(Color.green);
	
				imageGraphics2.drawLine(i*4, j*4, i*4, j*4);
			}
			System.out.println("OK");
			repaint(1);

	}

 	/**
 	 * Creates a small picture to test the intersection detection functions in
 	 * class Map. Draws short vertical and diagonal lines, red where they
 	 * traverse a wall, green elsewhere.
	 */
	public void testIntersectionRoutines() {
		Map thisMap=map;
		
		System.out.println("Testing intersection routines");
		for (int i=0; i<40; i++)
			for (int j=0; j<19; j++) {

				// Vertical segment from y=0.2j to 0.2j+0.1. With j<19 the grid covers y up to 3.7.
				if (thisMap.traversesWall(new LinearMapObject(new Position(i/10.0, 2*j/10.0), new Position(i/10.0, (2*j+1)/10.0))))
					imageGraphics2.setColor(Color.red);
				else
					imageGraphics2.setColor(Color.green);
				imageGraphics2.drawLine(i*4, 2*j*4, i*4, (2*j+1)*4);
				// Diagonals are tested only on even columns, one step right and down. For example,
				// i=2, j=0 tests (0.2,0) to (0.3,0.1).
				if (i %2 == 0) {
					if (thisMap.traversesWall(new LinearMapObject(new Position(i/10.0, 2*j/10.0), new Position((i+1)/10.0, (2*j+1)/10.0))))
						imageGraphics2.setColor(Color.red);
					else
						imageGraphics2.setColor(Color.green);

			   		imageGraphics2.drawLine(i*4, 2*j*4, (i+1)*4, (2*j+1)*4);
				}
			}
			System.out.println("OK");
			
			
			repaint(1);
	}


   	/**
 	 * Redraws the map to the canvas. The map is drawn into an invisible
 	 * second image, which is then swapped with the displayed one to avoid flickering.
 	 */
	public synchronized void display() {
	    
		// The whole frame is drawn from this single map reference.
		Map  thisMap= map;
		
		int recordings=0;

			boolean full= false;
			Vector updating = new Vector();
					
			// A buffer is made only on first use or after componentResized clears image2. Its size
			// is the component's size at that moment.
			if ((image2==null) || (imageDimension==null)) {
				imageDimension= this.getSize();
				try {
					// createImage gives null while the component is not displayable. The check
					// below handles that as well as an exception.
					image2= createImage(imageDimension.width, imageDimension.height);
				}
				catch (Exception npe) {
				    System.out.println("DefaultDisplayer: unable to generate image");
				    npe.printStackTrace();
					image2= null;
				}
				full=true;
			}
	
			if (image2==null) {
			    System.out.println("DisplayMap: unable to create image");
			    return;
			}
			
			if (imageGraphics2!=null)
				imageGraphics2.dispose();
			imageGraphics2 = image2.getGraphics();
	
			imageGraphics2.setColor(Color.black);
			imageGraphics2.fillRect(0, 0, imageDimension.width-1, imageDimension.height-1);
	
			imageGraphics2.setColor(Color.yellow);
			imageGraphics2.drawRect(0, 0, imageDimension.width-1, imageDimension.height-1);
			imageGraphics2.setColor(Color.red);
	
			// Internal objects are drawn first and external ones afterwards, so bullets and the
			// like appear on top.
			Vector list = thisMap.getInternalList();
			int j;
			for (j=0; j < list.size(); j++) {
				if (list.elementAt(j) instanceof LinearMapObject) {
					imageGraphics2.setColor(Color.red);
					LinearMapObject mapObject = (LinearMapObject)(list.elementAt(j));
					Rectangle changedRect= new Rectangle();
					
					// The rectangle starts at the smaller endpoint in each axis and spans the
					// absolute difference. For example, a wall (3,1)-(1,2) at zoom 10 gives x=10,
					// y=10, 20 by 10.
					if (mapObject.from.x<mapObject.to.x)
						 changedRect.x= Math.round((float)(mapObject.from.x*zoomX));
					else
						 changedRect.x= Math.round((float)(mapObject.to.x*zoomX));
	
					if (mapObject.from.y<mapObject.to.y)
						 changedRect.y= Math.round((float)(mapObject.from.y*zoomY));
					else
						 changedRect.y= Math.round((float)(mapObject.to.y*zoomY));
	
					changedRect.width= Math.round((float)(Math.abs(mapObject.from.x-mapObject.to.x)*zoomX));
					changedRect.height= Math.round((float)(Math.abs(mapObject.from.y-mapObject.to.y)*zoomY));
	
					// Only changed walls are recorded, but every wall is drawn.
					if (mapObject.changed)			
						updating.addElement(changedRect);
	
						imageGraphics2.drawLine(Math.round((float)(mapObject.from.x*zoomX)), Math.round((float)(mapObject.from.y*zoomY)), Math.round((float)(mapObject.to.x*zoomX)), Math.round((float)(mapObject.to.y*zoomY)));
				}
				else
				if (list.elementAt(j) instanceof CircularMapObject) {
					// A failure while drawing one circle is logged, and the loop goes on with the
					// next object.
					try {

						if (list.elementAt(j) instanceof RobotImage) {
							RobotImage circles = (RobotImage)(list.elementAt(j));
										
							Rectangle changedRect= new Rectangle();
							changedRect.x=Math.round((float)((circles.position.x-circles.radius)*zoomX));
							changedRect.y=Math.round((float)((circles.position.y-circles.radius)*zoomY));
							changedRect.width= Math.round((float)(2*circles.radius*zoomX));
							changedRect.height= Math.round((float)(2*circles.radius*zoomY));
							updating.addElement(changedRect);
							
							// The arc below starts at orientation+225 and spans 270 degrees,
							// leaving a gap from orientation+135 to orientation+225. At
							// orientation 0 the gap is centred at 180, the left side in AWT
							// angles.
							imageGraphics2.setColor(circles.color);


							// 270 degree disk; the gap shows the robot's orientation
 							imageGraphics2.fillArc(
 										Math.round((float)((circles.position.x-circles.radius)*zoomX)),
                                          Math.round((float)((circles.position.y-circles.radius)*zoomY)),
                                         Math.round((float)(2*circles.radius*zoomX)),
                                         Math.round((float)(2*circles.radius*zoomY)),
                                         Math.round((float)circles.orientation+180+45), 270);
						}
						else {
							full=true;
							CircularMapObject circles = (CircularMapObject)(list.elementAt(j));
							imageGraphics2.setColor(Color.green);
							imageGraphics2.fillOval(Math.round((float)((circles.position.x-circles.radius)*zoomX)),
													Math.round((float)((circles.position.y-circles.radius)*zoomY)),
											        Math.round((float)(2*circles.radius*zoomX)),
											        Math.round((float)(2*circles.radius*zoomY)));
	
						}

	                  	
					}
					catch (Exception e) {
					    System.out.println("Problem displaying circle " + e);
					}
				}
			}
	
	
			list = thisMap.getExternalList();
			for (j=0; j < list.size(); j++) {
				// Bullet has to be tested before CircularMapObject, since every Bullet is one.
				// Bullets are drawn as a single pixel at their centre.
				if (list.elementAt(j) instanceof Bullet) {
					CircularMapObject m= (CircularMapObject)list.elementAt(j);
					Rectangle changedRect= new Rectangle();
					changedRect.x= Math.round((float)(m.position.x*zoomX));
					changedRect.y= Math.round((float)(m.position.y*zoomY));
					changedRect.width=1;
					changedRect.height=1;
					updating.addElement(changedRect);
	
					imageGraphics2.setColor(Color.yellow);
	
					imageGraphics2.drawLine(Math.round((float)(m.position.x*zoomX)), Math.round((float)(m.position.y*zoomY)), Math.round((float)(m.position.x*zoomX)), Math.round((float)(m.position.y*zoomY)));
				}
				else
				if (list.elementAt(j) instanceof CircularMapObject) {
					CircularMapObject cir = (CircularMapObject)list.elementAt(j);
  						imageGraphics2.setColor(cir.color);
  						imageGraphics2.fillOval(Math.round((float)((cir.position.x-cir.radius)*zoomX)),
											    Math.round((float)((cir.position.y-cir.radius)*zoomY)),
									           Math.round((float)(2*cir.radius*zoomX)),
									           Math.round((float)(2*cir.radius*zoomY)));
				}
				else if (list.elementAt(j) instanceof LinearMapObject) {
					imageGraphics2.setColor(Color.red);
					
					LinearMapObject mapObject = (LinearMapObject)(list.elementAt(j));
					Rectangle changedRect= new Rectangle();
					
					if (mapObject.from.x<mapObject.to.x)
						 changedRect.x= Math.round((float)(mapObject.from.x*zoomX));
					else
						 changedRect.x= Math.round((float)(mapObject.to.x*zoomX));
	
					if (mapObject.from.y<mapObject.to.y)
						 changedRect.y= Math.round((float)(mapObject.from.y*zoomY));
					else
						 changedRect.y= Math.round((float)(mapObject.to.y*zoomY));
	
					changedRect.width= Math.round((float)(Math.abs(mapObject.from.x-mapObject.to.x)*zoomX));
					changedRect.height= Math.round((float)(Math.abs(mapObject.from.y-mapObject.to.y)*zoomY));
	
					if (mapObject.changed)			
						updating.addElement(changedRect);
	
						imageGraphics2.drawLine(Math.round((float)(mapObject.from.x*zoomX)), Math.round((float)(mapObject.from.y*zoomY)), Math.round((float)(mapObject.to.x*zoomX)), Math.round((float)(mapObject.to.y*zoomY)));
				}
			}

			// swap the buffers
			Image imageSwitch= image;
			// On the first frame, and the first after a resize, image is null, so image2 becomes
			// null and the next call creates the second buffer. After that the two alternate.
			image= image2;
			image2= imageSwitch;
			if (true) {
				// Asks AWT to repaint within 1 ms.
				repaint(1);
				return;
			}

			for (int k=0; k<drawn.size(); k++) {
				Rectangle rct= (Rectangle)drawn.elementAt(k);
				repaint(rct.x, rct.y, rct.width, rct.height);
			}
			drawn=updating;
			for (int k=0; k<drawn.size(); k++) {
				Rectangle rct= (Rectangle)drawn.elementAt(k);
				repaint(rct.x, rct.y, rct.width, rct.height);
			}
   	}


	/**
	 * Overrides setMap in order to recalculate the zoom
	 * as soon as this view has a map to refer to.
	 */
	public void setMap(Map m)  {
		super.setMap(m);
		// componentResized ignores its event, so passing null is fine.
		componentResized(null);
	}

	/**
	 * Recalculates the zoom so that the map fills the component
	 * and makes the next call to display() create a new image.
	 */
	public synchronized void componentResized(ComponentEvent e) {

		Dimension d= this.getSize();
		
		Map  thisMap= map;
		if (thisMap!=null) {
					// One pixel is left for the border line. For example, 401 px across a map 4
					// wide gives zoomX 100.
					zoomX = (d.width-1)/ thisMap.getWidth();
					zoomY = (d.height-1)/ thisMap.getHeight();
		// Forces display() to allocate both buffers at the new size. This happens only once a map
		// is set.
		image2=null;
		image=null;
		}
  	}

	public void componentMoved(ComponentEvent e) {
		
	}


	public void componentShown(ComponentEvent e) {}
	public void componentHidden(ComponentEvent e) {}

}
