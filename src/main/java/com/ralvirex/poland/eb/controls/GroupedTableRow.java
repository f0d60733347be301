/*
 * Base class for rows shown by GroupedTable. load fills in the row's position, adapter and owning
 * table, and each subclass decides how edit mode looks.
 */
package com.ralvirex.poland.eb.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TableRow;

// holding all specifics related to a row and configuring it

public abstract class GroupedTableRow extends TableRow
	{
		// position of the row in the table
		public int rowIndex = -1;
		public int sectionIndex = -1;

		/**
		 * Background captured in the constructor; the table restores it after the touch or click
		 * highlight.
		 */
		public Drawable prevBg = null;

		protected GroupedTableAdapter adapter = null;
		protected GroupedTable table = null;

		public GroupedTableRow(Context context)
			{
				super(context);
				prevBg = this.getBackground();
			}

		public GroupedTableRow(Context context, AttributeSet attrs)
			{
				super(context, attrs);
				prevBg = this.getBackground();
			}

		public void setAdapter(GroupedTableAdapter _adapter)
			{
				adapter = _adapter;
			}

		public void setGroupedTable(GroupedTable _table)
			{
				table = _table;
			}

		/**
		 * Called by GroupedTable during load and again on every setEditable change.
		 */
		public abstract void setEditable(boolean value);
		

	}
