package ch.jp.robwar;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

/** Finds windows and components by walking the container tree, and answers file dialogs. */
class Gui {

  /** Every component of the given type below the container, in the order they were added. */
  static Vector all (Container c, Class type) {
    Vector found = new Vector ();
    Component[] cs = c.getComponents ();
    for (int i=0; i<cs.length; i++) {
      if (type.isInstance (cs[i])) found.addElement (cs[i]);
      if (cs[i] instanceof Container) found.addAll (all ((Container) cs[i], type));
    }
    return found;
  }

  /** The showing frame with that title, or null. */
  static Frame frame (String title) {
    Window[] ws = Window.getWindows ();
    for (int i=0; i<ws.length; i++)
      if (ws[i] instanceof Frame && ws[i].isShowing ()
	  && title.equals (((Frame) ws[i]).getTitle ()))
	return (Frame) ws[i];
    return null;
  }

  interface Condition { boolean holds (); }

  /** Waits up to ten seconds for the condition. */
  static boolean waitFor (Condition c) throws InterruptedException {
    for (int i=0; i<200 && !c.holds (); i++) Thread.sleep (50);
    return c.holds ();
  }

  /**
   * Runs the action, which opens a modal file dialog, and answers the dialog with the file, or
   * cancels it when file is null. Returns once the action is done.
   */
  static void choose (Runnable action, String file) throws InterruptedException {
    Thread t = new Thread (action);
    t.start ();
    FileDialog fd = null;
    for (int i=0; i<200 && fd == null; i++) {
      Thread.sleep (50);
      Window[] ws = Window.getWindows ();
      for (int j=0; j<ws.length; j++)
	if (ws[j] instanceof FileDialog && ws[j].isShowing ()) fd = (FileDialog) ws[j];
    }
    // As a user picks it: the folder, then the name in it.
    if (file != null) {
      File f = new File (file).getAbsoluteFile ();
      fd.setDirectory (f.getParent ());
      fd.setFile (f.getName ());
    }
    fd.setVisible (false);
    t.join (10000);
  }
}
