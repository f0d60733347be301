/*
 * Holds one settings group: a header title plus row titles kept in insertion order, which is also
 * each row's index; getRowTitle throws when the index is out of range.
 */
package com.ralvirex.poland.eb.settings;

import java.util.ArrayList;

public class SettingsSection
{
	private String _title = "";
	private ArrayList<String> rowTitles = null;
	
	public SettingsSection(String title)
	{
		_title = title;
		rowTitles = new ArrayList<String>();
	}
	
	public String getTitle() { return _title; }
	
	public void addRowTitle(String title) { rowTitles.add(title); }
	
	public int countOfRows() { return rowTitles.size(); }
	
	public String getRowTitle(int index) { return rowTitles.get(index); }
}
