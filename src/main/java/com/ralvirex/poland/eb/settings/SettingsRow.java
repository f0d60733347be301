/*
 * Table row that shows a single title; the title TextView is looked up once inflation finishes, so
 * setTitle only works on rows inflated from a layout. Requests to make the row editable are
 * ignored.
 */
package com.ralvirex.poland.eb.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.controls.GroupedTableRow;

public class SettingsRow extends GroupedTableRow
{
	private TextView titleView = null;
	
	public SettingsRow(Context context)
	{
		super(context);
	}
	
	public SettingsRow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate()
	{
		initViews();
	}
	
	private void initViews()
	{
		titleView = (TextView)this.findViewById(R.id.title);
	}
	
	/**
	 * Set the title on the custom view.
	 * @param title the text to show
	 */
	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	@Override
	public void setEditable(boolean editable) 
	{
		//do nothing
	}
}
