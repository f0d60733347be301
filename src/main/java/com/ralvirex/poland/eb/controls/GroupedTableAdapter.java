/*
 * Callbacks that GroupedTable.load uses to get the section count, each section view and header,
 * and each section's rows, plus hooks for row selection and deletion.
 */
package com.ralvirex.poland.eb.controls;

import android.widget.TableRow;

// defining actions on various sections and rows

public interface GroupedTableAdapter
	{
		public int rowCountInSection(GroupedTable table, int sectionIndex);

		public int sectionCount(GroupedTable table);

		public String headerTitleForSection(GroupedTable table, int sectionIndex);

		/**
		 * The row returned must be a GroupedTableRow or null; load casts it and skips null.
		 */
		public TableRow rowForSection(GroupedTable table, int sectionIndex, int rowIndex);

		public GroupedTableSection sectionAtIndex(GroupedTable table, int sectionIndex);

		public void deleteRow(GroupedTable table, GroupedTableRow row);

		public void rowSelected(GroupedTable table, GroupedTableRow row);
	}
