/*
 * Shows a sortable table of interoperations from the server. Each row holds a name, an update
 * interval label, a last-attempt status, and a hidden handle and URL. The rows live in repoList,
 * which refreshTable rebuilds from RibComm's listInterops answer; MyTableModel reads it through
 * the TableSorter. Toolbar buttons create interoperations or refresh the table. A double click or
 * a popup menu on selected rows calls listObjects, showLog, UpdateIntervals or the update and
 * delete actions, which send the rows' handles (column 3 of each row vector) to RibComm and
 * usually refresh the table afterwards.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Panel holding the interoperation table, its toolbar and the dialogs opened from them. repoList
 * is shared with MyTableModel and is replaced, not edited, by every refresh.
 */
public class RibInteropShell extends JPanel  {
    RibComm ribComm;
    RibInterface ribInterface;

    /**
     * One Vector per row in the order name, interval text, status text, handle, URL. Only the
     * first three are visible columns.
     */
    Vector repoList = new Vector();
    Vector columnNames = new Vector();
    JTable table;
    TableSorter sorter;
    JScrollPane scrollpane = null;
    /**
     * Maps each interval label to its value. refreshTable searches it in reverse to turn a stored
     * value back into a label.
     */
    Hashtable intervalHash;
    /**
     * Labels in the order the "Set update interval" submenu lists them.
     */
    String [] intervals;

    public RibInteropShell (RibInterface ribInterface, RibComm ribComm) {
        setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        setBackground(Color.white);
        setSize(0,0);
        this.ribInterface = ribInterface;
        this.ribComm = ribComm;
        // BorderLayout replaces the FlowLayout set above and is the layout the table and toolbar
        // are added under.
        setLayout(new BorderLayout());

        intervalHash = RibUtil.getInteropIntervals();
        intervals = RibUtil.getSortedInteropIntervals();

        // The model reads this shell's repoList field on every call, so swapping the Vector in
        // refreshTable is enough to change what the table shows once the sorter is notified.
        MyTableModel dataModel = new MyTableModel(this);
        sorter = new TableSorter(dataModel);
        table = new JTable(sorter);
        table.setShowHorizontalLines(false);
        sorter.addMouseListenerToHeaderInTable(table);
        table.addMouseListener(new PopupListener(this));
        scrollpane = new JScrollPane(table);
        add(scrollpane, BorderLayout.CENTER);

        JToolBar toolbar = new JToolBar();
        toolbar.setBorder(new BevelBorder(BevelBorder.LOWERED));
        toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
        toolbar.setFloatable(false);

        JButton createButton = new JButton("  Create  ");
        createButton.addMouseListener(new ButtonPushMouseListener(createButton));
        toolbar.add(createButton);
        createButton.setToolTipText("Create a new interoperation");
        // Builds one repository URL per row of the whole table, not just the selected rows: ribUrl
        // plus "/cgi-bin/repository.pl?rh=" plus the row's handle at index 3. repoList is read
        // when the button is pressed, so the latest refresh is used.
        createButton.addActionListener( new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                String [] urls = new String[repoList.size()];
                int i=0;
                Enumeration topElements = repoList.elements();
                while (topElements.hasMoreElements()) {
                    Vector topElement = (Vector) topElements.nextElement();
                    urls[i++] = new StringBuffer(String.valueOf(ribInterface.ribUrl)).append("/cgi-bin/repository.pl?rh=").append((String) topElement.elementAt(3)).toString();
                }
                ribInterface.createInterop(urls);
            }
        });

        toolbar.add(Box.createHorizontalStrut(2));

        JButton refreshButton = new JButton("  Refresh  ");
        refreshButton.addMouseListener(new ButtonPushMouseListener(refreshButton));

        toolbar.add(Box.createHorizontalStrut(2));
        toolbar.add(refreshButton);
        refreshButton.setToolTipText("Contact server to refresh \"Last Attempt\" column below");
        refreshButton.addActionListener( new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                ribInterface.showStatus("Accessing network...");
                ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                refreshTable();
                ribInterface.showStatus("");
                ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        JComponent helpButton = new HelpButton ("interoperation.html", ribInterface);
        // Caps the help button's height at the refresh button's preferred height so the X-axis
        // BoxLayout does not stretch it taller than its neighbours.
        helpButton.setMaximumSize(new Dimension(helpButton.getPreferredSize().width, refreshButton.getPreferredSize().height));
        helpButton.setToolTipText("Display help on interoperation");
        toolbar.add(Box.createHorizontalStrut(2));
        toolbar.add(helpButton);

        add(toolbar, BorderLayout.NORTH);

        // Must come after table and sorter exist, because refreshTable ends by firing a change
        // event on table.getModel() and sorting through sorter.
        refreshTable();
    }

    /**
     * Fetches the objects of every selected interoperation and shows their names in a modal list
     * dialog. A double click on a name opens that object's URL in a new browser window.
     */
    public void listObjects() {
        String[] handles = new String[table.getSelectedRowCount()];
        int [] rows = table.getSelectedRows();
        for (int i=0; i < rows.length; i++) {
            int row = rows[i];
            // Index 3 is the handle, which the model stores beyond its three visible columns. The
            // value is read through the sorter with a view row index.
            handles[i] = (String) sorter.getValueAt(row, 3);
        }
        NodeList objNodes = null;
        ribInterface.showStatus("Accessing network...");
        ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            objNodes = ribComm.listInteropObjects(handles);
        } catch (Exception ex) {
            ribInterface.showAlert(ex.toString());
        }
        ribInterface.showStatus("");
        ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        if (objNodes == null) return;
        if (objNodes.getLength() == 0) {
            ribInterface.showAlert("There are no objects from the selected interoperation(s)");
            return;
        }
        Vector objects = new Vector();
        // Maps each object name to its URL for the double-click handler. If two objects share a
        // name, the later URL wins, while the list still shows the name twice.
        final Hashtable objectHash = new Hashtable();
        for (int i=0; i<objNodes.getLength(); i++) {
             Element element = (Element) objNodes.item(i);
             objects.addElement(element.getAttribute("name"));
             objectHash.put(element.getAttribute("name"), element.getAttribute("url"));
        }
        objects = RibUtil.sortStringVector(objects);
        final JList objList = new JList(objects);
        objList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        objList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    try {
                        String url = new String((String) objectHash.get(objList.getSelectedValue()));
                        // URLs that lack "/rib/repositories/" get "&html=1" appended before
                        // opening. URLs containing it open unchanged.
                        if (url.indexOf("/rib/repositories/") < 0) url = new StringBuffer(url).append("&html=1").toString();
                        URL targetURL = new URL(url);
                        ribInterface.getAppletContext().showDocument(targetURL,"_blank");
                     } catch (Exception ex) {
                        ribInterface.showAlert(ex.toString());
                    }
                }
            }
        });
        // Climbs the component tree to the enclosing Frame to own the modal dialog. The loop
        // relies on the panel sitting inside a Frame.
        Container parent = getParent();
        while (!(parent instanceof Frame)) parent = parent.getParent();
        final JDialog dialog = new JDialog((Frame) parent, "Interoperation objects", true);
        dialog.getContentPane().setLayout(new BorderLayout());
        JToolBar toolbar = new JToolBar();
        toolbar.setLayout(new FlowLayout());
        JButton okButton = new JButton("  Ok  ");
        toolbar.setFloatable(false);
        okButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            }
        );
        okButton.addMouseListener(new ButtonPushMouseListener(okButton));
        toolbar.add(okButton);
        JScrollPane scrollPane = new JScrollPane(objList);
        dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
        dialog.getContentPane().add(toolbar, BorderLayout.SOUTH);
        dialog.getContentPane().add(new JLabel("   Double click an object to view it   "), BorderLayout.NORTH);
        dialog.pack();
        dialog.setLocationRelativeTo(ribInterface);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        // The dialog is modal, so this call blocks until OK or the window close handler disposes
        // it.
        dialog.show();
    }

    /**
     * Reloads every interoperation from the server and rebuilds repoList. On a failed request it
     * alerts and leaves the old rows in place. Each element becomes a five-item row, then the
     * sorter is told the data changed and re-sorts by name.
     */
    public void refreshTable() {
        NodeList interopList = null;
        ribInterface.showStatus("Accessing network...");
        ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            interopList = ribComm.listInterops();
        } catch (Exception ex) {
            ribInterface.showAlert(ex.toString());
        }
        ribInterface.showStatus("");
        ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if (interopList == null) return;
        repoList = new Vector(interopList.getLength());
        for (int i=0; i<interopList.getLength(); i++) {
             Element element = (Element) interopList.item(i);
             String name = element.getAttribute("name");
             String handle = element.getAttribute("handle");
             String url = element.getAttribute("url");
             String lastAttempt = element.getAttribute("last_attempt");
             String lastSuccess = element.getAttribute("last_success");
             String interval = element.getAttribute("update_interval");
             String checkpoint = element.getAttribute("checkpoint");
             String lastFailure = element.getAttribute("last_failure");
             // Elements lacking any of these attribute values are skipped and get no row.
             if (name == null || handle == null || url == null || lastAttempt == null || lastSuccess == null
                || interval == null || checkpoint == null || lastFailure == null) continue;
             Vector row = new Vector(5);
             row.addElement(name);
             String intervalString = null;
             // Reverse lookup in intervalHash: the first label whose value, as a string, equals
             // the stored interval is used. Hashtable order is unspecified, so two labels with the
             // same value may show either one.
             Enumeration keys = intervalHash.keys();
             while (keys.hasMoreElements()) {
                 String key= (String) keys.nextElement();
                 if (String.valueOf(intervalHash.get(key)).equals(interval)) {
                     intervalString = new String(key);
                     break;
                 }
             }
             if (intervalString != null) row.addElement(intervalString);
             else {
                // Fallback for values with no label. The interval must be numeric seconds, since
                // Integer.valueOf throws otherwise. For example, 7200 gives 7200/3600 = 2, so "2
                // hours", while 1800 gives "0 hours" and is replaced by 1800/60 = 30, so "30
                // minutes".
                Integer seconds = Integer.valueOf(interval);
                String intervalText = new StringBuffer(String.valueOf(String.valueOf(seconds.intValue()/(60*60)))).append(" hours").toString();
                if (intervalText.equals("0 hours")) intervalText = new StringBuffer(String.valueOf(String.valueOf(seconds.intValue()/(60)))).append(" minutes").toString();
                row.addElement(intervalText);
            }
            try {
             // Formats the first twelve digits of the timestamp as YYYY/MM/DD at hh:mm. It runs
             // before the all-zero test, so a value shorter than twelve characters throws here and
             // goes to the catch below.
             String displayTime = new StringBuffer(String.valueOf(lastAttempt.substring(0,4))).append("/")
                    .append(lastAttempt.substring(4,6)).append("/").append(lastAttempt.substring(6,8))
                    .append(" at ").append(lastAttempt.substring(8,10)).append(":").append(lastAttempt.substring(10,12)).toString();
             // Status rules: all zeros means "never tried". An attempt later than the last success
             // is "running" if the checkpoint is later than the last failure, otherwise "failed".
             // Otherwise the attempt is "completed". All four values are compared as base-10
             // longs.
             if (lastAttempt.equals("00000000000000")) row.addElement("never tried");
             else if (Long.parseLong(lastAttempt,10) > Long.parseLong(lastSuccess,10)) {
                 if (Long.parseLong(checkpoint,10) > Long.parseLong(lastFailure,10)) row.addElement(new StringBuffer(displayTime).append(" (running)").toString());
                 else row.addElement(new StringBuffer(displayTime).append(" (failed)").toString());
             } else row.addElement(new StringBuffer(displayTime).append(" (completed)").toString());
             } catch (Exception ex) {
                // Keeps the row but shows the exception text in the status column, so one bad
                // timestamp does not drop the row. It also alerts once per such row.
                row.addElement(new StringBuffer("???").append(ex.toString()).toString());
                ribInterface.showAlert(ex.toString());
            }
            row.addElement(handle);
            row.addElement(url);
            repoList.addElement(row);
        }
        // A TableModelEvent with only a source means all rows may have changed. Sorting by column
        // 0 afterwards keeps the name order after every refresh.
        TableModelEvent tme = new TableModelEvent(table.getModel());
        sorter.tableChanged(tme);
        sorter.sortByColumn(0);
    }

    /**
     * Shows the last update log of the selected row in a modal, read-only text dialog.
     * getSelectedRow gives the first selected row, and the popup disables this item when more than
     * one row is selected.
     */
    final void showLog() {
        int i = table.getSelectedRow();
        String key = (String) sorter.getValueAt(i, 3);
        ribInterface.showStatus("Accessing network...");
        ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            Reader reader = ribComm.getInteropLog(key);
            // Same Frame search as in listObjects. It sits inside the try, so failures here are
            // reported as alerts.
            Container parent = getParent();
            while (!(parent instanceof Frame)) parent = parent.getParent();
            final JDialog dialog = new JDialog((Frame) parent, "Interoperation log", true);
            dialog.getContentPane().setLayout(new BorderLayout());
            JToolBar toolbar = new JToolBar();
            toolbar.setLayout(new FlowLayout());
            JButton okButton = new JButton("  Ok  ");
            JTextArea logArea = new JTextArea(30, 60);
            toolbar.setFloatable(false);
            okButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dialog.setVisible(false);
                        dialog.dispose();
                    }
                }
            );
            okButton.addMouseListener(new ButtonPushMouseListener(okButton));
            toolbar.add(okButton);
            String log = new String();
            BufferedReader in = new BufferedReader(reader);
            String line;
            // Reads the whole log line by line, ending each line with "\n" whatever line
            // terminator the reader saw.
            while((line = in.readLine()) != null) {
                log = new StringBuffer(log).append(line).append("\n").toString();
            }
            logArea.setLineWrap(true);
            logArea.setWrapStyleWord(true);
            logArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            logArea.setEditable(false);
            logArea.setText(log);
            logArea.setCaretPosition(0); //ensure scrolled to top
            JScrollPane scrollPane = new JScrollPane(logArea);
            dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
            dialog.getContentPane().add(toolbar, BorderLayout.SOUTH);
            dialog.pack();
            dialog.setLocationRelativeTo(ribInterface);
            dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ribInterface.showAlert(ex.toString());
        } finally {
            ribInterface.showStatus("");
            ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Listener shared by every item of the interval submenu. The clicked item's text is the
     * intervalHash key that gives the value sent to the server.
     */
    class UpdateIntervals implements ActionListener {
        public void actionPerformed (ActionEvent e) {
            String intervalString = ((JMenuItem) e.getSource()).getText();
            String interval = (String) intervalHash.get(intervalString);
            int [] rows = table.getSelectedRows();
            String [] handles = new String[rows.length];
            // Confirmation is asked only when more than one row is selected. A single row is
            // changed without asking.
            if (rows.length > 1) {
                String question = new StringBuffer("Are you sure you want to change the update\ninterval for the ").append(rows.length).append(" selected repositories?").toString();
                int ok = JOptionPane.showConfirmDialog(ribInterface, question, "Confirm update", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
                if (ok != JOptionPane.YES_OPTION) return;
            }
            for (int i=0; i < rows.length; i++) {
                int row = rows[i];
                handles[i] = (String) sorter.getValueAt(row, 3); // key not name is internal
            }
            ribInterface.showStatus("Accessing network...");
            ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String result = ribComm.setUpdateIntervals(handles, interval);
            ribInterface.showStatus("");
            ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Any answer other than "ok" is shown as an alert and the table keeps its current
            // rows. On success the table is reloaded to show the new interval labels.
            if (!result.equals("ok")) {
                ribInterface.showAlert(result);
                return;
            }
            refreshTable();
        }
    }

    /**
     * Read-only view of the shell's repoList. It exposes only the three visible columns, while
     * getValueAt passes any column index through to the row Vector, which is how index 3 reaches
     * the handle.
     */
    static class MyTableModel extends AbstractTableModel {
        private final RibInteropShell shell;
        String[] columnNames;
        MyTableModel(RibInteropShell shell) {
            this.shell = shell;
            columnNames = new String[] {"Repository Name", "Update Interval", "Last Attempt"};
        }
        /**
         * The column class is taken from row 0's value, so it depends on at least one row existing
         * when asked.
         */
        public Class getColumnClass(int col) { return getValueAt(0,col).getClass(); }
        public int getColumnCount() { return columnNames.length; }
        public String getColumnName(int col) { return columnNames[col]; }
        public int getRowCount() { return shell.repoList.size(); }
        public Object getValueAt(int row, int col) {
            Vector dataList = (Vector) shell.repoList.elementAt(row);
            return dataList.elementAt(col);
        }

        public boolean isCellEditable(int row, int col) {return false;}
        /**
         * Writes straight into the row Vector. isCellEditable returning false keeps the JTable
         * from calling this through editing.
         */
        public void setValueAt(Object value, int row, int col) {
            Vector dataList = (Vector) shell.repoList.elementAt(row);
            dataList.setElementAt(value, col);
        }
    }

    /**
     * Mouse handler on the table. A left double click lists objects, and the platform popup
     * trigger opens the context menu for the selected rows.
     */
    static class PopupListener extends MouseAdapter {
        final RibInteropShell shell;
        PopupListener(RibInteropShell shell) {
            this.shell = shell;
        }
        public void mouseClicked(MouseEvent evt) {
            // Make sure that the double click isn't from the right mouse
            if (SwingUtilities.isRightMouseButton(evt)) return;
            if (evt.getClickCount() == 2) shell.listObjects();
        }
        /**
         * The popup trigger is checked on both press and release because platforms differ on which
         * of the two events reports it.
         */
        public void mousePressed(MouseEvent evt) { if (evt.isPopupTrigger()) showPopup(evt); }
        public void mouseReleased(MouseEvent evt) { if (evt.isPopupTrigger()) showPopup(evt); }
        public void showPopup(MouseEvent evt) {
            // Captured when the popup opens. The actions below size their handle arrays from this
            // count but read the rows again when the item is clicked.
            final int selectedRows = shell.table.getSelectedRowCount();
            if (selectedRows < 1) return;
            JPopupMenu popup = new JPopupMenu();
            JMenuItem list = new JMenuItem("List objects from interoperation");
            popup.add(list);
            list.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) {
                    shell.listObjects();
                }
            });

            JMenuItem log = new JMenuItem("View last update log");
            if (selectedRows > 1) log.setEnabled(false);
            popup.add(log);
            log.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) {
                    shell.showLog();
                }
            });

            JMenuItem update = new JMenuItem("Start an update");
            update.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) {
                    String [] handles = new String[selectedRows];
                    int [] rows = shell.table.getSelectedRows();
                    String question = "Are you sure that you want to start an update for the selected repository?";
                    if (rows.length > 1) question = new StringBuffer("Are you sure that you want to start an update for the ").append(rows.length).append(" selected repositories?").toString();
                    int ok = JOptionPane.showConfirmDialog(shell.ribInterface, question, "Confirm update", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
                    if (ok != JOptionPane.YES_OPTION) return;
                    for (int i=0; i < rows.length; i++) {
                        int row = rows[i];
                        handles[i] = (String) shell.sorter.getValueAt(row, 3); // key not name is internal
                    }
                    shell.ribInterface.showStatus("Accessing network...");
                    shell.ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // On success the server reports "ok". Any other text is shown as-is and no
                    // refresh follows.
                    String result = shell.ribComm.forceInteropUpdate(handles);
                    shell.ribInterface.showStatus("");
                    shell.ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    if (!result.equals("ok")) {
                        shell.ribInterface.showAlert(result);
                        return;
                    }
                    JOptionPane.showMessageDialog(shell.ribInterface, "The update has started in a background process. When the process has completed\nyou can view the results by pressing the \"Refresh\" button above.");
                    shell.refreshTable();
                }
            });
            popup.add(update);

            JMenuItem delete = new JMenuItem("Delete");
            delete.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) {
                    String [] handles = new String[selectedRows];
                    int [] rows = shell.table.getSelectedRows();
                    String question = "Are you sure that you want to delete\nthe selected interoperation from the list?";
                    if (rows.length > 1) question = new StringBuffer("Are you sure that you want to delete the\n").append(rows.length).append(" selected repositories from the list?").toString();
                    int ok = JOptionPane.showConfirmDialog(shell.ribInterface, question, "Confirm delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
                    if (ok != JOptionPane.YES_OPTION) return;
                    for (int i=0; i < rows.length; i++) {
                        int row = rows[i];
                        handles[i] = (String) shell.sorter.getValueAt(row, 3); // key not name is internal
                    }
                    shell.ribInterface.showStatus("Accessing network...");
                    shell.ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    String result = shell.ribComm.deleteInterops(handles);
                    shell.ribInterface.showStatus("");
                    shell.ribInterface.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    // Unlike update, the table is refreshed even after a failed delete, so it
                    // reflects whatever the server still lists.
                    if (!result.equals("ok")) shell.ribInterface.showAlert(result);
                    shell.refreshTable();
                }
            });
            popup.add(delete);

            JMenu submenu = new JMenu("Set update interval");
            popup.add(submenu);
            for (int i=0; i < shell.intervals.length; i++) {
                JMenuItem item = new JMenuItem(shell.intervals[i]);
                // shell.new binds each listener to this shell, giving it access to intervalHash,
                // table and sorter.
                item.addActionListener(shell.new UpdateIntervals());
                submenu.add(item);
            }

            // Packing first gives the preferred height used below. For example, with a viewport
            // 300 high scrolled to y 100, a click at y 350 sits 250 into the view; a popup 80 high
            // would reach 330 > 300, so it is shown at y 270.
            popup.pack();
            // show the popup above the pointer when it would run past the
            // bottom of the visible part of the table
            if ((evt.getY()-shell.scrollpane.getViewport().getViewPosition().y+popup.getPreferredSize().height) >
                shell.scrollpane.getViewport().getHeight())
                popup.show(evt.getComponent(), evt.getX(), evt.getY()-popup.getPreferredSize().height);
            else popup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }
}
