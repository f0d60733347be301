/*
 * A section view holding a header TextView and a TableLayout of rows, both looked up by id once
 * inflation finishes. GroupedTable fills the header and rows during load and later reads the rows
 * back through getRowCount and getRowAtIndex.
 */
package com.ralvirex.poland.eb.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;

// section with a header and a table of rows

public class GroupedTableSection extends RelativeLayout
	{
		private TextView header = null;
		private TableLayout table = null;
		

		public GroupedTableSection(Context context)
			{
				super(context);
			}

		public GroupedTableSection(Context context, AttributeSet attrs)
			{
				super(context, attrs);
			}

		/**
		 * header and table stay null until this runs, so a section built in code without inflation
		 * throws on addRow, setHeaderTitle or getRowCount.
		 */
		@Override
		public void onFinishInflate()
			{
				initViews();
			}

		private void initViews()
			{
				header = (TextView) this.findViewById(R.id.header);
				table = (TableLayout) this.findViewById(R.id.table);
			}

		public void addRow(GroupedTableRow row)
			{
				table.addView(row);
			}
		
		public void setHeaderTitle(String title)
			{
				header.setText(title);
			}

		/**
		 * The cast assumes every child of the table is a GroupedTableRow; an index outside the
		 * children gives null.
		 */
		public GroupedTableRow getRowAtIndex(int index)
			{
				return (GroupedTableRow) table.getChildAt(index);
			}

		public int  getRowCount(){
			return table.getChildCount();
		}
		public void hideHeader()
			{
				header.setVisibility(View.GONE);
			}

	}
