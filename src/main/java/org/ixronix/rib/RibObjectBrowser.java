/*
 * Shows the objects of one repository class in a sortable table. A tool bar switches class,
 * creates, imports by URL and reloads, and a right-click menu edits, views, deletes, approves or
 * attaches a file. The constructor reads the class list from the configuration at
 * ribInterface.configUrl, builds the tool bar and calls refreshTable, which asks ribComm for the
 * object elements and rebuilds objectList. MyTableModel reads objectList directly and the sorter
 * wraps it, so a reload only has to replace the list and notify the sorter. PopupListener reads
 * handle and URL from hidden columns 4 and 5 of the selected rows, hands the work to ribInterface
 * or ribComm, and reloads the table after each server change.
 */
package org.ixronix.rib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
* Objects browser.
**/

public class RibObjectBrowser extends JPanel 
{
  /**
   * Class whose objects are listed; it is never reassigned after construction, and picking another
   * class goes through ribInterface.showObjectsList.
   */
  String 		className; 	
  /**
   * One Vector per object row, in the order name, formatted date, status text, file, handle, URL.
   * Only the first four are shown; the last two feed the popup actions. refreshTable replaces this
   * list rather than clearing it.
   */
  Vector 		objectList = new Vector();
  Vector 		columnNames = new Vector();
  JTable 		table;
  TableSorter 	sorter;
  JScrollPane 	scrollpane;
  /**
   * Stays null when the configuration yields no class names; refresh tests this to decide whether
   * to rebuild the whole view.
   */
  JComboBox 	classCombo;
  JButton 		createButton;
  JButton 		importButton;
  JButton 		refreshButton;
  RibComm 		ribComm;
  RibInterface 	ribInterface;

	public RibObjectBrowser (final RibInterface ri, RibComm rc, String cn) 
	{
		super ();
    	// This flow layout is overridden by the BorderLayout set a few lines later, which puts the
    	// table in the centre and the tool bar at the north.
    	this.setLayout (new FlowLayout (FlowLayout.CENTER,5,5));
		this.setBackground (Color.white);
		this.setSize (0,0);
		ribInterface = ri;
		ribComm = rc; 
		className = cn;
		setLayout (new BorderLayout ());
		
		// Create table
		sorter = new TableSorter(new MyTableModel());
		// The table shows the sorter, not MyTableModel, so every row index taken from the table is
		// read back through sorter.getValueAt, as PopupListener does.
		table = new JTable(sorter);
		table.setShowHorizontalLines (false);
		sorter.addMouseListenerToHeaderInTable(table);	
		// PopupListener gets the browser itself so its menu actions can reach table, sorter,
		// ribComm and className.
		table.addMouseListener (new PopupListener (this));
		scrollpane = new JScrollPane (table);
		add (scrollpane,BorderLayout.CENTER);
		
		// Create button bar	
		JToolBar buttonBar = new JToolBar ();
		buttonBar.setBorder(new BevelBorder (BevelBorder.LOWERED));
		buttonBar.setLayout (new BoxLayout (buttonBar, BoxLayout.X_AXIS));
		buttonBar.setFloatable (false);
		
		// The configuration is parsed here only to fill the class box; refresh parses it again so
		// later changes to it are seen.
		RibConfig ribConfig = new RibConfig (ribInterface.configUrl);
		ribConfig.parse ();

		JPanel dummy = new JPanel (new FlowLayout (FlowLayout.LEFT)); 
		// An empty class list is treated as a parse failure: the alert is shown, classCombo stays
		// null and an empty panel takes its place in the tool bar.
		if (ribConfig.getClassNames (false).size () == 0)
		{
			ribInterface.showAlert ("Error : Cannot parse repository configuration");
		}
		else 
		{					
			// Create Class selection box
			dummy = new JPanel (new FlowLayout (FlowLayout.LEFT));				
			dummy.add (new JLabel ("Class :"));
			Vector objectClassesOnly = ribConfig.getClassNames (false);
			classCombo = new JComboBox (objectClassesOnly);
			// The current class is selected before the listener below is attached, so this
			// selection does not reopen the list.
			classCombo.setSelectedItem (className);
			classCombo.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent ape) 
				{ 
					if (classCombo.getSelectedItem () != null)
					{
						ribInterface.showObjectsList ((String)classCombo.getSelectedItem ());
					}
				} 
			} );
			classCombo.setBackground (Color.white);
			// Showing as many rows as there are items lets the whole list drop down without a
			// scroll bar.
			classCombo.setMaximumRowCount (classCombo.getItemCount ());
			classCombo.setToolTipText ("Work with another class");
			dummy.add (classCombo);
		}
		// Capping the maximum size at the preferred size keeps the BoxLayout tool bar from
		// stretching this panel across the free width.
		dummy.setMaximumSize (dummy.getPreferredSize ());
		buttonBar.add (dummy);

		// Create create button
		createButton = new JButton ("  Create  ");
		createButton.addMouseListener (new ButtonPushMouseListener (createButton));
		buttonBar.add (createButton);
		createButton.setToolTipText ("Create a new "+className);
		createButton.addActionListener (new ActionListener () 
		{
			public void actionPerformed (ActionEvent ape)
			{
				// The Thread is never started; invokeLater only runs its run method on the event
				// dispatch thread after this click has been handled.
				SwingUtilities.invokeLater (new Thread ()
				{
					public void run ()
					{			
						ribInterface.createObject (className);
					}
				} );
			}
		} );
		
		// Create import button
		buttonBar.add (Box.createHorizontalStrut (2));
		importButton = new JButton ("  Import  ");
		importButton.addMouseListener (new ButtonPushMouseListener (importButton));
		buttonBar.add (importButton);
		importButton.setToolTipText ("Import a new "+className);
		importButton.addActionListener (new ActionListener () 
		{
			public void actionPerformed (ActionEvent ape)
			{
				String importObjUrlStr = (String)JOptionPane.showInputDialog (ribInterface,
                                                                              "URL : ",null,JOptionPane.QUESTION_MESSAGE,
                                                                              null,null, null);
				// A null result means the dialog was cancelled.
				if (importObjUrlStr == null)
				{
					return;
				}
				importObjUrlStr = importObjUrlStr.trim ();
				if (importObjUrlStr.length () == 0)
				{ 	
					return; // Cancel: do nothing
				}
				if (importObjUrlStr.indexOf ("://") == -1)
				{
					importObjUrlStr = "http://"+importObjUrlStr;
				}
				
				// If HTML URL, convert it to XML (Objects) URL
				if ( importObjUrlStr.indexOf ("&html=1") != -1 )
				{
					// Cuts the seven characters of "&html=1" and keeps what follows, e.g.
					// "h/o?id=3&html=1&x=2" becomes "h/o?id=3&x=2"; when nothing follows, only the
					// prefix is kept.
					int h1Pos = importObjUrlStr.indexOf ("&html=1");
					String reconstUrl = importObjUrlStr.substring (0,h1Pos);
					if (reconstUrl.length () < importObjUrlStr.length () - 7)
						reconstUrl += importObjUrlStr.substring (h1Pos+7,importObjUrlStr.length ());
						// This assignment runs whether or not the tail was appended, since only
						// the preceding line belongs to the if.
						importObjUrlStr = reconstUrl;
				}
				else if ( importObjUrlStr.indexOf ("html=1") != -1)
				{
					// Drops "html=1&", e.g. "h/o?html=1&id=3" becomes "h/o?id=3"; a last "html=1"
					// is dropped alone.
					int h1Pos = importObjUrlStr.indexOf ("html=1");
					String reconstUrl = importObjUrlStr.substring (0,h1Pos);
					reconstUrl += importObjUrlStr.substring (Math.min (h1Pos+7,importObjUrlStr.length ()),importObjUrlStr.length ());
					importObjUrlStr = reconstUrl;
				}
				else if ( importObjUrlStr.indexOf ("/catalog/"+className+"/") != -1)
				{
					// Rewrites a catalog address to an objects address: for "h/catalog/Cls/5" the
					// prefix "h" gets "/objects" and then the text from the slash that closes
					// "/catalog", giving "h/objects/Cls/5".
					int h1Pos = importObjUrlStr.indexOf ("/catalog/");
					String reconstUrl = importObjUrlStr.substring (0,h1Pos);
					reconstUrl += "/objects";
					reconstUrl += importObjUrlStr.substring (h1Pos+8,importObjUrlStr.length ());
					importObjUrlStr = reconstUrl;
				}				
				try 
				{
					// Only the syntax is checked here; no connection is opened. A malformed
					// address ends the action with an alert before anything is sent.
					new URL (importObjUrlStr); // check URL format
				}
				catch (Exception mue)
				{
				    ribInterface.showAlert ("Improperly formatted URL");
					return;
				}
				
				// Import object
				ribInterface.importObject (importObjUrlStr,className);
			}
		} );
		
		// Create refresh button
		refreshButton = new JButton ("  Refresh  ");
		refreshButton.addMouseListener (new ButtonPushMouseListener (refreshButton));		
		buttonBar.add (Box.createHorizontalStrut (2));
		buttonBar.add (refreshButton);
		refreshButton.setToolTipText ("Contact server to refresh the list below");
		refreshButton.addActionListener (new ActionListener () 
		{
			public void actionPerformed (ActionEvent ape)
			{			
				// Status text and wait cursor are set before refresh, which parses the
				// configuration again, and are reset after it on the same event thread.
				ribInterface.showStatus ("Accessing network...");
			    ribInterface.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
				refresh ();
				ribInterface.showStatus ("");
				ribInterface.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
			}
		} );

		// Create help button
    	JComponent helpButton = new HelpButton ("object_browser.html",ribInterface);
		// The help button's maximum height is set to the refresh button's height so BoxLayout
		// cannot make it taller than its neighbours.
		helpButton.setMaximumSize (new Dimension (helpButton.getPreferredSize ().width,refreshButton.getPreferredSize ().height));
		helpButton.setToolTipText ("Display help on the object browser");
		buttonBar.add (Box.createHorizontalStrut (2));
		buttonBar.add (helpButton);

		// Giving every tool bar child the same vertical and horizontal alignment lets BoxLayout
		// line them up along one centre line.
		createButton.setAlignmentY (JComponent.CENTER_ALIGNMENT);
		importButton.setAlignmentY (JComponent.CENTER_ALIGNMENT);
		refreshButton.setAlignmentY (JComponent.CENTER_ALIGNMENT);
		dummy.setAlignmentY (JComponent.CENTER_ALIGNMENT);
		helpButton.setAlignmentY (JComponent.CENTER_ALIGNMENT);
		
		createButton.setAlignmentX (JComponent.CENTER_ALIGNMENT);
		importButton.setAlignmentX (JComponent.CENTER_ALIGNMENT);
		refreshButton.setAlignmentX (JComponent.CENTER_ALIGNMENT);
		dummy.setAlignmentX (JComponent.CENTER_ALIGNMENT);
		helpButton.setAlignmentX (JComponent.CENTER_ALIGNMENT);

		add (buttonBar,BorderLayout.NORTH);
		
		// The first load happens at the end of construction, once table and sorter exist, because
		// refreshTable notifies the sorter.
		refreshTable ();

	} // constructor
	
	
	/**
	 * Read-only model over the outer objectList; it holds no rows of its own and reads the field
	 * on every call, so it reflects whichever Vector objectList currently refers to.
	 */
	class MyTableModel extends AbstractTableModel
	{
		/**
		 * Four visible columns map to the first four values of each row; the handle and URL at
		 * indexes 4 and 5 have no column and stay hidden.
		 */
		String[] columnNames = { "Name", "Last Modified", "Status", "File" };
		
		MyTableModel ()
		{
			super ();
		}
		
		public int getColumnCount() 
		{
			return columnNames.length;
		}

		public String getColumnName (int column) 
		{
			return columnNames[column];
		}

		public int getRowCount() 
		{ 
			return objectList.size ();
		}

		public Object getValueAt (int row, int col) 
		{
			return ((Vector)objectList.elementAt (row)).elementAt (col);
		}

		public boolean isCellEditable (int row, int col) 
		{
			return false;
		}

		public void setValueAt (Object value, int row, int col) 
		{
			((Vector)objectList.elementAt (row)).setElementAt (value,col);
		} 
	} // MyTableModel


	/**
	 * Re-reads the configuration and refills the class box; it does not reload the rows. The
	 * create and import buttons are re-enabled first and disabled again only if the current class
	 * is gone.
	 */
	public void refresh ()
	{
		createButton.setEnabled (true);
		importButton.setEnabled (true);
		// Without a class box (the configuration listed no classes) the browser is built again.
		if (classCombo == null)
		{
			ribInterface.showObjectsList (className);
			return;
		}

		RibConfig ribConfig = new RibConfig (ribInterface.configUrl);
		ribConfig.parse ();
		
		// The box is cleared and refilled from the fresh class list so that added or removed
		// classes show up.
		classCombo.removeAllItems ();
		Vector objectClassesOnly = ribConfig.getClassNames (false);
		for (int i = 0; i < objectClassesOnly.size (); i++)
		{
			classCombo.addItem (objectClassesOnly.elementAt (i));
		}
				
		if (ribConfig.getClassNames (false).size () == 0)
		{
			ribInterface.showAlert ("Error : Cannot parse repository configuration");
		}
		else 
		{					
			classCombo.setMaximumRowCount (classCombo.getItemCount ());
			// When the current class has vanished, the scroll pane with the old rows is swapped
			// for an empty white table and create and import are blocked. From then on the table
			// field refers to this plain table rather than the sorter-backed one.
			if (ribConfig.getClass (className) == null)
			{
				ribInterface.showAlert ("The "+className+" class has been deleted from the repository configuration."+
								   "\nPlease choose another class in the Class selection box.");
				remove (scrollpane);
				table = new JTable ();
				table.setBackground (Color.white);
				add (table,BorderLayout.CENTER);
				createButton.setEnabled (false);
				importButton.setEnabled (false);
			}
			else 
			{
				classCombo.setSelectedItem (className);
			}
		}
	}

	
	/**
	 * Fetches the object elements for className from the server and rebuilds objectList from them.
	 * A failed call shows the exception text and returns early, leaving the previous rows in
	 * place. The status text and cursor are reset in finally so they are restored even then.
	 */
	public void refreshTable ()
	{
		NodeList objectNodes = null;
		ribInterface.showStatus ("Accessing network...");
		ribInterface.setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			objectNodes = ribComm.listObjects (className);
		}
		catch (Exception e)
		{
			ribInterface.showAlert (e.toString ()); 
		}
		finally
		{
			ribInterface.showStatus ("");
			ribInterface.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		if (objectNodes == null)
		{
			return;
		}

		// A fresh Vector replaces the old list, sized to the element count; skipped elements
		// simply leave it shorter.
		objectList = new Vector (objectNodes.getLength ()); 
		for (int i = 0; i < objectNodes.getLength (); i++)
		{
			Element objectNode = (Element)objectNodes.item (i);
			String name = objectNode.getAttribute ("name");
			String handle = objectNode.getAttribute ("handle");
			String lastModifiedStr = objectNode.getAttribute ("last_modified");
			String approvedStr = objectNode.getAttribute ("approved");
			String urlStr = objectNode.getAttribute ("url");
			String mainFileStr = objectNode.getAttribute ("file");

			// A row is skipped when any of these attributes is missing. Only the file attribute may
			// be missing.
			if (!objectNode.hasAttribute ("name") || !objectNode.hasAttribute ("handle") || !objectNode.hasAttribute ("last_modified")
				|| !objectNode.hasAttribute ("approved") || !objectNode.hasAttribute ("url"))
			{
				continue;  
			}

			// Values are added in a fixed order that the table columns and the popup's indexes 4
			// and 5 depend on. Five is only the initial capacity; the Vector grows to six.
			Vector objectProperties = new Vector (5);
			objectProperties.addElement (name);
			try
			{
				// last_modified is cut into 4, 2, 2, 2 and 2 characters and rebuilt as
				// year/month/day at hour:minute. A value shorter than 12 characters throws
				// StringIndexOutOfBoundsException, and the cell shows "????".
				String year = lastModifiedStr.substring (0,4);
				String month = lastModifiedStr.substring (4,6);
				String day = lastModifiedStr.substring (6,8);
				String hour = lastModifiedStr.substring (8,10);
				String min = lastModifiedStr.substring (10,12);
				String lastModified = year+"/"+month+"/"+day+" at "+hour+":"+min;
				objectProperties.addElement (lastModified);
			}
			catch (Exception e)
			{
				System.err.println (e.toString ()); 
				objectProperties.addElement ("????");
			}
			// Only "1" and "0" are recognised; any other value, including an empty one, shows
			// "????".
			if (approvedStr.equals ("1"))
				objectProperties.addElement ("approved");
			else if (approvedStr.equals ("0"))
				objectProperties.addElement ("not approved");
			else 
				objectProperties.addElement ("????");
			// hasAttribute is tested because DOM getAttribute yields an empty string for a missing
			// attribute, which would otherwise show as a blank cell.
			if (objectNode.hasAttribute ("file"))
			objectProperties.addElement (mainFileStr);
			else 
				objectProperties.addElement ("????");
			objectProperties.addElement (handle);
			objectProperties.addElement (urlStr);
			
			objectList.addElement (objectProperties);
		}

		// A TableModelEvent carrying only the model tells listeners the whole table changed. The
		// sorter then re-sorts by the name column, and the old selection is dropped because its
		// row indexes no longer match.
		sorter.tableChanged (new TableModelEvent (table.getModel ()));
		sorter.sortByColumn (0);
		table.clearSelection ();

	} // refreshTable

	
	/**
	 * Mouse handler on the table: a double left-click edits the selected object, and a
	 * right-button popup trigger opens the action menu built by showPopup.
	 */
	static class PopupListener extends MouseAdapter 
	{
		final RibObjectBrowser browser;
		PopupListener (RibObjectBrowser browser) 
		{
			super ();
			this.browser = browser;
		}

		/**
		 * Right clicks are left to the popup handlers. A second left click opens the editor for
		 * the selected row, using the handle and URL from hidden columns 4 and 5.
		 */
		public void mouseClicked (MouseEvent event)
		{
			if( SwingUtilities.isRightMouseButton( event ) )
			{
				return;
			}

			if (event.getClickCount () == 2)			
			{
				int selectedRow = browser.table.getSelectedRow ();
				final String objectHandle = (String)browser.sorter.getValueAt (selectedRow,4);
				final String objectUrl = (String)browser.sorter.getValueAt (selectedRow,5);
				browser.ribInterface.editObject (objectUrl,objectHandle,browser.className);
			}
		} 
		/**
		 * Popup triggers are checked on both press and release because platforms differ in which
		 * of the two reports isPopupTrigger.
		 */
		public void mousePressed (MouseEvent event) 
		{
			if (event.isPopupTrigger ()) 
			{
				showPopup (event);
			}
		}

		public void mouseReleased (MouseEvent event) 
		{
			if (event.isPopupTrigger ()) 
			{
				showPopup (event);
			}
		}

		/**
		 * Builds a fresh menu on each trigger. selectedRowCount is taken now and captured by every
		 * action, so the handle arrays below are sized by the selection at the moment the menu
		 * opened. Single-object items are disabled when more than one row is selected.
		 */
		public void showPopup (MouseEvent event) 
		{
			if( !SwingUtilities.isRightMouseButton( event ) )
			{
				return;
			}

			// Act only if at least one row is selected
			final int selectedRowCount = browser.table.getSelectedRowCount ();
			if (selectedRowCount < 1)
			{
				return;
			}

			final JPopupMenu menu = new JPopupMenu ();
			final JMenuItem editObjectItem = new JMenuItem ("Edit");

			editObjectItem.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent ape)
				{
					int selectedRow = browser.table.getSelectedRow ();
					String objectHandle = (String)browser.sorter.getValueAt (selectedRow,4);
					String objectUrl = (String)browser.sorter.getValueAt (selectedRow,5);
					browser.ribInterface.editObject (objectUrl,objectHandle,browser.className);	
				}
			} );
			
			menu.add (editObjectItem);
			if (selectedRowCount > 1)
			{
				editObjectItem.setEnabled (false);
			}

			// View
			JMenu viewMenuItem = new JMenu ("View");
			menu.add (viewMenuItem);
			if (selectedRowCount > 1)
			{
				viewMenuItem.setEnabled (false);
			}

			// HTML
			JMenuItem htmlMenuItem = new JMenuItem ("HTML");
			viewMenuItem.add (htmlMenuItem);
			htmlMenuItem.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent ape)
				{				
					try
					{
						int row = browser.table.getSelectedRow ();
						String objectUrl = (String)browser.sorter.getValueAt (row,5);
						// The HTML view is the object URL with "&html=1" appended, the same form
						// the import action strips back off; it opens through the applet context
						// in a new window.
						URL htmlUrl = new URL (objectUrl+"&html=1" );
						browser.ribInterface.getAppletContext ().showDocument (htmlUrl,"_blank");
					}
					catch (Exception e)
					{
						browser.ribInterface.showAlert (e.toString ());
					}
				}
			} );
			
			// XML
			JMenuItem xmlMenuItem = new JMenuItem ("XML");
			viewMenuItem.add (xmlMenuItem);
			xmlMenuItem.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent ape)
				{				
					try
					{
						int row = browser.table.getSelectedRow ();
						String objectUrl = (String)(browser.sorter.getValueAt (row,5));
						URL xmlUrl = new URL (objectUrl);
						browser.ribInterface.getAppletContext ().showDocument (xmlUrl,"_blank");
					}
					catch (Exception e)
					{
						browser.ribInterface.showAlert (e.toString ()); 
					}
				}
			} );

			// Delete
			JMenuItem deleteMenuItem = new JMenuItem ("Delete");
			deleteMenuItem.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent ape)
				{
					// Handles are read from column 4 of each selected row through the sorter, so
					// the sorted display order does not matter. Any status other than "ok" is
					// shown as an alert, and the table is then not reloaded.
					String[] deletedObjectHandles = new String[selectedRowCount]; 
					int[] rows = browser.table.getSelectedRows ();
					
					String question = "Are you sure that you want to delete the selected object?";
					// A multi-row selection gets a question that includes the count, e.g. three
					// rows give "...delete the 3 selected objects?".
					if (rows.length > 1)
					{
						question = "Are you sure that you want to delete the "+rows.length+" selected objects?";
					}
					int option = JOptionPane.YES_NO_OPTION;
					int icon = JOptionPane.QUESTION_MESSAGE;
					int confirm = JOptionPane.showConfirmDialog (browser.ribInterface,question,"Confirm delete",option,icon,null);
					if (confirm != JOptionPane.YES_OPTION)
					{
						return;
					}

					for (int i = 0; i < rows.length; i++)
					{
						int row = rows[i];
						deletedObjectHandles[i] = (String)browser.sorter.getValueAt (row,4);	
					}									

					browser.ribInterface.showStatus ("Accessing network...");
					browser.ribInterface.setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					String status = browser.ribComm.deleteObjects (deletedObjectHandles, browser.className); 
					browser.ribInterface.showStatus ("");
					browser.ribInterface.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (!status.equals ("ok"))
					{
						browser.ribInterface.showAlert (status);
						return;
					}			

					browser.refreshTable ();
				}
			} );
			menu.add (deleteMenuItem);
			
			// Set Status (Approved/Not Approved)
			JMenu setStatusMenu = new JMenu ("Set status");
			menu.add (setStatusMenu);

			  // Approved
			JMenuItem approvedItem = new JMenuItem ("Approved");
			approvedItem.addActionListener( new ActionListener ()
			{
				public void actionPerformed (ActionEvent ape)
				{
					String[] approvedObjectHandles = new String[selectedRowCount]; 
					int[] rows = browser.table.getSelectedRows ();
				
					// Approving a single object asks for no confirmation; only a multi-row
					// selection is confirmed.
					if (rows.length > 1)
					{
						String question = "Are you sure that you want to approve the "+rows.length+" selected objects?";
						int option = JOptionPane.YES_NO_OPTION;
						int icon = JOptionPane.QUESTION_MESSAGE;
						int confirm = JOptionPane.showConfirmDialog (browser.ribInterface,question,"Confirm delete",option,icon,null);
						if (confirm != JOptionPane.YES_OPTION )
						{
							return;
						}
					}

					for (int i = 0; i < rows.length; i++)
					{
						int row = rows[i];
						approvedObjectHandles[i] = (String)browser.sorter.getValueAt (row,4);	
					}									

					browser.ribInterface.showStatus ("Accessing network...");
					browser.ribInterface.setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					String status = browser.ribComm.approveObjects (approvedObjectHandles, browser.className); 
					browser.ribInterface.showStatus ("");
					browser.ribInterface.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (!status.equals ("ok"))
					{
						browser.ribInterface.showAlert (status);
						return;
					}			

					browser.refreshTable ();
				}
			} );
			setStatusMenu.add (approvedItem);
			
			  // Not Approved
			JMenuItem notApprovedItem = new JMenuItem ("Not Approved");
			notApprovedItem.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent ape)
				{
					String[] unapprovedObjectHandles = new String[selectedRowCount]; 
					int[] rows = browser.table.getSelectedRows ();
				
					// As with approval, only a multi-row selection is confirmed before the handles
					// are sent.
					if (rows.length > 1)
					{
						String question = "Are you sure that you want to unapprove the "+rows.length+" selected objects?";
						int option = JOptionPane.YES_NO_OPTION;
						int icon = JOptionPane.QUESTION_MESSAGE;
						int confirm = JOptionPane.showConfirmDialog (browser.ribInterface,question,"Confirm delete",option,icon,null);
						if (confirm != JOptionPane.YES_OPTION)
						{
							return;
						}
					}
					
					for (int i = 0; i < rows.length; i++)
					{
						int row = rows[i];
						unapprovedObjectHandles[i] = (String)browser.sorter.getValueAt (row,4);	
					}									

					browser.ribInterface.showStatus ("Accessing network...");
					browser.ribInterface.setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					String status = browser.ribComm.unapproveObjects (unapprovedObjectHandles,browser.className); 
					browser.ribInterface.showStatus ("");
					browser.ribInterface.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					if (!status.equals ("ok"))
					{
						browser.ribInterface.showAlert (status);
						return;
					}			

					browser.refreshTable ();
				}
			} );
			setStatusMenu.add (notApprovedItem);
			
			
			// Attach file
			JMenuItem attachFileItem = new JMenuItem ("Attach File");
			attachFileItem.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent ape)
				{	
					// Climbs the container chain until a Frame is found, which becomes the owner
					// window of the file chooser.
					Container parent = browser.getParent ();
					while (!(parent instanceof Frame))
					{
						parent = parent.getParent ();
					}
					int row = browser.table.getSelectedRow ();
					String objHandle = (String)browser.sorter.getValueAt (row,4);
					
					/** FileChooser */
					RibFileChooser fileChooser = new RibFileChooser (browser.ribInterface, browser.ribComm, (Frame) parent, browser.className,objHandle);
					fileChooser.show ();
						
					// The table is reloaded after show returns so that a changed file column is
					// picked up.
					browser.refreshTable ();
				}
			} );
			menu.add (attachFileItem);
			if (selectedRowCount > 1)
			{
				attachFileItem.setEnabled (false);
			}
		
			// Packing first gives the menu its real preferred height for the placement test below.
			menu.pack ();
			int menuHeight = menu.getPreferredSize ().height;
			// Converts the click's y from table coordinates to a position inside the visible
			// viewport by subtracting the scroll offset; e.g. a click at y 500 with the view
			// scrolled to 400 sits 100 pixels down.
			int clickPosY = event.getY ()- browser.scrollpane.getViewport ().getViewPosition ().y;
			int viewportHeight = browser.scrollpane.getViewport ().getHeight ();
			
			// Open the menu upwards if it would run past the bottom of the viewport
			if (clickPosY + menuHeight > viewportHeight)
			{
				// With that 100-pixel position, an 80-pixel menu and a 150-pixel viewport, 180
				// exceeds 150, so the menu opens 80 pixels above the click, at y 420.
				menu.show (event.getComponent (), event.getX (), event.getY ()-menu.getPreferredSize ().height);
			}
			else 
			{
				menu.show (event.getComponent (), event.getX (), event.getY ());
			}
			menu.revalidate ();
				
		} //showPopup
    }; // PopupListener

} // RibObjectBrowser
