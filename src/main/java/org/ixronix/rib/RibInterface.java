/*
 * Administration applet for one repository, built as five tabs: help, objects, catalog settings,
 * interoperation and repository properties. init reads the applet parameters, derives the URLs and
 * creates the single RibComm that every network action goes through. Tab selection reaches
 * mainPanel_stateChanged, which fills a tab only when it is empty; the catalog tab is the
 * exception and is rebuilt on every visit. Each network step sets the wait cursor and a status
 * line, then restores both. A RibComm call that returns "ok" counts as success, and any other
 * string is shown through showAlert. Panels swap their contents by removing and adding children,
 * and several handlers find components by child index, so the order of add calls matters.
 */
package org.ixronix.rib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Applet holding the tab panels, the repository identity strings read from its parameters, and the
 * shared communication object; every method below reads these, so init must have run before any
 * tab or button handler.
 */
public class RibInterface extends JApplet {

   /**
    * The top-level tabbed pane that fills the content pane; its change events trigger the lazy
    * filling of each tab.
    */
   JTabbedPane mainPanel = new JTabbedPane();

   //tabbed pane panels
   JPanel helpPanel = new JPanel();
   JPanel objectsPanel = new JPanel();
   JPanel catalogPanel = new JPanel();
   JPanel filesPanel = new JPanel();
   JPanel interopPanel = new JPanel();
   JPanel propertiesPanel = new JPanel();

   /**
    * repoHandle, repoPasswd, repoName and ribUrl come from applet parameters; repoUrl, configUrl
    * and cgiUrl are derived in init, e.g. ribUrl "X" with repoHandle "r1" gives repoUrl "X/r1" and
    * configUrl "X/r1/config.xml".
    */
   String repoHandle, repoPasswd, repoName, ribUrl, repoUrl,
          configUrl, cgiUrl;
   /**
    * Set to this in init so that anonymous listeners can pass the applet as dialog parent or
    * owner; it stays null until init runs.
    */
   RibInterface ribInterface = null;
   /**
    * Created in init and shared by all panels, editors and browsers built here; every server
    * request in this class goes through it.
    */
   RibComm ribComm = null;

   /**
    * Paired with defaultCursor: each network step switches to this cursor first and back
    * afterwards.
    */
   Cursor waitCursor =
      Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
   Cursor defaultCursor =
      Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

   //icons used by components
   ImageIcon deleteButtonIcon, createButtonIcon,
             browseButtonIcon, helpButtonIcon;

   /**
    * Forwards change events to mainPanel_stateChanged only when they come from mainPanel; events
    * from any other source are ignored.
    */
   class SymChange implements ChangeListener {
      public void stateChanged(ChangeEvent e) {
	 Object object = e.getSource();
	 if (object == mainPanel) {
	    mainPanel_stateChanged(e);
	 }
      }
   }

   /**
    * Get the interoperation properties for creating an interoperation
    * relationship.
    */
   public void createInterop(String[] handles) {
      // Replaces the whole interoperation tab with a creation form. handles holds the
      // interoperation handles already in use, and submit checks against them to reject
      // duplicates.
      interopPanel.removeAll();
      interopPanel.repaint();
      // Vertical stack whose child 0 is the type row (type box, Cancel, help); the detail form for
      // the chosen type is always appended after it.
      JPanel completeRepositoryTypeSelection = new JPanel();
      completeRepositoryTypeSelection.setLayout(new BoxLayout
         (completeRepositoryTypeSelection, BoxLayout.Y_AXIS));

      JPanel repositoryTypeSelection = new JPanel(new FlowLayout(FlowLayout.LEFT));
      repositoryTypeSelection.add(new JLabel("Repository type:   "));

      //create repository type selection
      String[] values = { "Local repository", "Remote repository" };
      // Built with no selection (index -1), so the form stays empty until the user picks a type,
      // which fires the listener below.
      final JComboBox typeBox = new JComboBox(values);
      typeBox.setSelectedIndex(-1);
      typeBox.setBackground(Color.white);
      repositoryTypeSelection.add(typeBox);
      typeBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
	    // Removes every child except index 0, so picking a type again replaces the previous detail
	    // form instead of stacking a second one; with two children only index 1 is removed.
	    for (int i = completeRepositoryTypeSelection.getComponentCount() - 1;
	       i > 0; i--) {
	       completeRepositoryTypeSelection.remove(i);
	    }
	    String type = (String)typeBox.getSelectedItem();
	    JPanel repositoryInfo = new JPanel();
	    repositoryInfo.setLayout(new BoxLayout
		(repositoryInfo, BoxLayout.Y_AXIS));
	    // Both fields are created for either type. For a local repository they are never added to
	    // the panel; the name box fills them, and submit reads them the same way in both cases.
	    final JTextField interopHandle = new JTextField(40);
	    final JTextField repositoryName = new JTextField(40);
	    final JButton submit = new JButton("  Submit  ");
	    // Submit starts disabled and the listener enables it once the handle field holds any text;
	    // for a local repository that happens when the name box calls setText.
	    submit.setEnabled(false);
	    interopHandle.getDocument().addDocumentListener
	       (new EnsureNonemptyDocumentListener(submit));

	    // The local branch needs both the repository list and this repository's catalog info; each
	    // fetch that fails shows an alert and leaves its result null.
	    if (type.equals("Local repository")) {
	       showStatus("Accessing network...");
	       setCursor(waitCursor);
	       NodeList repoList = null;
	       try {
		  repoList = ribComm.listRepositories();
	       } catch (Exception e) {
		  showAlert(e.toString());
	       }
	       RibCatalogInfo catalogInfo = null;
	       try {
		  catalogInfo = ribComm.getCatalogInfo();
	       } catch (Exception e) {
		  showAlert(e.toString());
	       }
	       showStatus("");
	       setCursor(defaultCursor);
	       // Returns if either fetch failed. Only the type row stays visible, because the earlier
	       // detail form was already removed.
	       if (catalogInfo == null) {
		  return;
	       }
	       if (repoList == null) {
		  return;
	       }
	       // names and interopHandles are built together: the box shows names, and the map turns
	       // the chosen name back into its handle. A repeated name appears twice in the box but
	       // keeps only the last handle.
	       Vector names = new Vector(repoList.getLength());
	       final Hashtable interopHandles = new Hashtable();
	       for (int i = 0; i < repoList.getLength(); i++) {
		  Element elt = (Element)repoList.item(i);
		  String name = elt.getAttribute("name");
		  if (name != null) {
		     String handle = elt.getAttribute("interop_handle");
		     // Skips the entry whose name equals this repository's own catalog name, so a
		     // repository is never offered itself as a partner.
		     if (handle != null && !name.equals(catalogInfo.getName())) {
			names.addElement(name);
			interopHandles.put(name, handle);
		     }
		  }
	       }
	       // With nothing to offer, the alert is queued and the whole form is rebuilt by calling
	       // createInterop again, which resets the type box to no selection.
	       if (names.size() == 0) {
		  showAlert("There are no local repositories available for interoperation.");
		  createInterop(handles);
		  return;
	       }
	       JPanel repositoryNameSelection = new JPanel(new FlowLayout(FlowLayout.LEFT));
	       repositoryNameSelection.add(new JLabel("Repository name :   "));

	       // No initial selection; picking a name copies its handle and the name into the hidden
	       // text fields, and the handle text enables submit.
	       final JComboBox repositoryNameBox = new JComboBox(names);
	       repositoryNameBox.setSelectedIndex(-1);
	       repositoryNameBox.setBackground(Color.white);
	       repositoryNameBox.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent event) {
		     interopHandle.setText
			((String)interopHandles.get(repositoryNameBox.getSelectedItem()));
		     repositoryName.setText
			((String)repositoryNameBox.getSelectedItem());
		  }
	       });
	       repositoryNameSelection.add(repositoryNameBox);
	       // Capping the maximum size at the preferred size stops BoxLayout from stretching the
	       // row across the full width; the same step recurs for most rows in this class.
	       repositoryNameSelection.setMaximumSize
		  (repositoryNameSelection.getPreferredSize());
	       repositoryNameSelection.setAlignmentX(Container.LEFT_ALIGNMENT);
	       repositoryInfo.add(repositoryNameSelection);
	    } else if (type.equals("Remote repository")) {
	       JPanel interopHandleDisplay = new JPanel
		  (new FlowLayout(FlowLayout.LEFT));
	       interopHandleDisplay.add(new JLabel("Interoperation handle :   "));

	       interopHandle.setCursor
		  (Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

	       interopHandleDisplay.add(interopHandle);
	       interopHandleDisplay.setAlignmentX(Container.LEFT_ALIGNMENT);
	       interopHandleDisplay.setMaximumSize
		  (interopHandleDisplay.getPreferredSize());
	       repositoryInfo.add(interopHandleDisplay);

	       JPanel repositoryNameDisplay =
		  new JPanel(new FlowLayout(FlowLayout.LEFT));
	       repositoryNameDisplay.add(new JLabel("Repository name :   "));
	       repositoryName.setCursor
		  (Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	       repositoryNameDisplay.add(repositoryName);
	       repositoryNameDisplay.setAlignmentX(Container.LEFT_ALIGNMENT);
	       repositoryNameDisplay.setMaximumSize
		  (repositoryNameDisplay.getPreferredSize());
	       repositoryInfo.add(repositoryNameDisplay);
	    }

	    JPanel createInteropPanel = new JPanel
	       (new FlowLayout(FlowLayout.LEFT));
	    createInteropPanel.add(new JLabel("Update interval :   "));
	    // Interval labels come from RibUtil in sorted order, and index 5 is selected by default,
	    // so the list must hold at least six entries or JComboBox throws IllegalArgumentException.
	    final JComboBox updateIntervalBox = new JComboBox(RibUtil.getSortedInteropIntervals());
	    updateIntervalBox.setSelectedIndex(5);
	    updateIntervalBox.setBackground(Color.white);

	    createInteropPanel.add(updateIntervalBox);
	    submit.addMouseListener(new ButtonPushMouseListener(submit));
	    createInteropPanel.add(submit);
	    submit.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent e) {
		  // Submit validates in order: duplicate handle, this repository's own handle, then URL
		  // syntax. Each failure alerts and returns before any network call.
		  String handle = interopHandle.getText();
		  handle = handle.trim();
		  // The comparison uses the trimmed text, so " h " and "h" count as the same handle.
		  for (int i = 0; i < handles.length; i++) {
		     if (handle.equals(handles[i])) {
			showAlert("You are already interoperating with this repository");
			return;
		     }
		  }
		  // This repository's own handle has the form ribUrl + "/cgi-bin/repository.pl?rh=" +
		  // repoHandle, e.g. "X/cgi-bin/repository.pl?rh=r1" for ribUrl "X" and repoHandle "r1".
		  if (handle.equals(ribInterface.ribUrl+
				    "/cgi-bin/repository.pl?rh="+
				    ribInterface.repoHandle)) {

		     showAlert("The handle that you specified belongs to the repository you are\n" +
			    "currently administrating. A repository cannot interoperate with itself.");
		     return;
		  }
		  String repoName = repositoryName.getText();
		  repoName = repoName.trim();
		  try {
		     // The URL object only checks syntax and is then discarded; on a malformed handle,
		     // focus returns to the handle field.
		     new URL(handle);
		  } catch (MalformedURLException ex) {
		     showAlert("Malformed URL : " + handle);
		     interopHandle.requestFocus();
		     return;
		  }
		  // Turns the displayed interval label back into the value sent to the server, using the
		  // table from RibUtil.getInteropIntervals.
		  String interval =
		     (String)RibUtil.getInteropIntervals().get
		     (updateIntervalBox.getSelectedItem());

		  showStatus("Accessing network...");
		  setCursor(waitCursor);
		  // On "ok" the form is replaced by the refreshed interoperation list; any other result is
		  // shown as an alert and the form stays for another try.
		  String result = ribComm.createInterop(handle, interval, repoName);
		  showStatus("");
		  setCursor(defaultCursor);
		  if (!result.equals("ok")) {
		     showAlert(result);
		  } else {
		     showInteropList();
		  }
	       }
            });
	    createInteropPanel.setMaximumSize(createInteropPanel.getPreferredSize());
	    createInteropPanel.setAlignmentX(Container.LEFT_ALIGNMENT);
	    repositoryInfo.add(createInteropPanel);
	    repositoryInfo.setMaximumSize(repositoryInfo.getPreferredSize());
	    repositoryInfo.setAlignmentX(Container.LEFT_ALIGNMENT);
	    // Appended after child 0; the next type choice removes it again.
	    completeRepositoryTypeSelection.add(repositoryInfo);
	    repositoryInfo.revalidate();
	    // Focus goes to the handle field, which is on screen only in the remote case.
	    interopHandle.requestFocus();
	 }
      });

      // Cancel drops the form and shows the interoperation list again without contacting the
      // server about a new relationship.
      final JButton cancel = new JButton("  Cancel  ");
      cancel.addMouseListener(new ButtonPushMouseListener(cancel));
      cancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
	    showInteropList();
	 }
      });
      repositoryTypeSelection.add(cancel);
      // The help button's height is set to the Cancel button's height so the row stays level.
      JComponent helpButton = new HelpButton("interop_create.html", ribInterface);
      helpButton.setMaximumSize
	 (new Dimension(helpButton.getPreferredSize().width,
			cancel.getPreferredSize().height));
      helpButton.setPreferredSize
	 (new Dimension(helpButton.getPreferredSize().width,
			cancel.getPreferredSize().height));
      helpButton.setToolTipText
	 ("Display help on creating interoperations");
      repositoryTypeSelection.add(helpButton);
      repositoryTypeSelection.setAlignmentX(Container.LEFT_ALIGNMENT);
      repositoryTypeSelection.setMaximumSize(repositoryTypeSelection.getPreferredSize());
      completeRepositoryTypeSelection.add(repositoryTypeSelection);
      interopPanel.add(completeRepositoryTypeSelection, BorderLayout.NORTH);
      completeRepositoryTypeSelection.revalidate();
   }

   /**
    * Get the properties to use for creating a new object and create a form
    * that will get an object's attributes.
    */
   public void createObject(String className) {
      // Removes whatever sits at index 0, such as the class selector, a browser or an earlier
      // editor. The exception from an empty panel is swallowed, so the call also works on a panel
      // with no children.
      try {
	 objectsPanel.remove(0);
      } catch (Exception e) {
      }
      objectsPanel.repaint();
      showStatus("Accessing network...");
      setCursor(waitCursor);
      // A fresh RibConfig is built from configUrl on each call and handed to the editor without
      // being parsed here.
      RibConfig config = new RibConfig(configUrl);
      RibObjectEditor editor = new RibObjectEditor(ribInterface,
						   config,
						   ribComm);
      // The editor prepares an empty form for className, and is then placed in the center of the
      // objects panel.
      editor.createObject(className);
      objectsPanel.add(editor, BorderLayout.CENTER);
      objectsPanel.revalidate();
      showStatus("");
      setCursor(defaultCursor);
   }

   /**
    * Click on an entity and fill out a form for editing its attributes.
    */
   public void editObject(String objectUrl,
			  String objectHandle,
			  String className) {
      // Same swap as createObject, except the editor loads an existing object identified by
      // objectUrl and objectHandle.
      try {
	 objectsPanel.remove(0);
      } catch (Exception e) {
      }
      objectsPanel.repaint();
      setCursor(waitCursor);
      showStatus("Accessing network...");
      RibConfig config = new RibConfig(configUrl);
      RibObjectEditor editor = new RibObjectEditor(ribInterface,
						   config,
						   ribComm);
      editor.editObject(className, objectUrl, objectHandle);
      objectsPanel.add(editor, BorderLayout.CENTER);
      editor.revalidate();
      objectsPanel.revalidate();
      objectsPanel.repaint();
      setCursor(defaultCursor);
      showStatus("");
   }

   /**
    * Selecting the help tab first fires mainPanel_stateChanged, which adds the help pane if the
    * tab is empty, so component 0 exists by the next step. The page address is ribUrl + "/doc/" +
    * helpPage, e.g. "X/doc/manage_objects.html".
    */
   public void help(String helpPage) {
      mainPanel.setSelectedComponent(helpPanel);
      ((RibHelpPane)helpPanel.getComponent(0)).gotoURL(ribUrl + "/doc/" +
	 helpPage);
   }

   /**
    * Copy an object from another repository into this repository.
    */
   public void importObject(String objectUrl, String className) {
      // Same swap again; the editor is filled from an object in another repository at objectUrl,
      // to be copied into this one.
      try {
	 objectsPanel.remove(0);
      } catch (Exception e) {
      }
      objectsPanel.repaint();
      setCursor(waitCursor);
      showStatus("Accessing network...");
      RibConfig config = new RibConfig(configUrl);
      RibObjectEditor editor = new RibObjectEditor(ribInterface,
						   config,
						   ribComm);
      editor.importObject(className, objectUrl);
      objectsPanel.add(editor, BorderLayout.CENTER);
      editor.revalidate();
      objectsPanel.revalidate();
      objectsPanel.repaint();
      setCursor(defaultCursor);
      showStatus("");

   }

   /**
    * Applet entry point: lays out the tabs, reads parameters, derives URLs and creates the
    * RibComm. Tab contents are not built here but on first selection.
    */
   public void init() {
      getContentPane().setLayout(new BoxLayout
	 (getContentPane(), BoxLayout.X_AXIS));
      getContentPane().setBackground(Color.white);
      getContentPane().add(mainPanel);

      // getParameter yields null for a missing parameter, and string concatenation then writes the
      // text "null" into the derived URLs.
      repoHandle = getParameter("repoHandle");
      repoPasswd = getParameter("repoPasswd");
      repoName = getParameter("repoName");
      ribUrl = getParameter("ribUrl");
      repoUrl = ribUrl + "/" + repoHandle;
      configUrl = repoUrl + "/config.xml";
      // cgiUrl holds the same text as ribUrl; the catalog scripts are addressed relative to it, as
      // in cgiUrl + "/catalog.pl?rh=" + repoHandle.
      cgiUrl = new String(ribUrl);

      SymChange symChange = new SymChange();
      mainPanel.addChangeListener(symChange);

      //Initialize the tabbed panes within the tabbed pane
      mainPanel.addTab(" Help ", helpPanel);
      helpPanel.setLayout(new GridLayout(1,1));
      helpPanel.setBorder(new EmptyBorder(0,0,0,0));

      mainPanel.addTab(" Manage Objects ", objectsPanel);
      objectsPanel.setLayout(new BorderLayout());
      objectsPanel.setBorder(new EmptyBorder(0,0,0,0));

      mainPanel.addTab(" Manage Catalog ", catalogPanel);
      catalogPanel.setLayout(new BoxLayout(catalogPanel, BoxLayout.Y_AXIS));

      mainPanel.addTab(" Interoperation ", interopPanel);
      interopPanel.setLayout(new BoxLayout(interopPanel, BoxLayout.Y_AXIS));

      mainPanel.addTab(" Repository Properties ", propertiesPanel);
      propertiesPanel.setLayout(new BoxLayout(propertiesPanel, BoxLayout.Y_AXIS));

      // ribInterface and ribComm are assigned only after the tabs are added; handlers that use
      // them must not run before this point.
      ribInterface = this;
      ribComm = new RibComm(cgiUrl, repoHandle, repoPasswd, this);
      // The glass pane registers an empty mouse listener, so while it is visible Swing delivers
      // mouse events to it rather than to the components beneath; it is not made visible here.
      getRootPane().setGlassPane(new MyGlassPane(this));

      //load icons for components
      try {
	 // Each icon comes from ribUrl + "/images/<name>.gif". Any exception leaves that icon null, so
	 // code using the icons has to accept null.
	 URL deleteButtonIconURL = new URL(ribInterface.ribUrl + "/images/delete.gif");
	 deleteButtonIcon = new ImageIcon(deleteButtonIconURL);
      } catch (Exception e) {
	 deleteButtonIcon = null;
      }
      try {
	 URL browseButtonIconURL = new URL(ribInterface.ribUrl + "/images/browse.gif");
	 browseButtonIcon = new ImageIcon(browseButtonIconURL);
      } catch (Exception e) {
	 browseButtonIcon = null;
      }
      try {
	 URL createButtonIconURL = new URL(ribInterface.ribUrl + "/images/create.gif");
	 createButtonIcon = new ImageIcon(createButtonIconURL);
      } catch (Exception e) {
	 createButtonIcon = null;
      }
      try {
	 URL helpButtonIconURL = new URL(ribInterface.ribUrl + "/images/help.gif");
	 helpButtonIcon = new ImageIcon(helpButtonIconURL);
      } catch (Exception e) {
	 helpButtonIcon = null;
      }
   }

   //initialize the catalog panel
   private void initCatalogPanel() {
      // Rebuilt from scratch on every visit to the catalog tab, so the settings shown always come
      // from a fresh fetch of the catalog info.
      catalogPanel.removeAll();
      setCursor(waitCursor);
      showStatus("Accessing network...");
      RibCatalogInfo catalogInfo = null;
      try {
	 catalogInfo = ribComm.getCatalogInfo();
      } catch (Exception e) {
	 showAlert(e.toString());
      }
      setCursor(defaultCursor);
      showStatus("");
      // If the fetch failed the tab stays empty; the next visit tries again because this method
      // runs on every selection.
      if (catalogInfo == null) {
	 return;
      }
      // Final copy captured by the listeners below; they update it only after the server answers
      // "ok", so it always reflects the last confirmed server state.
      final RibCatalogInfo rcInfo = catalogInfo;
      // Non-floatable toolbar row holding the View menu button, the Edit Template menu button and
      // the help button.
      JToolBar viewCatalogPanel = new JToolBar();
      viewCatalogPanel.setFloatable(false);
      JMenuItem viewCatalogItem = new JMenuItem("  Catalog  ");
      viewCatalogItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    try {
	       // Each View item opens a public page in a new browser window at cgiUrl +
	       // "/<script>.pl?rh=" + repoHandle, e.g. "X/catalog.pl?rh=r1"; a bad URL is shown as an
	       // alert.
	       URL url = new URL(cgiUrl + "/catalog.pl?rh="+repoHandle);
	       getAppletContext().showDocument(url, "_blank");
	    } catch (Exception ex) {
	       showAlert(ex.toString());
	    }
	 }
      });
      JMenuItem viewJoinItem = new JMenuItem("  Join  ");
      viewJoinItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    try {
	       URL url = new URL(cgiUrl + "/join.pl?rh="+repoHandle);
	       getAppletContext().showDocument(url, "_blank");
	    } catch (Exception ex) {
	       showAlert(ex.toString());
	    }
	 }
      });
      JMenuItem viewSearchItem = new JMenuItem("  Search  ");
      viewSearchItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    try {
	       URL url = new URL(cgiUrl + "/search.pl?rh="+repoHandle);
	       getAppletContext().showDocument(url, "_blank");
	    } catch (Exception ex) {
	       showAlert(ex.toString());
	    }
	 }
      });
      JMenuItem viewAdvancedSearchItem = new JMenuItem("  Advanced Search  ");
      viewAdvancedSearchItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    try {
	       URL url = new URL(cgiUrl + "/advancedSearch.pl?rh="+repoHandle);
	       getAppletContext().showDocument(url, "_blank");
	    } catch (Exception ex) {
	       showAlert(ex.toString());
	    }
	 }
      });
      JMenuItem viewWhatsNewItem = new JMenuItem("  What's New  ");
      viewWhatsNewItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    try {
	       URL url = new URL(cgiUrl + "/whatsNew.pl?rh="+repoHandle);
	       getAppletContext().showDocument(url, "_blank");
	    } catch (Exception ex) {
	       showAlert(ex.toString());
	    }
	 }
      });

      // The menu is packed before the button is sized so its preferred width is known; the button
      // then takes that width, so button and menu line up.
      final JPopupMenu viewMenu = new JPopupMenu();
      viewMenu.add(viewCatalogItem);
      viewMenu.add(viewJoinItem);
      viewMenu.add(viewSearchItem);
      viewMenu.add(viewAdvancedSearchItem);
      viewMenu.add(viewWhatsNewItem);
      viewMenu.pack();
      final JButton viewButton = new JButton("  View  ");
      viewButton.setPreferredSize
	 (new Dimension(viewMenu.getPreferredSize().width,
			viewButton.getPreferredSize().height));
      // Opens the popup at the button's bottom-left corner, directly below it.
      viewButton.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    viewMenu.show(viewButton, 0, viewButton.getHeight());
	 }
      });
      viewButton.addMouseListener(new ButtonPushMouseListener(viewButton));

      // Walks up the parent chain to the enclosing Frame, which the template editor needs as its
      // owner. The applet must have a Frame ancestor, because the loop stops only when it finds
      // one.
      Container parentFrame = getParent();
      while (!(parentFrame instanceof Frame)) {
	 parentFrame = parentFrame.getParent();
      }
      // One editor instance is shared by all five template items; each item loads a different
      // template file into it before showing it.
      final RibTemplateEditor templateEditor = new RibTemplateEditor
	 (ribInterface, ribComm, (Frame)parentFrame);

      JMenuItem catalogTemplateItem = new JMenuItem("  Catalog  ");
      JMenuItem joinTemplateItem = new JMenuItem("  Join  ");
      JMenuItem searchTemplateItem = new JMenuItem("  Search  ");
      JMenuItem advancedSearchTemplateItem = new JMenuItem("  Advanced Search  ");
      JMenuItem whatsNewTemplateItem = new JMenuItem("  What's New  ");
      catalogTemplateItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    showStatus("Accessing network...");
	    setCursor(waitCursor);
	    // The template URL is repoUrl + "/<name>_template.html", e.g.
	    // "X/r1/catalog_template.html".
	    templateEditor.loadURL(repoUrl + "/catalog_template.html");
	    templateEditor.setLocationRelativeTo(ribInterface);
	    templateEditor.show();
	    showStatus("");
	    setCursor(defaultCursor);
	 }
      });
      joinTemplateItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    showStatus("Accessing network...");
	    setCursor(waitCursor);
	    templateEditor.loadURL(repoUrl + "/join_template.html");
	    templateEditor.show();
	    showStatus("");
	    setCursor(defaultCursor);
	 }
      });
      searchTemplateItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    showStatus("Accessing network...");
	    setCursor(waitCursor);
	    templateEditor.loadURL(repoUrl + "/search_template.html");
	    templateEditor.show();
	    showStatus("");
	    setCursor(defaultCursor);
	 }
      });
      advancedSearchTemplateItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    showStatus("Accessing network...");
	    setCursor(waitCursor);
	    templateEditor.loadURL(repoUrl + "/advanced_search_template.html");
	    templateEditor.show();
	    showStatus("");
	    setCursor(defaultCursor);
	 }
      });
      whatsNewTemplateItem.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    showStatus("Accessing network...");
	    setCursor(waitCursor);
	    templateEditor.loadURL(repoUrl + "/whats_new_template.html");
	    templateEditor.show();
	    showStatus("");
	    setCursor(defaultCursor);
	 }
      });
      final JPopupMenu editTemplateMenu = new JPopupMenu();
      editTemplateMenu.add(catalogTemplateItem);
      editTemplateMenu.add(joinTemplateItem);
      editTemplateMenu.add(searchTemplateItem);
      editTemplateMenu.add(advancedSearchTemplateItem);
      editTemplateMenu.add(whatsNewTemplateItem);
      editTemplateMenu.pack();
      // Sized to the popup's width the same way as the View button.
      final JButton editTemplateButton = new JButton("  Edit Template  ");
      editTemplateButton.setPreferredSize
	 (new Dimension(editTemplateMenu.getPreferredSize().width,
			editTemplateButton.getPreferredSize().height));
      editTemplateButton.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    editTemplateMenu.show(editTemplateButton, 0, editTemplateButton.getHeight());
	 }
      });
      editTemplateButton.addMouseListener(new ButtonPushMouseListener(editTemplateButton));
      // Its height is matched to the Edit Template button so the toolbar buttons line up.
      JComponent helpButton = new HelpButton("manage_catalog.html", ribInterface);
      helpButton.setMaximumSize
	 (new Dimension(helpButton.getPreferredSize().width,
			editTemplateButton.getPreferredSize().height));
      helpButton.setPreferredSize
	 (new Dimension(helpButton.getPreferredSize().width,
			editTemplateButton.getPreferredSize().height));
      helpButton.setToolTipText
	 ("Display help on managing the catalog");
      viewCatalogPanel.add(viewButton);
      viewCatalogPanel.add(Box.createHorizontalStrut(10));
      viewCatalogPanel.add(editTemplateButton);
      viewCatalogPanel.add(Box.createHorizontalStrut(10));
      viewCatalogPanel.add(helpButton);
      viewCatalogPanel.setAlignmentX(Container.LEFT_ALIGNMENT);
      viewCatalogPanel.setMaximumSize(viewCatalogPanel.getPreferredSize());
      catalogPanel.add(Box.createRigidArea(new Dimension(5, 5)));
      catalogPanel.add(viewCatalogPanel);

      //create catalog properties panel
      JPanel permanentCatalogClassPanel =
	 new JPanel(new FlowLayout(FlowLayout.LEFT));
      // The labels are final so the confirmation listeners can rewrite their text after the server
      // accepts a change.
      final JLabel permanentCatalogClassLabel =
	 new JLabel("Primary class is " + rcInfo.getPrimaryClass());
      JPanel permanentPrimaryAttributePanel =
	 new JPanel(new FlowLayout(FlowLayout.LEFT));
      final JLabel permanentPrimaryAttributeLabel =
	 new JLabel("Primary attribute is " + rcInfo.getPrimaryAttribute());

      permanentCatalogClassPanel.add(permanentCatalogClassLabel);
      permanentCatalogClassPanel.add(Box.createHorizontalStrut(5));
      // The choice boxes stay hidden until their Change button has filled them.
      final JComboBox catalogClassBox = new JComboBox();
      catalogClassBox.setVisible(false);
      catalogClassBox.setBackground(Color.white);
      final JButton catalogClassButton = new JButton("  Change  ");
      final JButton catalogClassButtonCancel = new JButton("  Cancel  ");
      permanentPrimaryAttributePanel.add(permanentPrimaryAttributeLabel);
      permanentPrimaryAttributePanel.add(Box.createHorizontalStrut(5));
      final JComboBox primaryAttributeBox = new JComboBox();
      primaryAttributeBox.setVisible(false);
      primaryAttributeBox.setBackground(Color.white);
      final JButton primaryAttributeButton = new JButton("  Change  ");
      final JButton primaryAttributeButtonCancel = new JButton("  Cancel  ");

      // Disables both Change buttons, shows this row's Cancel, hides the attribute box, then
      // re-reads the data model and offers every class except the current primary class.
      catalogClassButton.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    setCursor(waitCursor);
	    showStatus("Accessing network...");
	    SwingUtilities.invokeLater(new Thread() { public void run() {
	       catalogClassButton.setEnabled(false); } });
	    primaryAttributeButton.setEnabled(false);
	    catalogClassButtonCancel.setVisible(true);
	    primaryAttributeButtonCancel.setVisible(false);
	    primaryAttributeBox.setVisible(false);
	    RibConfig config = new RibConfig(configUrl);
	    config.parse();
	    // Clears earlier entries so that repeated Change presses do not pile up duplicates.
	    if (catalogClassBox.getItemCount() > 0) {
	       catalogClassBox.removeAllItems();
	    }
	    Vector v = config.getClassNames(false);
	    Enumeration enumeration = v.elements();
	    while (enumeration.hasMoreElements()) {
	       String className = (String)enumeration.nextElement();
	       if (!className.equals(rcInfo.getPrimaryClass())) {
		  catalogClassBox.addItem(className);
	       }
	    }
	    // With no other class the box stays hidden and the Change buttons stay disabled; the
	    // visible Cancel button restores them.
	    if (catalogClassBox.getItemCount() == 0) {
	       showAlert(rcInfo.getPrimaryClass() + " is the only class in this repository's data model");
	    } else {
	       // The placeholder sits at index 0. The selection listener ignores index 0, so selecting
	       // it here, or the automatic selection of the first added item, never opens a
	       // confirmation.
	       catalogClassBox.insertItemAt
		  ("--Choose a new primary class--", 0);
	       catalogClassBox.setSelectedIndex(0);
	       catalogClassBox.setVisible(true);
	       catalogClassBox.revalidate();
	    }
	    permanentCatalogClassPanel.setMaximumSize
	       (permanentCatalogClassPanel.getPreferredSize());
	    setCursor(defaultCursor);
	    showStatus("");
	 }
      });
      catalogClassButton.addMouseListener(new ButtonPushMouseListener(catalogClassButton));
      permanentCatalogClassPanel.add(catalogClassButton);
      permanentCatalogClassPanel.add(Box.createHorizontalStrut(5));
      permanentCatalogClassPanel.add(catalogClassBox);
      permanentCatalogClassPanel.add(Box.createHorizontalStrut(2));
      // Cancel restores both Change buttons and hides the box without contacting the server.
      catalogClassButtonCancel.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    catalogClassButtonCancel.setVisible(false);
	    catalogClassButton.setEnabled(true);
	    primaryAttributeButton.setEnabled(true);
	    catalogClassBox.setVisible(false);
	 }
      });
      catalogClassButtonCancel.addMouseListener(new ButtonPushMouseListener(catalogClassButtonCancel));
      permanentCatalogClassPanel.add(catalogClassButtonCancel);
      catalogClassButtonCancel.setVisible(false);
      // Confirms the chosen class, then asks the server to make it the primary class with an empty
      // primary attribute.
      catalogClassBox.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    final JComboBox cb = (JComboBox)e.getSource();
	    if (cb.getSelectedIndex() == 0) {
	       return;
	    }
	    if (cb.getItemCount() == 0) {
	       return;
	    }
	    String[] options = { "Yes", "No" };
	    // The options array replaces the usual buttons, and the return value is the index of the
	    // chosen option: "Yes" returns 0 and "No" returns 1.
	    int answer = JOptionPane.showOptionDialog
	       (ribInterface,
		"Making this change will cause the catalog to show objects of\n" +
		"the chosen class. Side effects of this change are that the primary\n" +
		"attribute is set to null and any objects currently appearing in the\n" +
		"catalog as a result of interoperation will be removed. If the\n" +
		"repositories being interoperated with contain objects of the chosen\n" +
		"class then those objects will appear in the catalog on the next\n" +
		"interoperation update. Proceed with this change?",
		"Confirm new primary class",
		JOptionPane.DEFAULT_OPTION,
		JOptionPane.QUESTION_MESSAGE,
		null,
		options,
		options[0]);
	    // YES_OPTION is 0 and NO_OPTION is 1, matching the option indices. Closing the dialog
	    // returns CLOSED_OPTION (-1), which matches neither branch, so the box stays visible and
	    // the Change buttons stay disabled.
	    if (answer == JOptionPane.YES_OPTION) {
	       setCursor(waitCursor);
	       showStatus("Accessing network...");
	       catalogClassButton.setEnabled(true);
	       primaryAttributeButton.setEnabled(true);
	       catalogClassButtonCancel.setVisible(false);
	       cb.setVisible(false);
	       String selected = (String)cb.getSelectedItem();
	       // An empty attribute goes with the new class. On "ok" the local copy is updated to the
	       // new class with a null attribute, matching what the dialog warned about.
	       String result = ribComm.changePrimClass(selected, "");
	       if (result.equals("ok")) {
		  rcInfo.setPrimaryClass(selected);
		  JComponent c = (JPanel)catalogPanel.getComponent(7);
		  c.setMaximumSize(c.getPreferredSize());
		  permanentCatalogClassLabel.setText
		     ("Primary class is " + rcInfo.getPrimaryClass());
		  permanentCatalogClassPanel.setMaximumSize(permanentCatalogClassPanel.
							    getPreferredSize());
		  permanentCatalogClassLabel.revalidate();
		  rcInfo.setPrimaryAttribute(null);
		  permanentPrimaryAttributeLabel.setText("Primary attribute is null");
		  permanentPrimaryAttributePanel.setMaximumSize(permanentPrimaryAttributePanel.
							    getPreferredSize());
		  permanentPrimaryAttributeLabel.revalidate();
	       } else {
		  showAlert(result);
	       }
	       setCursor(defaultCursor);
	       showStatus("");
	    } else if (answer == JOptionPane.NO_OPTION) {
	       catalogClassButton.setEnabled(true);
	       primaryAttributeButton.setEnabled(true);
	       catalogClassButtonCancel.setVisible(false);
	       cb.setVisible(false);
	    }
	 }
      });
      permanentCatalogClassPanel.setAlignmentX(Container.LEFT_ALIGNMENT);

      // Offers every attribute of the current primary class that has a vocabulary, except the
      // current primary attribute; only its own Change button is disabled.
      primaryAttributeButton.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    SwingUtilities.invokeLater(new Thread() { public void run() {
	       primaryAttributeButton.setEnabled(false); } });
	    setCursor(waitCursor);
	    showStatus("Accessing network...");
	    // The data model is parsed again on each press, so classes and attributes edited elsewhere
	    // show up here.
	    RibConfig config = new RibConfig(configUrl);
	    config.parse();
	    if (primaryAttributeBox.getItemCount() > 0) {
	       primaryAttributeBox.removeAllItems();
	    }
	    Enumeration enumeration =
	       config.getClass(rcInfo.getPrimaryClass()).getAttributes().elements();
	    while (enumeration.hasMoreElements()) {
	       RibAttribute attRecord =
		  (RibAttribute)enumeration.nextElement();
	       String att = attRecord.getName();
	       if (!att.equals(rcInfo.getPrimaryAttribute()) &&
		   attRecord.hasVocabulary()) {
		  primaryAttributeBox.addItem(att);
	       }
	    }
	    // The message depends on whether a primary attribute is already set: with none, the class
	    // has no vocabulary attribute at all; otherwise the current one is the only such
	    // attribute.
	    if (primaryAttributeBox.getItemCount() == 0) {
	       if (rcInfo.getPrimaryAttribute() == null) {
		  showAlert(rcInfo.getPrimaryClass() + " does not contain an attribute with a vocabulary");
	       } else {
		  showAlert("The primary attribute must contain a vocabulary. " +
			    rcInfo.getPrimaryClass() + " does\n" +
			    "not contain an attribute with a vocabulary other than " +
			    rcInfo.getPrimaryAttribute());
	       }
	    } else {
	       // The placeholder at index 0 is skipped by the selection listener, so no confirmation
	       // opens until a real attribute is picked.
	       primaryAttributeBox.insertItemAt
		  ("--Choose a new primary attribute--", 0);
	       primaryAttributeBox.setSelectedIndex(0);
	       primaryAttributeButtonCancel.setVisible(true);
	       primaryAttributeBox.setVisible(true);
	       primaryAttributeBox.revalidate();
	    }
	    permanentPrimaryAttributePanel.setMaximumSize
	       (permanentPrimaryAttributePanel.getPreferredSize());
	    setCursor(defaultCursor);
	    showStatus("");
	 }
      });
      primaryAttributeButton.addMouseListener
	 (new ButtonPushMouseListener(primaryAttributeButton));
      permanentPrimaryAttributePanel.add(primaryAttributeButton);
      permanentPrimaryAttributePanel.add(Box.createHorizontalStrut(5));
      permanentPrimaryAttributePanel.add(primaryAttributeBox);
      permanentPrimaryAttributePanel.add(Box.createHorizontalStrut(2));
      // Cancel restores the attribute Change button and hides the box without contacting the
      // server.
      primaryAttributeButtonCancel.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    primaryAttributeButtonCancel.setVisible(false);
	    primaryAttributeButton.setEnabled(true);
	    primaryAttributeBox.setVisible(false);
	 }
      });
      primaryAttributeButtonCancel.addMouseListener(new ButtonPushMouseListener(primaryAttributeButtonCancel));
      permanentPrimaryAttributePanel.add(primaryAttributeButtonCancel);
      primaryAttributeButtonCancel.setVisible(false);
      // Confirms the chosen attribute and sends it with the unchanged primary class; on "ok" only
      // the attribute label changes.
      primaryAttributeBox.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    final JComboBox cb = (JComboBox)e.getSource();
	    if (cb.getSelectedIndex() == 0) {
	       return;
	    }
	    if (cb.getItemCount() == 0) {
	       return;
	    }
	    String[] options = { "Yes", "No" };
	    // Same Yes/No index mapping as the class dialog; closing it leaves the box shown and the
	    // Change button disabled.
	    int answer = JOptionPane.showOptionDialog
	       (ribInterface,
		"Making this change will cause the catalog to be sorted by\n" +
		"the chosen attribute. A side effect of making this change is\n" +
		"that any objects currently appearing in the catalog as a result\n" +
		"of interoperation will be temporarily removed until the next\n" +
		"interoperation update. Proceed with this change?",
		"Confirm new primary attribute",
		JOptionPane.DEFAULT_OPTION,
		JOptionPane.QUESTION_MESSAGE,
		null,
		options,
		options[0]);
	    if (answer == JOptionPane.YES_OPTION) {
	       setCursor(waitCursor);
	       showStatus("Accessing network...");
	       primaryAttributeButtonCancel.setVisible(false);
	       primaryAttributeButton.setEnabled(true);
	       cb.setVisible(false);
	       String selected = (String)cb.getSelectedItem();
	       String result = ribComm.changePrimClass
		  (rcInfo.getPrimaryClass(), selected);
	       if (result.equals("ok")) {
		  rcInfo.setPrimaryAttribute(selected);
		  permanentPrimaryAttributeLabel.setText
		     ("Primary attribute is " + rcInfo.getPrimaryAttribute());
		  permanentPrimaryAttributePanel.setMaximumSize
		     (permanentPrimaryAttributePanel.getPreferredSize());
		  permanentPrimaryAttributePanel.revalidate();
	       } else {
		  showAlert(result);
	       }
	       setCursor(defaultCursor);
	       showStatus("");
	    } else if (answer == JOptionPane.NO_OPTION) {
	       primaryAttributeButton.setEnabled(true);
	       primaryAttributeButtonCancel.setVisible(false);
	       cb.setVisible(false);
	    }
	 }
      });
      permanentPrimaryAttributePanel.setAlignmentX(Container.LEFT_ALIGNMENT);
      // Rigid areas of 5 by 5 pixels separate the rows of the vertically stacked catalog panel.
      catalogPanel.add(Box.createRigidArea(new Dimension(5, 5)));
      permanentCatalogClassPanel.setMaximumSize(permanentCatalogClassPanel.getMinimumSize());
      catalogPanel.add(permanentCatalogClassPanel);
      permanentCatalogClassPanel.revalidate();
      catalogPanel.add(Box.createRigidArea(new Dimension(5, 5)));
      permanentPrimaryAttributePanel.setMaximumSize
	 (permanentPrimaryAttributePanel.getPreferredSize());
      catalogPanel.add(permanentPrimaryAttributePanel);
      permanentPrimaryAttributePanel.revalidate();

      // Each Yes/No pair gets its own ButtonGroup so exactly one of the two is selected; the
      // variable bg is reused for each new group.
      ButtonGroup bg = new ButtonGroup();
      final JRadioButton approvalRequiredYes = new JRadioButton("Yes");
      final JRadioButton approvalRequiredNo = new JRadioButton("No");
      // The radio buttons start from the server's current value.
      if (rcInfo.isObjectApprovalRequired()) {
	 approvalRequiredYes.setSelected(true);
	 approvalRequiredNo.setSelected(false);
      } else {
	 approvalRequiredYes.setSelected(false);
	 approvalRequiredNo.setSelected(true);
      }

      // Contacts the server only when Yes is now selected and the confirmed state is still "not
      // required"; clicking the already selected Yes returns at once. On failure No is reselected,
      // so the buttons show the confirmed state again.
      approvalRequiredYes.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    if (approvalRequiredNo.isSelected() || rcInfo.isObjectApprovalRequired()) {
	       return;
	    }
	    setCursor(waitCursor);
	    showStatus("Accessing network...");
	    String result = ribComm.objectApprovalRequired(true);
	    if (!result.equals("ok")) {
	       showAlert(result);
	       approvalRequiredNo.setSelected(true);
	    } else {
	       rcInfo.setObjectApprovalRequired(true);
	    }
	    setCursor(defaultCursor);
	    showStatus("");
	 }
      });
      // Mirror of the Yes handler: it acts only when No is selected and approval is currently
      // required, and on failure it reselects Yes.
      approvalRequiredNo.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    if (approvalRequiredYes.isSelected() ||
		!rcInfo.isObjectApprovalRequired()) {
	       return;
	    }
	    setCursor(waitCursor);
	    showStatus("Accessing network");
	    String result = ribComm.objectApprovalRequired(false);
	    if (!result.equals("ok")) {
	       showAlert(result);
	       approvalRequiredYes.setSelected(true);
	    } else {
	       rcInfo.setObjectApprovalRequired(false);
	    }
	    setCursor(defaultCursor);
	    showStatus("");
	 }
      });
      bg.add(approvalRequiredYes);
      bg.add(approvalRequiredNo);
      JPanel approvalRequired = new JPanel();
      JLabel approvalLabel = new JLabel("Require object approval?     ");
      approvalRequired.add(approvalLabel);
      approvalRequired.add(approvalRequiredYes);
      approvalRequired.add(approvalRequiredNo);
      approvalRequired.setAlignmentX(Container.LEFT_ALIGNMENT);
      approvalRequired.setMaximumSize
	 (approvalRequired.getPreferredSize());
      catalogPanel.add(approvalRequired);
      approvalRequired.revalidate();

      bg = new ButtonGroup();
      final JRadioButton enableJoinYes = new JRadioButton("Yes");
      final JRadioButton enableJoinNo = new JRadioButton("No");
      if (rcInfo.isJoinEnabled()) {
	 enableJoinYes.setSelected(true);
	 enableJoinNo.setSelected(false);
      } else {
	 enableJoinYes.setSelected(false);
	 enableJoinNo.setSelected(true);
      }

      // Same guard-and-revert pattern as the approval buttons, applied to joins.
      enableJoinYes.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    if (enableJoinNo.isSelected() || rcInfo.isJoinEnabled()) {
	       return;
	    }
	    setCursor(waitCursor);
	    showStatus("Accessing network");
	    String result = ribComm.enableJoin(true);
	    if (!result.equals("ok")) {
	       showAlert(result);
	       enableJoinNo.setSelected(true);
	    } else {
	       rcInfo.setJoinEnabled(true);
	    }
	    setCursor(defaultCursor);
	    showStatus("");
	 }
      });
      enableJoinNo.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    if (enableJoinYes.isSelected() || !rcInfo.isJoinEnabled()) {
	       return;
	    }
	    setCursor(waitCursor);
	    showStatus("Accessing network");
	    String result = ribComm.enableJoin(false);
	    if (!result.equals("ok")) {
	       showAlert(result);
	       enableJoinYes.setSelected(true);
	    } else {
	       rcInfo.setJoinEnabled(false);
	    }
	    setCursor(defaultCursor);
	    showStatus("");
	 }
      });
      bg.add(enableJoinYes);
      bg.add(enableJoinNo);
      JPanel enableJoin = new JPanel();
      JLabel enableJoinLabel = new JLabel("Enable joins?");
      // The label gets the approval label's preferred size so the Yes/No buttons of all three rows
      // start at the same x position.
      enableJoinLabel.setPreferredSize(approvalLabel.getPreferredSize());
      enableJoin.add(enableJoinLabel);
      enableJoin.add(enableJoinYes);
      enableJoin.add(enableJoinNo);
      enableJoin.setAlignmentX(Container.LEFT_ALIGNMENT);
      enableJoin.setMaximumSize(enableJoin.getPreferredSize());
      catalogPanel.add(enableJoin);
      enableJoin.revalidate();


      bg = new ButtonGroup();
      final JRadioButton enableWhatsNewYes = new JRadioButton("Yes");
      final JRadioButton enableWhatsNewNo = new JRadioButton("No");
      if (rcInfo.isWhatsNewEnabled()) {
	 enableWhatsNewYes.setSelected(true);
	 enableWhatsNewNo.setSelected(false);
      } else {
	 enableWhatsNewYes.setSelected(false);
	 enableWhatsNewNo.setSelected(true);
      }

      // Same guard-and-revert pattern, applied to the "What's New" setting.
      enableWhatsNewYes.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    if (enableWhatsNewNo.isSelected() ||
		rcInfo.isWhatsNewEnabled()) {
	       return;
	    }
	    setCursor(waitCursor);
	    showStatus("Accessing network");
	    String result = ribComm.enableWhatsNew(true);
	    if (!result.equals("ok")) {
	       showAlert(result);
	       enableWhatsNewNo.setSelected(true);
	    } else {
	       rcInfo.setWhatsNewEnabled(true);
	    }
	    showStatus("");
	    setCursor(defaultCursor);
	 }
      });
      enableWhatsNewNo.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    if (enableWhatsNewYes.isSelected() ||
		!rcInfo.isWhatsNewEnabled()) {
	       return;
	    }
	    setCursor(waitCursor);
	    showStatus("Accessing network");
	    String result = ribComm.enableWhatsNew(false);
	    if (!result.equals("ok")) {
	       showAlert(result);
	       enableWhatsNewYes.setSelected(true);
	    } else {
	       rcInfo.setWhatsNewEnabled(false);
	    }
	    setCursor(defaultCursor);
	    showStatus("");
	 }
      });
      bg.add(enableWhatsNewYes);
      bg.add(enableWhatsNewNo);
      JPanel enableWhatsNew = new JPanel();
      JLabel enableWhatsNewLabel = new JLabel("Enable \"What's New\"?");
      enableWhatsNewLabel.setPreferredSize(approvalLabel.getPreferredSize());
      enableWhatsNew.add(enableWhatsNewLabel);
      enableWhatsNew.add(enableWhatsNewYes);
      enableWhatsNew.add(enableWhatsNewNo);
      enableWhatsNew.setAlignmentX(Container.LEFT_ALIGNMENT);
      enableWhatsNew.setMaximumSize(enableWhatsNew.getPreferredSize());
      catalogPanel.add(enableWhatsNew);
      enableWhatsNew.revalidate();

      // Fetches the current catalog password and opens a dialog prefilled with it. A null result
      // (dialog cancelled) or unchanged text sends nothing; only a different value goes to the
      // server.
      final JButton changeCatalogPasswordButton = new JButton
	 ("  Catalog Password...  ");
      changeCatalogPasswordButton.addMouseListener(new ButtonPushMouseListener(changeCatalogPasswordButton));
      changeCatalogPasswordButton.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    setCursor(waitCursor);
	    showStatus("Accessing network...");
	    String passwd = ribComm.getCatalogPasswd();
	    setCursor(defaultCursor);
	    showStatus("");
	    String newPasswd = RibUtil.getAlphanumericsymbolDialogInput
	       ("Catalog password:", 12, getContentPane(), passwd);
	    if (newPasswd == null) {
	       return;
	    } else if (!newPasswd.equals(passwd)) {
	       setCursor(waitCursor);
	       showStatus("Accessing network...");
	       String result = ribComm.setCatalogPasswd(newPasswd);
	       if (!result.equals("ok")) {
		  showAlert(result);
	       }
	       setCursor(defaultCursor);
	       showStatus("");
	    }
	 }
      });
      JPanel changeCatalogPasswordPanel = new JPanel();
      changeCatalogPasswordPanel.add(changeCatalogPasswordButton);
      changeCatalogPasswordPanel.setAlignmentX(Container.LEFT_ALIGNMENT);
      changeCatalogPasswordPanel.setMaximumSize
	 (changeCatalogPasswordPanel.getPreferredSize());
      catalogPanel.add(changeCatalogPasswordPanel);
      changeCatalogPasswordPanel.revalidate();
   }

   /**
    * A 1x1 grid lets the single help pane fill the tab; help() later reaches that pane as
    * component 0.
    */
   public void initHelpPanel() {
      helpPanel.setLayout(new GridLayout(1,1));
      JComponent rhp = new RibHelpPane(this);

      helpPanel.add(rhp);
      rhp.revalidate();
   }

   //initialize the interop panel
   private void initInteropPanel() {
      // The interoperation tab's first content is the list of current relationships.
      showInteropList();
   }

   /**
    * Parses the data model and builds the class selector. An empty class list is treated as a
    * parse failure: the tab stays empty, so the next visit tries again.
    */
   public void initObjectsPanel() {
      showStatus("Accessing network ...");
      setCursor(waitCursor);
      objectsPanel.removeAll();
      objectsPanel.repaint();
      RibConfig config =
	 new RibConfig(configUrl);
      config.parse();
      if (config.getClassNames(false).size() == 0) {
	 showAlert("Error : Cannot parse repository data model");
      } else {
	 JPanel classSelectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	 classSelectPanel.add(new JLabel("Class :"));
	 Vector v = config.getClassNames(false);
	 // showObjectsList finds this box by position: the selector panel must be child 0 of
	 // objectsPanel, and the box child 1 of the selector panel, after the "Class :" label.
	 JComboBox cb = new JComboBox(v);
	 cb.setSelectedIndex(-1);
	 // Every new selection builds a new object browser for the chosen class.
	 cb.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       showObjectsList();
	    }
	 });
	 cb.setBackground(Color.white);
	 // Setting the visible row count to the item count shows the whole class list without a
	 // scrollbar.
	 cb.setMaximumRowCount(cb.getItemCount());
	 classSelectPanel.add(cb);
	 JComponent helpButton = new HelpButton("manage_objects.html", ribInterface);
	 helpButton.setMaximumSize
	    (new Dimension(helpButton.getPreferredSize().width,
			   cb.getPreferredSize().height));
	 helpButton.setToolTipText
	    ("Display help on managing objects");
	 classSelectPanel.add(helpButton);

	 objectsPanel.add(classSelectPanel, BorderLayout.NORTH);
	 classSelectPanel.revalidate();
      }
      setCursor(defaultCursor);
      showStatus("");
   }

   /**
    * Resets the properties tab to only the action selector row at index 0; the Submit and Cancel
    * handlers of each form call it to return here.
    */
   public void initPropertiesPanel() {
      propertiesPanel.removeAll();
      propertiesPanel.repaint();
      JPanel propertiesSelectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      propertiesSelectPanel.add(new JLabel("Action :"));
      // These strings must match the ones PropertiesActionChosen compares against; a renamed entry
      // would match no branch and produce no form.
      String[] v = { "Data Model Editor", "Change Name", "Change Contact", "Change Password" };

      JComboBox cb = new JComboBox(v);
      cb.setSelectedIndex(-1);
      cb.addActionListener(new PropertiesActionChosen());
      cb.setBackground(Color.white);
      propertiesSelectPanel.add(cb);

      JComponent helpButton = new HelpButton("repo_properties.html", ribInterface);
      helpButton.setMaximumSize
	 (new Dimension(helpButton.getPreferredSize().width,
			cb.getPreferredSize().height));
      helpButton.setToolTipText
	 ("Display help on repository properties");
      propertiesSelectPanel.add(helpButton);
      propertiesSelectPanel.setMaximumSize(propertiesSelectPanel.getPreferredSize());
      propertiesSelectPanel.setAlignmentX(Container.LEFT_ALIGNMENT);
      propertiesPanel.add(propertiesSelectPanel);
      propertiesSelectPanel.revalidate();
   }

   /**
    * Runs on every tab change: it first offers to save an unsaved data model when leaving the
    * properties tab, then fills the newly selected tab if needed.
    */
   void mainPanel_stateChanged(ChangeEvent e) {
      JTabbedPane pane = (JTabbedPane)e.getSource();
      JPanel comp = (JPanel)(pane.getSelectedComponent());

      //check to see if the user hasn't saved any changes to a data model
      if (comp != propertiesPanel &&
	  propertiesPanel.getComponentCount() == 2 &&
	  propertiesPanel.getComponent(1) instanceof RibConfigEditor) {
	 // An editor is recognised only in the layout PropertiesActionChosen builds for "Data Model
	 // Editor": the selector row plus the editor as the second of exactly two children.
	 RibConfigEditor editor = (RibConfigEditor)
	    (propertiesPanel.getComponent(1));
	 if (editor.am_dirty()) {
	    String[] options = { "Yes", "No" };
	    String message = "The data model being edited in the Properties panel has not been saved.\n" +
	       "Would you like to save the data model at this time?";
	    int answer = JOptionPane.showOptionDialog(ribInterface,
						      message,
						      "Confirm",
						      JOptionPane.DEFAULT_OPTION,
						      JOptionPane.QUESTION_MESSAGE,
						      null,
						      options,
						      options[0]);
	    // Yes moves back to the properties tab and presses the editor's save button. The
	    // reselection re-enters this method, but with the properties tab selected the unsaved
	    // check is skipped. No leaves the edits in the editor unsaved.
	    if (answer == JOptionPane.YES_OPTION) {
	       pane.setSelectedComponent(propertiesPanel);
	       editor.saveButton.doClick();
	    }
	 }
      }

      //initialize the tabbed pane panel if not already done
      if (comp == helpPanel) {
	 // Every tab except the catalog is filled only while it has no children, so its content
	 // survives leaving and returning.
	 if (helpPanel.getComponentCount() == 0) {
	    initHelpPanel();
	 }
      } else if (comp == objectsPanel) {
	 if (objectsPanel.getComponentCount() == 0) {
	    initObjectsPanel();
	 }
      } else if (comp == catalogPanel) {
	 // Always rebuilt, because initCatalogPanel clears the panel itself and fetches current
	 // settings.
	 initCatalogPanel();
      } else if (comp == interopPanel) {
	 if (interopPanel.getComponentCount() == 0) {
	    initInteropPanel();
	 }
      } else if (comp == propertiesPanel) {
	 if (propertiesPanel.getComponentCount() == 0) {
	    initPropertiesPanel();
	 }
      }
   }

   static class MyGlassPane extends JComponent {

      /**
       * Kept from the constructor argument; nothing else in the class uses it.
       */
      private final RibInterface owner;

      public MyGlassPane(RibInterface owner) {
         this.owner = owner;
	 addMouseListener(new MouseAdapter() {});
      }
   }

   /**
    * The dialog is queued with invokeLater, so showAlert returns at once and callers go on to
    * restore the cursor and status before the alert appears. The Thread is used only as a Runnable
    * and is never started.
    */
   public void showAlert(final String message) {
      SwingUtilities.invokeLater(new Thread() {
	 public void run() {
	    JOptionPane.showMessageDialog(ribInterface,
					  message,
					  "Alert",
					  JOptionPane.ERROR_MESSAGE);
	 }
      });
   }

   /**
    * Update the panel so that it shows the interoperations the
    * repository is participating in.
    */
   public void showInteropList() {
      // Clears the tab and puts a new interoperation shell in it, built with the shared RibComm,
      // with the wait cursor shown while it is constructed.
      interopPanel.removeAll();
      interopPanel.repaint();
      setCursor(waitCursor);
      showStatus("Accessing network...");
      JComponent comp = new RibInteropShell(ribInterface, ribComm);

      interopPanel.add(comp, BorderLayout.CENTER);
      comp.revalidate();
      interopPanel.revalidate();
      interopPanel.repaint();
      setCursor(defaultCursor);
      showStatus("");
   }

   //show the objects of the class chosen in the class select box
   public void showObjectsList() {
      // Reads the chosen class before anything is removed, because the class selector is child 0
      // and is removed at the end. On a panel holding only the selector, the browser is added and
      // the selector then removed, which leaves only the browser.
      objectsPanel.repaint();
      //get the class select panel
      JPanel classSelectPanel = (JPanel)objectsPanel.getComponent(0);
      //get the class select box
      JComboBox cb = (JComboBox)classSelectPanel.getComponent(1);
      String className = (String)cb.getSelectedItem();
      setCursor(waitCursor);
      showStatus("Accessing network...");
      JComponent comp =
	 new RibObjectBrowser(ribInterface,
			      ribComm,
			      className);
      objectsPanel.add(comp, BorderLayout.CENTER);
      comp.revalidate();
      objectsPanel.revalidate();
      objectsPanel.repaint();
      setCursor(defaultCursor);
      showStatus("");
      // Removing index 0 after the browser was added keeps the new browser, since it was appended
      // after the existing children.
      try {
	 objectsPanel.remove(0);
      } catch (Exception e) {
      }
   }

   /**
    * Variant for a known class: index 0 is removed first, such as an editor or an earlier browser,
    * then a browser for objectClass is added.
    */
   public void showObjectsList(String objectClass) {
      try {
	 objectsPanel.remove(0);
      } catch (Exception e) {
      }
      objectsPanel.repaint();
      setCursor(waitCursor);
      showStatus("Accessing network...");
      JComponent comp =
	 new RibObjectBrowser(ribInterface,
			      ribComm,
			      objectClass);
      objectsPanel.add(comp, BorderLayout.CENTER);
      comp.revalidate();
      objectsPanel.revalidate();
      objectsPanel.repaint();
      setCursor(defaultCursor);
      showStatus("");
   }

   class PropertiesActionChosen implements ActionListener {
      public void actionPerformed(ActionEvent e) {
	 // Removes every child except index 0, the action selector row, before building the form for
	 // the chosen action.
	 for (int i = propertiesPanel.getComponentCount() - 1; i > 0; i--) {
	    propertiesPanel.remove(i);
	 }
	 propertiesPanel.repaint();
	 JComboBox cb = (JComboBox)e.getSource();
	 String selected = (String)cb.getSelectedItem();
	 if (selected.equals("Data Model Editor")) {
	    setCursor(waitCursor);
	    showStatus("Accessing network");
	    RibConfig config =
	       new RibConfig(configUrl);
	    config.parse();
	    // An empty class list is read as a parse failure, and the tab shows an error line with the
	    // config's message instead of the editor.
	    if (config.getClassNames(false).size() == 0) {
	       JPanel errorPanel =
		  new JPanel(new GridLayout());
	       JComponent errorMessage = new JLabel
		  ("Error: Cannot parse data model. " +
		   config.errorMsg);

	       errorPanel.add(errorMessage);
	       propertiesPanel.add(errorPanel);
	       errorMessage.revalidate();
	    } else {
	       // Added as the second child of the properties panel, which is where
	       // mainPanel_stateChanged looks for an unsaved editor.
	       JComponent comp =
		  new RibConfigEditor(config, ribComm, ribInterface);

	       comp.setAlignmentX(Container.LEFT_ALIGNMENT);
	       propertiesPanel.add(comp);
	       comp.revalidate();
	    }
	    setCursor(defaultCursor);
	    showStatus("");
	 } else if (selected.equals("Change Name")) {
	    setCursor(waitCursor);
	    showStatus("Accessing network...");
	    RibCatalogInfo ci = null;
	    try {
	       ci = ribComm.getCatalogInfo();
	    } catch (Exception excptn) {
	       showAlert(excptn.toString());
	    }
	    setCursor(defaultCursor);
	    showStatus("");
	    if (ci == null) {
	       return;
	    }
	    final RibCatalogInfo catalogInfo = ci;
	    JPanel changeName = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    changeName.add(new JLabel("New Name :"));
	    changeName.add(Box.createHorizontalStrut(5));
	    // Prefilled with the current name. The non-empty listener is added only afterwards, so
	    // Submit stays disabled until the user first edits the text.
	    final JTextField newName = new JTextField
	       (catalogInfo.getName(), 30);


	    newName.setBorder(new BevelBorder(BevelBorder.LOWERED));
	    changeName.add(newName);
	    changeName.setAlignmentX(Container.LEFT_ALIGNMENT);
	    changeName.setMaximumSize(changeName.getPreferredSize());
	    propertiesPanel.add(changeName);
	    changeName.revalidate();
	    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
	    final JButton submit = new JButton("  Submit  ");
	    submit.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent e) {
		  setCursor(waitCursor);
		  showStatus("Accessing network...");
		  // On "ok" the tab returns to the bare selector; on any other result the alert is shown
		  // and the form stays for correction.
		  String result = ribComm.changeName(newName.getText());
		  if (result.equals("ok")) {
		     initPropertiesPanel();
		  } else {
		     showAlert(result);
		  }
		  setCursor(defaultCursor);
		  showStatus("");
	       }
	    });
	    submit.setEnabled(false);
	    submit.addMouseListener(new ButtonPushMouseListener(submit));
	    buttons.add(submit);
	    JButton cancel = new JButton("  Cancel  ");
	    cancel.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent e) {
		  initPropertiesPanel();
	       }
	    });
	    cancel.addMouseListener(new ButtonPushMouseListener(cancel));
	    buttons.add(cancel);
	    buttons.setMaximumSize(buttons.getPreferredSize());
	    buttons.setAlignmentX(Container.LEFT_ALIGNMENT);
	    propertiesPanel.add(buttons);
	    newName.getDocument().addDocumentListener(new EnsureNonemptyDocumentListener(submit));
	    newName.requestFocus();
	 } else if (selected.equals("Change Contact")) {
	    setCursor(waitCursor);
	    showStatus("Accessing network...");
	    RibCatalogInfo ci = null;
	    try {
	       ci = ribComm.getCatalogInfo();
	    } catch (Exception excptn) {
	       showAlert(excptn.toString());
	    }
	    setCursor(defaultCursor);
	    showStatus("");
	    if (ci == null) {
	       return;
	    }
	    final RibCatalogInfo catalogInfo = ci;

	    JPanel changeContact = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    changeContact.add(new JLabel("New Contact Address :"));
	    changeContact.add(Box.createHorizontalStrut(5));
	    // Prefilled with the current contact address; as with the name, Submit turns on only after
	    // the first edit.
	    final JTextField newContact = new JTextField
	       (catalogInfo.getContact(), 30);
	    final JButton submit = new JButton("  Submit  ");
	    newContact.setBorder(new BevelBorder(BevelBorder.LOWERED));
	    changeContact.add(newContact);
	    changeContact.setAlignmentX(Container.LEFT_ALIGNMENT);
	    changeContact.setMaximumSize(changeContact.getPreferredSize());
	    propertiesPanel.add(changeContact);
	    changeContact.revalidate();
	    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
	    submit.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent e) {
		  setCursor(waitCursor);
		  showStatus("Accessing network...");
		  String result = ribComm.changeContact(newContact.getText());
		  if (result.equals("ok")) {
		     initPropertiesPanel();
		  } else {
		     showAlert(result);
		  }
		  setCursor(defaultCursor);
		  showStatus("");
	       }
	    });
	    submit.setEnabled(false);
	    submit.addMouseListener(new ButtonPushMouseListener(submit));
	    buttons.add(submit);
	    JButton cancel = new JButton("  Cancel  ");
	    cancel.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent e) {
		  initPropertiesPanel();
	       }
	    });
	    cancel.addMouseListener(new ButtonPushMouseListener(cancel));
	    buttons.add(cancel);
	    buttons.setMaximumSize(buttons.getPreferredSize());
	    buttons.setAlignmentX(Container.LEFT_ALIGNMENT);
	    propertiesPanel.add(buttons);
	    newContact.getDocument().addDocumentListener(new EnsureNonemptyDocumentListener(submit));
	    newContact.requestFocus();
	 } else if (selected.equals("Change Password")) {

	    JPanel changePasswd = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    changePasswd.add(new JLabel("New Password :"));
	    changePasswd.add(Box.createHorizontalStrut(5));
	    final JTextField newPasswd = new JTextField(30);
	    newPasswd.setBorder(new BevelBorder(BevelBorder.LOWERED));
	    changePasswd.add(newPasswd);
	    changePasswd.setAlignmentX(Container.LEFT_ALIGNMENT);
	    changePasswd.setMaximumSize(changePasswd.getPreferredSize());
	    propertiesPanel.add(changePasswd);
	    changePasswd.revalidate();
	    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
	    final JButton submit = new JButton("  Submit  ");
	    submit.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent e) {
		  setCursor(waitCursor);
		  showStatus("Accessing network...");
		  // Rejected locally before any network call: "abc12" (5 characters) is refused, and
		  // "abc123" (6) is sent.
		  if (newPasswd.getText().length() < 6) {
		     showAlert("Passwords should be at least six characters");
		     setCursor(defaultCursor);
		     showStatus("");
		     return;
		  }
		  String result = ribComm.changePasswd(newPasswd.getText());
		  if (result.equals("ok")) {
		     // The stored password changes only after the server confirms the new one.
		     repoPasswd = newPasswd.getText();
		     initPropertiesPanel();
		  } else {
		     showAlert(result);
		  }
		  setCursor(defaultCursor);
		  showStatus("");
	       }
	    });
	    submit.setEnabled(false);
	    submit.addMouseListener(new ButtonPushMouseListener(submit));
	    buttons.add(submit);
	    JButton cancel = new JButton("  Cancel  ");
	    cancel.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent e) {
		  initPropertiesPanel();
	       }
	    });
	    cancel.addMouseListener(new ButtonPushMouseListener(cancel));
	    buttons.add(cancel);
	    buttons.setMaximumSize(buttons.getPreferredSize());
	    buttons.setAlignmentX(Container.LEFT_ALIGNMENT);
	    propertiesPanel.add(buttons);
	    newPasswd.getDocument().addDocumentListener(new EnsureNonemptyDocumentListener(submit));
	    newPasswd.requestFocus();
	 }
      }
   }

   /**
    * Keeps a button enabled only while a text document is non-empty; insert and remove events both
    * run the same length check. Whitespace counts as content, so a single space enables the
    * button.
    */
   class EnsureNonemptyDocumentListener implements DocumentListener {
      JButton button;

      EnsureNonemptyDocumentListener(JButton button) {
	 this.button = button;
      }
      /**
       * Length 0 disables the button and any positive length enables it.
       */
      public void changedUpdate(DocumentEvent event) {
	 if (event.getDocument().getLength() == 0) {
	    button.setEnabled(false);
	 } else if (event.getDocument().getLength() > 0) {
	    button.setEnabled(true);
	 }
      }
      public void insertUpdate(DocumentEvent event) {
	 changedUpdate(event);
      }
      public void removeUpdate(DocumentEvent event) {
	 changedUpdate(event);
      }
   }
}
