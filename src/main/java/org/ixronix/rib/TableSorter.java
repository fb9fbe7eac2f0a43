package org.ixronix.rib;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model in sorted order. The wrapped model keeps its
 * own order; indexes maps each shown row to a row of it. Values are compared as lower-case text,
 * and equal values keep the wrapped model's order.
 */
public class TableSorter extends AbstractTableModel {

	private TableModel model;
	private int[] indexes = new int[0];

	public TableSorter(TableModel model) {
		this.model = model;
		tableChanged(new TableModelEvent(model));
	}

	public int getRowCount() {
		return indexes.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	/**
	 * Answers in the sorted order, also for columns past getColumnCount() that the wrapped model
	 * holds, such as the hidden handles.
	 */
	public Object getValueAt(int row, int column) {
		return model.getValueAt(indexes[row], column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(indexes[row], column);
	}

	/**
	 * The wrapped model's rows were replaced: the shown order starts over in its order.
	 */
	public void tableChanged(TableModelEvent e) {
		indexes = new int[model.getRowCount()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = i;
		}
		fireTableChanged(e);
	}

	public void sortByColumn(int column) {
		// Insertion sort: stable, so rows with equal values keep their order.
		for (int i = 1; i < indexes.length; i++) {
			int row = indexes[i];
			int j = i;
			while (j > 0 && compare(indexes[j - 1], row, column) > 0) {
				indexes[j] = indexes[j - 1];
				j--;
			}
			indexes[j] = row;
		}
		fireTableDataChanged();
	}

	private int compare(int row1, int row2, int column) {
		String s1 = String.valueOf(model.getValueAt(row1, column)).toLowerCase();
		String s2 = String.valueOf(model.getValueAt(row2, column)).toLowerCase();
		return s1.compareTo(s2);
	}

	/**
	 * A click on a column header sorts the rows by that column.
	 */
	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (viewColumn != -1) {
					sortByColumn(table.convertColumnIndexToModel(viewColumn));
				}
			}
		});
	}
}
