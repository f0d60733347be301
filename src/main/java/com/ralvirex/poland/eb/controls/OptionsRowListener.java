/*
 * Callback that receives the option id of a clicked OptionsRow.
 */
package com.ralvirex.poland.eb.controls;

public interface OptionsRowListener
	{

		public void onOptionSelcted(int optionId);
	}
