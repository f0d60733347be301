/*
 * A selectable option line showing a text and a check mark that starts hidden. Clicking the row
 * passes its stored option id to an OptionsRowListener. Its child views are found only after
 * inflation, so setOptionText, select and unselect need the inflated layout.
 */
package com.ralvirex.poland.eb.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;

// option row with text and a check mark

public class OptionsRow extends LinearLayout implements View.OnClickListener
	{
		private TextView txtOption = null;
		/**
		 * Stays 0 unless setOptionId is called, so unset rows all report 0.
		 */
		private int optionId = 0;
		private ImageView checkMark = null;
		
		private OptionsRowListener listener = null;
		
		public OptionsRow(Context context) 
			{
				super(context);
			}
		

		public OptionsRow(Context context, AttributeSet attrs)
			{
				super(context, attrs);
			}
		
		
		@Override
		public void onFinishInflate(){
			initView();
		}
		
		/**
		 * Replaces any layout params from XML: full width, wrapped height, and 10 px margins on
		 * the left, right and bottom.
		 */
		private void initView(){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10,0, 10, 10);
			setLayoutParams(params);
			
			txtOption = (TextView)findViewById(R.id.option);
			checkMark = (ImageView)findViewById(R.id.check_mark);
			// INVISIBLE rather than GONE keeps the mark's space, so the text does not shift when
			// the row is selected.
			checkMark.setVisibility(View.INVISIBLE);

			// report clicks on the row to the listener
			this.setOnClickListener(this);
					
		}
		
		
		public void setOptionId(int id){
			optionId = id;
		}
		
		public int getOptionId(){
			return optionId;
		}
		
		public void setOptionText(String text){
			txtOption.setText(text);
		}
		
		/**
		 * Only shows the mark; the row keeps no selection state, so the caller must unselect the
		 * other rows.
		 */
		public void select(){
			checkMark.setVisibility(View.VISIBLE);
		}
		
		public void unselect(){
			checkMark.setVisibility(View.INVISIBLE);
		}
		
		public void setOptionRowListener(OptionsRowListener _listener){
			listener = _listener;
		}
		
		
		@Override
		public void onClick(View v)
			{
			
				Log.v("MISC", "Row selected on Click callback...");
				// With no listener set, a click is only logged.
				if(listener != null){
					Log.v("MISC", "Sending data back to the listener...");
					listener.onOptionSelcted(optionId);
				}
			}

	}
