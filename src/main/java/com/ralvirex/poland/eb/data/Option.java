/*
 * One answer choice for a weekly question, identified by id, with separate wording for a single
 * baby and for more than one.
 */
package com.ralvirex.poland.eb.data;

public class Option {
	
	private int id = 0;
	private String optionText = null;
	private String optionText_babies = null;
	
	public Option(int id, String optionText, String optionText_babies)
	{
		this.id = id;
		this.optionText = optionText;
		this.optionText_babies = optionText_babies;
	}
	
	public int getId() {
		return id;
	}
	
	public String getOptionText(int babyCount) {
		// The plural text is used only for more than one baby and only when it is non-empty;
		// otherwise the singular text is the fallback.
		if(babyCount > 1 && optionText_babies != null && ! optionText_babies.equals(""))
			return optionText_babies;
		else
			return optionText;
	}	
}
