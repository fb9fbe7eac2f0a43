package org.ixronix.rib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class HelpButton extends JButton {
	
	/* ****************************************************************
	 * Constructor that creates an ActionListener on this button which
	 *   calls the help method with the given url as a parameter when
	 *   this button is pressed. In addition, the button's icon is set.
	 *
	 * @param url the url to associate with this help button
     * @param ri an instance of RibInterface that is used to display
     *     the help
	 *
	 * **************************************************************** */
	public HelpButton( String url, RibInterface ri ) {
		// ri must not be null. Its icon is read here, and its help method is called with url on
		// every press.
		setIcon(ri.helpButtonIcon);
		addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ri.help( url );
			}
		} );
		// Creating the listener already gives this button its raised border.
		addMouseListener( new ButtonPushMouseListener( this ) );
	}
}
