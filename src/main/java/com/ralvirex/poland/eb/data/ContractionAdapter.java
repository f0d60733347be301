/*
 * Feeds a list of ContractionData into a list view. getCount and getItem read the shared list by
 * position, and getView fills a contractionrow layout with each entry's duration and interval,
 * both formatted by timeCalculation. The adapter keeps the caller's list itself, so changes the
 * caller makes show up on the next redraw.
 */
package com.ralvirex.poland.eb.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;

import java.util.List;

public class ContractionAdapter extends BaseAdapter{
	
	private List<ContractionData> listDataContraction;
	private Context contxt;
	
	public ContractionAdapter(Context c, List<ContractionData> cData)
	{
		contxt = c;
		listDataContraction = cData;
	}
	
	@Override
	public int getCount() {
		
		return listDataContraction.size();
	}

	@Override
	public Object getItem(int position) {
		return listDataContraction.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		ContractionData entry = listDataContraction.get(position);
		
		// A recycled row is reused as it is; a new one is inflated only when the list view has
		// none to hand back.
		if(convertView==null)
		{
			LayoutInflater vi = (LayoutInflater)contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.contractionrow, null);
		}
		
		
		TextView contractiontime = (TextView)convertView.findViewById(R.id.txtcontractionvalue);
		contractiontime.setText(timeCalculation(entry.getTime()));
		
		TextView contractioninterval = (TextView)convertView.findViewById(R.id.txtintervalvalue);
		// A zero or negative interval is shown as the fixed string 00.00.00 instead of being
		// formatted.
		if(entry.getInterval() > 0)
		{
			contractioninterval.setText(timeCalculation(entry.getInterval()));
		}
		else
		{
			contractioninterval.setText("00.00.00");
		}
	
		
		return convertView;
	}

	/**
	 * Formats milliseconds as minutes.seconds.hundredths, each padded to two digits. For example,
	 * 125340 ms gives 2 min with 5340 ms left, which is 5 s and 340 ms, so 34 hundredths and
	 * "02.05.34". Minutes are not capped, so 100 minutes or more gives three digits.
	 */
	public String timeCalculation(long milliSeconds)
	{
		int minVal = (int)(milliSeconds / 60000);
		int miliSecVal = (int)(milliSeconds % 60000);
		
		int secVal = miliSecVal / 1000;
		miliSecVal = (miliSecVal % 1000);
		
		int miliSec = (miliSecVal / 10);
		
		String min = ""+minVal;
		if(minVal < 10)
		{
			min = "0"+minVal;
		}
		
		String sec = ""+secVal;
		if(secVal < 10)
		{
			sec = "0"+secVal;
		}
		
		
		if(miliSec == 100)
		{
			miliSec = 0;
		}
		
		String miliSecond = ""+miliSec;
		if(miliSec < 10)
		{
			miliSecond = "0"+miliSec;
		}
		return min+"."+sec+"."+miliSecond;
	}
	
}
