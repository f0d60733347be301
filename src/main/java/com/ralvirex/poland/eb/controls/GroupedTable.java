/*
 * Renders sections and rows supplied by a GroupedTableAdapter inside a scroll view, rebuilding the
 * whole structure on each load. setAdapter stores the adapter and calls load, which asks the
 * adapter for the section count, each section view, its header title and its rows. It then stamps
 * every row with its indices, the adapter, this table and the current edit flag, and registers
 * this table as the row's click listener. Outside edit mode, a click paints a blue overlay and
 * posts a message delayed by 300 ms, whose handler restores the row's saved background and calls
 * adapter.rowSelected. setEditable pushes the flag to every row already shown, and load applies it
 * to rows built later.
 */
package com.ralvirex.poland.eb.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralvirex.poland.eb.R;

// possible interactions with various sections and rows

public class GroupedTable extends ScrollView implements View.OnTouchListener, View.OnClickListener
	{
		private GroupedTableAdapter adapter = null;
		private LinearLayout tableContent = null;

		private boolean editable = false;

		/**
		 * handler for delayed row selection after a click
		 */

		Handler mainThreadHandler = new Handler()
			{
				public void handleMessage(Message m)
					{
						// clicking
						if (m.what == 100)
							{
								GroupedTableRow clickedRow = (GroupedTableRow) m.obj;
								clickedRow.setBackgroundDrawable(clickedRow.prevBg);
								adapter.rowSelected(GroupedTable.this, clickedRow);
							}
					}
			};

		public GroupedTable(Context context)
			{
				super(context);
				createContentView();
			}

		public GroupedTable(Context context, AttributeSet attrs)
			{
				super(context, attrs);
				createContentView();
			}
		
		/**
		 * create the vertical container holding the sections
		 */

		private void createContentView()
			{
				tableContent = new LinearLayout(getContext());
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// The 40 px bottom padding leaves empty space below the last section when scrolled
				// to the end.
				tableContent.setPadding(0, 0, 0, 40);
				tableContent.setLayoutParams(params);
				tableContent.setOrientation(LinearLayout.VERTICAL);
				// A ScrollView takes a single direct child, so every section goes into this one
				// vertical container.
				addView(tableContent);
			}
		
		/**
		 * setting adapter for displaying the rows
		 * 
		 * @param _adapter
		 *          row adapter
		 */

		public void setAdapter(GroupedTableAdapter _adapter)
			{
				adapter = _adapter;
				load();
			}

		/**
		 * get sections & rows for adapter, render the structure
		 */

		public void load()
			{
				// Clearing first keeps a repeated load from stacking a second copy of every
				// section.
				tableContent.removeAllViews();

				if (adapter != null)
					{
						int sectionCount = adapter.sectionCount(this);

						if (sectionCount > 0)
							{
								for (int s_index = 0; s_index < sectionCount; s_index++)
									{
										// The section must come from an inflated layout, because
										// setHeaderTitle and addRow use views it only finds after
										// inflation.
										GroupedTableSection section = adapter.sectionAtIndex(this, s_index);
										section.setHeaderTitle(adapter.headerTitleForSection(this, s_index));
										section.setTag("SECTION");
										tableContent.addView(section);

										int rowCount = adapter.rowCountInSection(this, s_index);

										for (int i = 0; i < rowCount; i++)
											{
												// The adapter returns a TableRow, which must be a
												// GroupedTableRow or this cast throws.
												GroupedTableRow row = (GroupedTableRow) adapter
														.rowForSection(this, s_index, i);
												// Null rows are skipped but still use up their
												// index, so rowIndex values in a section can have
												// gaps, for example 0 and 2.
												if (row != null)
													{
														row.rowIndex = i;
														row.sectionIndex = s_index;
														row.setAdapter(adapter);
														row.setGroupedTable(this);
														row.setTag("ROW");
														row.setEditable(editable);
														row.setOnClickListener(this);
														section.addRow(row);
													}
											}
									}
							}
					}
			}

		/**
		 * highlight a row while it is being touched
		 */

		@Override
		public boolean onTouch(View v, MotionEvent event)
			{				
				if (v instanceof GroupedTableRow)
					{
						Log.d("APD", "GroupedTable Row onTouch: " + event.getAction());
						final GroupedTableRow row = (GroupedTableRow) v;
												
						// ACTION_DOWN shows the overlay, and both UP and CANCEL put back the
						// background captured when the row was built.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
							{												
								v.setBackgroundResource(R.drawable.blue_overlay);
							}
						else if (event.getAction() == MotionEvent.ACTION_UP)
							{							
								v.setBackgroundDrawable(row.prevBg);
							} 
						else if (event.getAction() == MotionEvent.ACTION_CANCEL)
							{	
								v.setBackgroundDrawable(row.prevBg);
							}
					}
				// Returning false leaves the event unconsumed, so normal click handling still runs
				// after the highlight.
				return false;
			}

		public void setEditable(boolean value)
			{
				Log.v("TASK", "GroupedTable setEditable: " + value);
				editable = value;
				// Children of the container are sections, and the tag set in load tells them apart
				// from any other view.
				int sectionCount = tableContent.getChildCount();

				for (int i = 0; i < sectionCount; i++)
					{
						View c = tableContent.getChildAt(i);
						if (c.getTag() != null && c.getTag().equals("SECTION"))
							{
								GroupedTableSection section = (GroupedTableSection) c;
								int rows = section.getRowCount();
								for (int r = 0; r < rows; r++)
									{
										// Assumes every child of the section's table is a
										// GroupedTableRow, as load guarantees for rows it adds.
										GroupedTableRow row = section.getRowAtIndex(r);
										Log.v("TASK", "GroupedTable tablerow tag ROW==" + value);
										row.setEditable(value);
									}
							}
					}
			}

		public boolean isEditMode()
			{
				return editable;
			}

		@Override
		public void onClick(View v)
			{
				// In edit mode clicks are ignored, so rows are never reported as selected while
				// editing.
				if (!editable)
					{
						if (v instanceof GroupedTableRow)
							{
								v.setBackgroundResource(R.drawable.blue_overlay);
								
								Message msg = new Message();
								msg.obj = v;
								msg.what = 100;
								// The 300 ms delay keeps the overlay visible briefly before the
								// background is restored and the selection is reported.
								mainThreadHandler.sendMessageDelayed(msg, 300);
							}
					}
			}
	}
