package ch.jp.robwar;

import java.awt.Panel;

/** Your `displayer' class must redefine this method with a function which changes
    the values of a Panel.
    */

public abstract class InfoDisplayer extends Panel
{
    /** Overwrite this method to display the information about the given contestant. */
    abstract public void display(Contestant c);
}
