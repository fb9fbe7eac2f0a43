package org.ixronix.rib;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.border.BevelBorder;

/**
 * Gives a button a bevel border that sinks while the mouse is held down on it and rises again on
 * release. Disabled buttons are left with whatever border they already have.
 */
public class ButtonPushMouseListener extends MouseAdapter {

	AbstractButton myButton;

	/**
	 * Constructs a ButtonPushMouseListener for the given AbstractButton and
	 *   makes the button appear raised.
	 * @param b the AbstractButton for which this ButtonPushMouseListener is to
	 *   be used with, should be the same button that this MouseListener is
	 *   registered to.
	 */
	ButtonPushMouseListener(AbstractButton b) {
		// The button passed in should be the one this listener is added to. Otherwise the border
		// changes on a different component than the one being pressed.
		myButton = b;
		myButton.setBorder( new BevelBorder(BevelBorder.RAISED) );
	}

	/* ****************************************************************
	 * Method to handle MouseEvents presses of this class
	 *
	 * @param e the MouseEvent that this method handles
	 *
	 * **************************************************************** */
	public void mousePressed(MouseEvent e) {
		// Without the enabled check, a disabled button would still appear to press in.
		if (myButton.isEnabled())
			myButton.setBorder( new BevelBorder(BevelBorder.LOWERED) );
	}

	/* ****************************************************************
	 * Method to handle MouseEvents releases of this class
	 *
	 * @param e the MouseEvent that this method handles
	 *
	 * **************************************************************** */
	public void mouseReleased(MouseEvent e) {
		if (myButton.isEnabled())
			myButton.setBorder( new BevelBorder(BevelBorder.RAISED) );
	}
}
