/*
 * One pregnancy week's tip, question, answer options and the user's answer. The tip and question
 * wording is chosen on each call from the baby count and, for the tip, the baby's gender. The
 * answer is either free text or the id of one of the Option objects added through addOption,
 * depending on answerType.
 */
package com.ralvirex.poland.eb.data;

import android.content.Context;

import java.util.ArrayList;

public class Week {
	
	public static final int ANSWER_TYPE_CUSTOM = 0;
	public static final int ANSWER_TYPE_CHOISE = 1;
	
	private int weekNumber = 0;
	private String tip = null;
	private String tip_male = null;
	private String question = null;
	private String tip_babies = null;
	private String question_babies = null;
	
	private ArrayList<Option> options = null;
	
	private static Context context;
	String genmale = "Ch\u0142opiec";
	/**
	 * ANSWER_TYPE_CUSTOM means the answer string is used; ANSWER_TYPE_CHOISE means answerId picks
	 * an Option.
	 */
	private int answerType = ANSWER_TYPE_CUSTOM;
	private String photoUrl = null;
	private String answer = null;
	private int answerId = 0;
	
	public Week(int weekNumber, String tip, String tip_male, String tip_babies, String question, String question_babies, int answerType, String photoUrl, String answer, int answerId)
	{
		this.weekNumber = weekNumber;
		this.tip = tip;
		this.tip_male = tip_male;
		this.tip_babies = tip_babies;
		this.question = question;
		this.question_babies = question_babies;		
		options = new ArrayList<Option>();
		this.answerType = answerType;
		this.photoUrl = photoUrl;
		this.answer = answer;
		this.answerId = answerId;
	}
	
	public String getAnswer(int babyCount) {
		String text = null;
		
		if(answerType == ANSWER_TYPE_CUSTOM) {
			text = answer;
		} else if(answerType == ANSWER_TYPE_CHOISE) {
			// An answerId of 0 means nothing was chosen, so text stays null. A non-zero id is
			// looked up among the added options, whose wording again depends on babyCount.
			if(answerId != 0) {
				Option option = getOptionWithId(answerId);
				text = option.getOptionText(babyCount);
			}
		}
		
		return text;
	}
	
	public void setAnswer(String value) {		
		answer = value;
	}
	
	public int getAnswerId() {
		return answerId;
	}
	
	public void setAnswerId(int value) {
		answerId = value;
	}
	
	/**
	 * Counts as answered when either a choice id is set or the free-text answer is non-empty,
	 * whatever answerType says.
	 */
	public boolean isQuerstionAnswered() {
		boolean answered = false;
		
		if(answerId != 0 || (answer != null && ! answer.equals("")))
			answered = true;
		
		return answered;
	}
	
	public int getWeekNumber() {
		return weekNumber;
	}
	
	public String getTip(int babyCount,String gender)
	{
		// More than one baby always gets the plural tip, even when the gender matches. Otherwise
		// the male tip is used only when it exists and the gender equals genmale ignoring case; in
		// every other case the general tip is returned.
		if(babyCount > 1)
			return tip_babies;
		else if(tip_male!=null && gender!=null && gender.equalsIgnoreCase(genmale))
			return tip_male;
		else
			return tip;
	}
	
	public String getQuestion(int babyCount) {
		if(babyCount > 1)
			return question_babies;
		else
			return question;
	}
	
	public void addOption(Option option) {
		options.add(option);
	}
	
	public Option getOptionAtIndex(int index) {
		return options.get(index);
	}
	
	/**
	 * Linear search by id that returns the first match, or null when no option has that id.
	 */
	public Option getOptionWithId(int oId) {
		int count = optionCount();
		
		for(int x = 0; x < count; x++) {
			Option o = options.get(x);
			
			if(o.getId() == oId)
				return o;
		}
		
		return null;
	}
	
	public int optionCount() {
		return options.size();
	}

	public int getAnswerType() {
		return this.answerType;
	}
	
	public String getPhotoUrl() {
		return this.photoUrl;
	}
	
	public void setPhotoUrl(String value) {
		this.photoUrl = value;
	}
}
