/*
 * Stand-in for the applet viewer or web browser that hosts the Testbed applet. It is no part of
 * the program: it only does the host's part, so that the applet can run on a Java that has no
 * applet viewer. Run it from the project root, after the build:
 *   java -cp target/classes stubs/AppletViewer.java [name=value ...]
 * Each name=value argument is an applet parameter.
 */

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import ch.jp.robwar.Testbed;

@SuppressWarnings ({"removal", "unchecked"})
public class AppletViewer implements AppletStub, AppletContext, WindowListener {

  private Hashtable parameters = new Hashtable ();
  private URL codeBase;
  private Applet applet;

  public static void main (String[] args) {
    AppletViewer viewer = new AppletViewer ();
    for (int i=0; i<args.length; i++) {
      int eq = args[i].indexOf ('=');
      if (eq > 0)
	viewer.parameters.put (args[i].substring (0, eq), args[i].substring (eq+1));
    }
    // The folder on the classpath that holds the classes, and the clips beside them.
    viewer.codeBase = Testbed.class.getProtectionDomain ().getCodeSource ().getLocation ();

    Frame frame = new Frame ("Applet Viewer: ch.jp.robwar.Testbed");
    viewer.applet = new Testbed ();
    viewer.applet.setStub (viewer);
    frame.add (viewer.applet);
    frame.addWindowListener (viewer);
    viewer.applet.init ();
    frame.pack ();
    frame.setVisible (true);
    viewer.applet.start ();
  }

  public void windowClosing (WindowEvent we) {
    applet.stop ();
    applet.destroy ();
    System.exit (0);
  }

  public void windowOpened (WindowEvent we) {}
  public void windowIconified (WindowEvent we) {}
  public void windowDeiconified (WindowEvent we) {}
  public void windowClosed (WindowEvent we) {}
  public void windowActivated (WindowEvent we) {}
  public void windowDeactivated (WindowEvent we) {}

  // AppletStub
  public boolean isActive () { return true; }
  public URL getDocumentBase () { return codeBase; }
  public URL getCodeBase () { return codeBase; }
  public String getParameter (String name) { return (String) parameters.get (name); }
  public AppletContext getAppletContext () { return this; }
  public void appletResize (int width, int height) {}

  // AppletContext
  public AudioClip getAudioClip (URL url) { return Applet.newAudioClip (url); }
  public Image getImage (URL url) { return null; }
  public Applet getApplet (String name) { return null; }
  public Enumeration getApplets () { return null; }
  public void showDocument (URL url) {}
  public void showDocument (URL url, String target) {}
  public void showStatus (String status) {}
  public void setStream (String key, InputStream stream) {}
  public InputStream getStream (String key) { return null; }
  public Iterator getStreamKeys () { return null; }
}
