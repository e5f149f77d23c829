package ch.jp.robwar;

/**
 * Holds a class.<p>
 * Only contains the class name.
 */
public class ClassHolder {
	
	public  String className;
	
	private void	figureClassName(String className) {
	    this.className = className;
	    // Strips a trailing ".class", so "Foo.class" becomes "Foo". Names without that suffix are
	    // kept as given.
	    if (this.className.substring(this.className.lastIndexOf('.')+1).equals("class"))
	      	this.className = this.className.substring(0, this.className.lastIndexOf('.'));
	
	}

	public  ClassHolder(String className) {
	    figureClassName(className);
	}
	 
	/**
	 * Get whether the class implements InteractiveRobot or
	 * one of the AWT listener interfaces.
	 */
	public boolean getInteractive()  {
		try {
			// Each check below makes a new instance of the class, and the first match skips the
			// rest. Exceptions reaching the catch give false.
			if (
				implementsInterface(Class.forName("ch.jp.robwar.InteractiveRobot"))
				||
				implementsInterface(Class.forName("java.awt.event.KeyListener"))
				||
				implementsInterface(Class.forName("java.awt.event.WindowListener"))
				||
				implementsInterface(Class.forName("java.awt.event.MouseListener"))
				||
				implementsInterface(Class.forName("java.awt.event.ActionListener"))
				||
				implementsInterface(Class.forName("java.awt.event.TextListener"))
				||
				implementsInterface(Class.forName("java.awt.event.FocusListener"))
				||
				implementsInterface(Class.forName("java.awt.event.MouseMotionListener"))
			)
				return (true);
		}
		catch (Exception e) {
		    System.out.println("ClassHolder: wrong class name");
		    e.printStackTrace();
		    System.out.println("resuming");
		}
		return (false);
	}

	/**
	 * Get whether the class implements one of the AWT interfaces and is
	 * not a decendant of InteractiveRobot.
	 */
	public boolean getInvalid() {
		try {
			// Invalid means the class listens for AWT events without being an InteractiveRobot.
			if (		
				!(implementsInterface(Class.forName("ch.jp.robwar.InteractiveRobot")))
				&&
				getInteractive()
			)
				return (true);
		}
		catch (Exception e) {
		    System.out.println("ClassHolder: wrong class name");
		    e.printStackTrace();
		    System.out.println("resuming");
		}
		return (false);
	}
	
	/**
	 * Get whether the class implements a specified interface. This test will work
	 * only if the class has an accessible default constructor, since an
	 * instance of the class is created for the check.
	 */
	public boolean implementsInterface(Class checkee) {
		try {
			
			// Each call runs the class's constructor. ClassNotFoundException,
			// InstantiationException and IllegalAccessException give false instead of an error.
			return (checkee.isInstance(Class.forName(className).newInstance()));
		}
		catch (ClassNotFoundException e) {
			return (false);
		}
		catch (InstantiationException e) {
			return (false);
		}
		catch (IllegalAccessException e) {
			return (false);
		}
	}

	/**
	 * Return a new instance of this holder's stored class.
	 */	
	public Object getNew() throws IllegalAccessException, InstantiationException, ClassNotFoundException {

		try {
			return (Class.forName(className).newInstance());
		}
		catch (NoSuchMethodError e) {
			// A missing default constructor is rethrown as InstantiationException, so callers
			// handle a single declared type.
			throw (new InstantiationException("No default constructor found in class " + className));/* class does not have a default constructor*/
		}
	}

	/**
	 * Return the name of the stored class, including a package specificator.
	 */	
	public String getName() {
	    return (className);
	}

	/**
	 * Return the short name of the stored class.
	*/	
	public String getShortName()  {
		// Returns the text after the last dot. A name without a package is returned whole, since
		// lastIndexOf gives -1.
		return (className.substring(className.lastIndexOf('.')+1));
	}	

	/**
	 * Return the short name of the stored class.
	 * <br> Some swing widgets will call toString on this object and append the
	 * <br> string to some text field.
	*/	
	public String toString()  {
	    return (getShortName());
    }
}
