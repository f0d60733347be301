/*
 * Lets the user create or edit one birth announcement: the baby's name, birth time and date,
 * length, weight, a photo and a message. onCreate sizes the window, binds the views and, when
 * started with extras, loads the stored record through populateDetails; otherwise rowId equals the
 * creation timestamp and only the default message is filled in. Row taps show the keyboard, open
 * the managed date or time dialog, or start picker activities whose results come back through
 * onActivityResult by request code. Saving checks the required fields, renders a preview bitmap
 * from a separate layout, stores it, then inserts or updates the record. The
 * mYear/mMonth/mDay/mHour/mMinute fields and the updateDate/updateTime flags are shared between
 * parsing, the dialogs and the display.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvirex.poland.eb.NumberPicker;
import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.controls.ThumbView;
import com.ralvirex.poland.eb.data.BirthAnnouncementData;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.MomAndBaby;
import com.ralvirex.poland.eb.photopicker.PhotoPicker;
import com.ralvirex.poland.eb.utils.BitmapUtils;
import com.ralvirex.poland.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BirthAnnouncement extends Activity implements View.OnClickListener{

	
	TextView birthTime;
	TextView birthDate;
	TextView babyLength;
	TextView numberPickerValue;
	TextView babyWeight;
	EditText firstName;
	EditText description;
	EBApplication ebApp;
	ImageButton ib;
	AlertDialog alertDialog;
	Dialog weightDialog;
	/**
	 * Baby's length in inches; 0 means unset, and then it is left out of the label and the
	 * preview.
	 */
	int length = 0;
	/**
	 * Weight as whole pounds plus ounces; it counts as set when either part is above 0.
	 */
	int weightInPound = 0,weightInOunc = 0;
	
	/**
	 * Set by updateDateTimePicker after it parses a stored date or time, so onCreateDialog keeps
	 * those values instead of overwriting them with the current clock.
	 */
	boolean updateDate = false;
	boolean updateTime = false;
	/**
	 * Starts equal to time and stays so for a new record; in edit mode it takes the "id" extra.
	 * The check rowId == time picks insert or update on save.
	 */
	long rowId = 0;
	long time = 0;
	/**
	 * Absolute path of the chosen photo, from the photo picker or the stored record; null means no
	 * photo.
	 */
	String photoPath = null;
	ThumbView thumbView;
	
	/**
	 * DATE and TIME ids go to showDialog; PHOTO_PICKER, WEIGHT_PICKER and NUMBER_PICKER are
	 * request codes matched in onActivityResult.
	 */
	static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;
    static final int PHOTO_PICKER = 2;
    
    static final int WEIGHT_PICKER = 3;
    static final int NUMBER_PICKER = 4;

    /**
     * Thumbnails are scaled to at most this width, with the height left unbounded through
     * Integer.MAX_VALUE.
     */
    private static final int MAX_THUMB_WIDTH = 320;
    
    int mYear;
    /**
     * Zero-based month, as Calendar and DatePicker use it; the display and parsing code add or
     * subtract 1.
     */
    int mMonth;
    int mDay;
    
    int mHour;
    int mMinute;

	/**
	 * Set in onCreate to midnight today and 300 days after that.
	 */
	DateTime datePickerStartDate;
	DateTime datePickerEndDate;    
	Dialog dialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
        
        this.getWindow().setGravity(Gravity.CENTER);
        // The window fills the screen, except on tablets, where each dimension is capped at the
        // application's adjusted size.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if(EBApplication.IsTablet()){
        	if(width > EBApplication.TABLET_ADJUSTED_WIDTH) width = EBApplication.TABLET_ADJUSTED_WIDTH;
        	if(height > EBApplication.TABLET_ADJUSTED_HEIGHT) height = EBApplication.TABLET_ADJUSTED_HEIGHT;
        }
        this.getWindow().setLayout(width, height);
        
        
        Date d = new Date();
        
        
        // The creation timestamp serves both as the id of a new row and as the marker for "new
        // record".
        time = d.getTime(); //Update Time
        rowId = time;
        setContentView(R.layout.birth_announcement);
        ebApp = ((EBApplication)getApplicationContext());
        ib = (ImageButton)findViewById(R.id.imageButton1);
        
        firstName = (EditText)findViewById(R.id.editText1);
        birthTime = (TextView)findViewById(R.id.textView8);
        birthDate = (TextView)findViewById(R.id.textView9);
        babyLength = (TextView)findViewById(R.id.textView10);
        babyWeight = (TextView)findViewById(R.id.textView11);
        description = (EditText)findViewById(R.id.editText2);
        thumbView = (ThumbView)findViewById(R.id.relativeLayout2);
        /*Code in edit mode.*/
        Bundle extras = getIntent().getExtras(); 
        if (extras != null) {
        	// Without an "id" extra the id falls back to time, so the record is still treated as
        	// new when saved.
        	rowId = extras.getLong("id", time);
        	Button saveButton = (Button)findViewById(R.id.save);
        	saveButton.setText(getString(R.string.save));
        	
        	// Must run after the findViewById calls above, because it writes into those views.
        	populateDetails();
        }
        
        findViewById(R.id.linearLayout1).setOnClickListener(this);
        findViewById(R.id.linearLayout2).setOnClickListener(this);
        findViewById(R.id.linearLayout3).setOnClickListener(this);
        findViewById(R.id.linearLayout4).setOnClickListener(this);
        findViewById(R.id.linearLayout5).setOnClickListener(this);
        findViewById(R.id.linearLayout6).setOnClickListener(this);
        thumbView.setOnClickListener(this);
        
        alertDialog = new AlertDialog.Builder(this).create();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
        
        DateTime now = DateTime.now();
        // Building a "day.month.year" string and parsing it back with the same pattern drops the
        // time of day, so the value is midnight today.
        DateTime today = formatter.parseDateTime(now.getDayOfMonth()+"."+now.getMonthOfYear()+"."+now.getYear());
        datePickerStartDate = today;
        datePickerEndDate = today.plusDays(300);
        
        // Only a new record gets the default message; an edited one keeps its stored description.
        if(rowId == time) showDefaultValues();
        
    }

    @Override
    public void onClick(View view) {
    	
    	switch(view.getId()){
    	// The name and description rows only move focus to their editor and ask for the soft
    	// keyboard.
    	case R.id.linearLayout1:
			firstName.requestFocus();
			InputMethodManager imm2 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

	         imm2.showSoftInput(firstName, 0);
			
    		break;
    	case R.id.linearLayout2:
    		showDialog(TIME_DIALOG_ID);
    		break;
    	case R.id.linearLayout3:
    		showDialog(DATE_DIALOG_ID);
    		break;
    	case R.id.linearLayout4:
    		showNumberPicker();
    		break;
    	case R.id.linearLayout5:
    		showWeightPicker();
    		break;
    	case R.id.relativeLayout2:
    		choosePhoto();
    		break;
    	case R.id.linearLayout6:
    		description.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

	         imm.showSoftInput(description, 0);
    		break;
    	}
    }
    
    public void choosePhoto(){
    	Intent choosePhoto = new Intent(this, PhotoPicker.class);
    	// The file name includes rowId, so each record's photo has its own name; for example rowId
    	// 1700 gives "baby_photo_1700.png".
    	choosePhoto.putExtra("file_name", "baby_photo_"+rowId+".png");
    	startActivityForResult(choosePhoto, PHOTO_PICKER);
    }
    
	public void goBack(View view){
		finish();
	}
	
	public void showNumberPicker(){
	    Intent chooseNumber = new Intent(this, NumberPicker.class);
	    // The current length starts the picker, which is bounded to 20..70; the chosen value
	    // returns under NUMBER_PICKER.
	    chooseNumber.putExtra("numberValue", length);
	    chooseNumber.putExtra("minValue", 20);
        chooseNumber.putExtra("maxValue", 70);
        chooseNumber.putExtra("title", getString(R.string.babyslength));
        
	    startActivityForResult(chooseNumber, NUMBER_PICKER);
	}
	
    // updates the date we display in the TextView
    private void updateDateDisplay() {
        // Produces "day month year" with the day padded and a localized month name; for example
        // mDay 7 and mMonth 2 show "07", the March string, then the year. updateDateTimePicker
        // splits this text on spaces, so a month string that holds a space would not parse back.
        birthDate.setText(
            new StringBuilder()
                    .append(pad(mDay)).append(" ")
                    .append(getMonthName(mMonth+1))
                    .append(" ")
                    .append(mYear));
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // monthOfYear arrives zero-based and is stored as it is, matching mMonth.
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
                    formatter.parseDateTime(mDay+"."+(mMonth+1)+"."+mYear);
                    
                    updateDateDisplay();
                }
            };

	    @Override
	    protected Dialog onCreateDialog(int id) {
	       
	    	// showDialog calls this only the first time for each id and then reuses the dialog, so
	    	// the starting values set here apply to the first opening only.
	    	Calendar c = Calendar.getInstance();
    		// With no stored value, the dialogs open at the current date and time.
    		if(!updateDate){
	            mYear = c.get(Calendar.YEAR);
	            mMonth = c.get(Calendar.MONTH);
	            mDay = c.get(Calendar.DAY_OF_MONTH);
    		}
    		if(!updateTime){
	            mHour = c.get(Calendar.HOUR_OF_DAY);
	            mMinute = c.get(Calendar.MINUTE);
    		}
    		
    		Dialog dialog;
	        switch (id) {
	           case DATE_DIALOG_ID:
	        	  
	             dialog =  new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	             break;

	          
	           case TIME_DIALOG_ID:
	            // true selects the 24-hour view, which matches the HH:mm text that
	            // updateTimeDisplay writes.
	            dialog = new TimePickerDialog(this,
	                    mTimeSetListener, mHour, mMinute, true);
	            break;
	           default:
	            // Unknown ids give null, so showDialog shows nothing for them.
	            dialog = null;
	            break;
	        }
	        return dialog;
	    }

	    // updates the time we display in the TextView
	    private void updateTimeDisplay() {
	    	int tempHour = mHour;
	    	
	    	if(tempHour <= 12){
	    	}
	        // Writes HH:mm; for example mHour 9 and mMinute 5 show "09:05".
	        birthTime.setText(
	            new StringBuilder()
	                    .append(pad(tempHour)).append(":")
	                    .append(pad(mMinute)));
	    }

	    // the callback received when the user "sets" the time in the dialog
	    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	        new TimePickerDialog.OnTimeSetListener() {

	            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	                mHour = hourOfDay;
	                mMinute = minute;
	                updateTimeDisplay();
	            }
	        };

	    /**
	     * Pads to two digits for non-negative values: 7 gives "07", 12 stays "12".
	     */
	    private static String pad(int c) {
	        if (c >= 10)
	            return String.valueOf(c);
	        else
	            return "0" + String.valueOf(c);
	    }
	    
	    /**
	     * Takes a 1-based month. Values outside 1..12 return null, which StringBuilder appends as
	     * the text "null".
	     */
	    private String getMonthName(int month){
	    	String monthName = null;
	    	switch (month) {
			case 1:
				monthName = getString(R.string.january);
				break;
			case 2:
				monthName = getString(R.string.february);
				break;
			case 3:
				monthName = getString(R.string.march);
				break;
			case 4:
				monthName = getString(R.string.april);
				break;
			case 5:
				monthName = getString(R.string.may);
				break;
			case 6:
				monthName = getString(R.string.june);
				break;
			case 7:
				monthName = getString(R.string.july);
				break;
			case 8:
				monthName = getString(R.string.august);
				break;
			case 9:
				monthName = getString(R.string.september);
				break;
			case 10:
				monthName = getString(R.string.october);
				break;
			case 11:
				monthName = getString(R.string.november);
				break;
			case 12:
				monthName = getString(R.string.december);
				break;
			default:
				break;
			}
	    	return monthName;
	    }
	    
	    /**
	     * Inverse of getMonthName and needs an exact match with the localized string. Unknown
	     * names give 0, so updateDateTimePicker would set mMonth to -1.
	     */
	    private int getMonthNum(String monthName){
	    	return
	    	monthName.equals(getString(R.string.january)) ? 1  :
	    	monthName.equals(getString(R.string.february)) ? 2 :
	    	monthName.equals(getString(R.string.march)) ? 3 :
	    	monthName.equals(getString(R.string.april)) ? 4 :
	    	monthName.equals(getString(R.string.may)) ? 5 :
	    	monthName.equals(getString(R.string.june)) ? 6 :
	    	monthName.equals(getString(R.string.july)) ? 7 :
	    	monthName.equals(getString(R.string.august)) ? 8 :
	    	monthName.equals(getString(R.string.september)) ? 9 :
	    	monthName.equals(getString(R.string.october)) ? 10 :
	    	monthName.equals(getString(R.string.november)) ? 11 :
	    	monthName.equals(getString(R.string.december)) ? 12 :
	    	0;
	    }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	Log.v("RES", "Received intent callback...");
	        super.onActivityResult(requestCode, resultCode, data);
	        if(requestCode == PHOTO_PICKER){
	        	if (resultCode == RESULT_OK) {
	        		// The picker returns the saved image path in the "img" extra.
	        		photoPath = data.getStringExtra("img");
	        		Log.v("RES", "Path received : "+photoPath);
	        		showThumb(photoPath);
	        	}else{
	        		// On a cancelled pick, a previously chosen photo whose file is no longer in
	        		// internal storage is dropped, so neither the thumbnail nor the save refers to
	        		// a missing file.
	        		if(photoPath != null){
	        			if(!StorageUtils.hasInternalStoragePrivateFileForURI(this, photoPath)){
	        				// Original image is not avaialble. So clear off the thumb as well         
	        				thumbView.setThumbImage(null);
	        				photoPath = null;
	        			}
	        		}
	        	}
	        }else if(requestCode == WEIGHT_PICKER){
	        	
	        	if (resultCode == RESULT_OK) {
	        		// Missing extras default to 0, which counts as unset.
	        		weightInPound = data.getIntExtra("weightInPound", 0);
	        		weightInOunc = data.getIntExtra("weightInOunc", 0);
	        		// Shows, for example, 7 and 3 as "7" plus the lbs string, a comma, then "3"
	        		// plus the oz string.
	        		babyWeight.setText(weightInPound+" "+getString(R.string.lbs)+", "+weightInOunc+" "+getString(R.string.oz));
	        	}
	        	
	        }else if(requestCode == NUMBER_PICKER){
	        	if (resultCode == RESULT_OK) {
	        		length = data.getIntExtra("numberValue", 0);
	        		babyLength.setText(length+" "+getString(R.string.inches));
	        	}
	        }
	    }
	    
	    
	    /**
	     * Both the first name and the description must be non-empty; otherwise an alert is shown
	     * and nothing is stored.
	     */
	    public void saveBirthAnnouncement(View view){
	    	String fName = firstName.getText().toString();
	    	
	    	if(fName.length() == 0){
	    		ShowAlert(getString(R.string.pebabyfname));
	    	}else{
	    		String mName = description.getText().toString();
	    		if(mName.length() == 0){
	    		    ShowAlert(getString(R.string.pemomname));
	    		}else{
		    		// Date and time are saved as their displayed text, which populateDetails later
		    		// hands to updateDateTimePicker to parse.
		    		String _time = birthTime.getText().toString();
		    		String date = birthDate.getText().toString();
		    		int _length = length;
		    		int weightPound = weightInPound,weightOunc = weightInOunc;
		    		String desc = description.getText().toString();
		    		
		    		String photoUrl = photoPath; 
		    		
		    		/**Preview Image Creation Code**/
		    		Bitmap PreviewImage = createBirthPreviewImage();
		    		
		    		// A millisecond timestamp names the preview, so each save writes a new file
		    		// whose path is stored with the record.
		    		String targetFileName = System.currentTimeMillis() + ".png";
		    		StorageUtils.createInternalStoragePrivateFile(this, targetFileName, PreviewImage, true);
		    		// Get the path of file
		    		String PreviewPath =  StorageUtils.getPathForInternalStoragePrivateFile(this, targetFileName);
		    		/**Preview Image Creation Code Ends**/
		    		
		    		if(rowId == time){
		    			ebApp.dataManager.insertBirthBabyDetails(time, fName, _time, date, _length, weightPound, weightOunc, desc, photoUrl, PreviewPath);
		    		}else{
		    			ebApp.dataManager.updateBirthBabyDetails(rowId, fName, _time, date, _length, weightPound, weightOunc, desc, photoUrl, PreviewPath);
		    		}
		    		// Closes the screen only after the record has been written.
		    		finish();
	    		}
	    	}
	    }
    
     
	   /**
	    * Builds a new dialog on each call, whose single button just cancels it.
	    */
	   private void ShowAlert(String msg) {
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

			alt_bld.setTitle(getString(R.string.requiredfield2));
			alt_bld.setMessage(msg);
			final AlertDialog alert = alt_bld.create();
			alert.setButton2(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							alert.cancel();
						}
					});
			alert.show();
		}
	    public void populateDetails(){
	    	// A record with rowId must exist; get(0) throws if the list comes back empty.
	    	BirthAnnouncementData birthAnnouncementData = ebApp.dataManager.getBirthAnnouncements(rowId).get(0);
	    	length = birthAnnouncementData.getLength();
	    	weightInPound = birthAnnouncementData.getWeightPound();
	    	weightInOunc = birthAnnouncementData.getWeightOunc();
	    	
	    	firstName.setText(birthAnnouncementData.getFirstName());
	    	birthTime.setText(birthAnnouncementData.getTime());
	    	birthDate.setText(birthAnnouncementData.getDate());
	    	// Zero length or weight leaves these labels with their layout text.
	    	if(length > 0)babyLength.setText(length+" "+getString(R.string.inches));
	    	if(weightInPound > 0 || weightInOunc > 0){
	    		String weight = weightInPound+" "+getString(R.string.lbs)+", "+weightInOunc+" "+getString(R.string.oz);
	    		babyWeight.setText(weight);
	    	}
	    	description.setText(birthAnnouncementData.getDescription());

	    	// Loads the stored date and time into the picker fields so the dialogs open at them.
	    	updateDateTimePicker(birthAnnouncementData.getDate(), birthAnnouncementData.getTime());
	    	
	    	photoPath = birthAnnouncementData.getPhotoUrl();
	    	// The thumbnail is shown only when the stored file still exists.
	    	if(photoPath != null && StorageUtils.hasInternalStoragePrivateFileForURI(this, photoPath)){
	    		
	    		photoPath = birthAnnouncementData.getPhotoUrl();
	    		
	    		Bitmap fullImage = BitmapFactory.decodeFile(photoPath);
	    		// Scales the photo to at most MAX_THUMB_WIDTH wide, keeping its aspect ratio, and
	    		// then frees the full-size bitmap.
	    		Bitmap thumb = BitmapUtils.getBitmapInAspectRatio(MAX_THUMB_WIDTH, Integer.MAX_VALUE, fullImage);
	    		// Clear the fullimage. Though it is temp variable.. freeing up is always good :)
	    		fullImage.recycle();
	    		thumbView.setThumbImage(thumb);
	    	}
	    }
	    
	    /**
	     * Expects "day month year" as written by updateDateTimePicker and "HH:mm". An empty string
	     * skips its part and leaves its flag false, so that dialog opens at the current clock.
	     * Malformed numbers throw NumberFormatException.
	     */
	    public void updateDateTimePicker(String Date,String Time){
	    	if(!Date.equals("")){
		        String[] tempArray = Date.split(" ");
		        String dayPart = tempArray[0];
		        // Drop a trailing separator after the day, if there is one
		        if(dayPart.length() > 0 && !Character.isDigit(dayPart.charAt(dayPart.length()-1))){
		        	dayPart = dayPart.substring(0, dayPart.length()-1);
		        }
		        mDay = Integer.valueOf(dayPart);
		        // Converts the 1-based month from getMonthNum to the zero-based form.
		        mMonth = getMonthNum(tempArray[1])-1;
		        mYear = Integer.valueOf(tempArray[2]);
		        updateDate = true;
	    	}
	        
	    	if(!Time.equals("")){
		        String[] tempArray2 = Time.split(":");
		        mHour = Integer.valueOf(tempArray2[0]);
		        mMinute = Integer.valueOf(tempArray2[1]);
		        updateTime = true;
	    	}

	    }
	    
	    public void deleteBirthAnnouncement(View view){
	    	// Deletes the photo file first, while photoPath still points at it.
	    	if(photoPath != null && StorageUtils.hasInternalStoragePrivateFileForURI(this, photoPath)){
	    		StorageUtils.deleteInternalStorageFileForURI(this, photoPath);
	    	}
	    	// rowId is a timestamp and so positive for new records too, so this call also runs
	    	// before anything was saved.
	    	if(rowId > 0)ebApp.dataManager.removeBirthAnnouncement(rowId);
	    	finish();
	    }
	    
	    public void showWeightPicker(){
	        // The current weight starts the picker; the result returns under WEIGHT_PICKER.
	        Intent chooseWeight = new Intent(this, WeightPicker.class);
	        chooseWeight.putExtra("weightInPound", weightInPound);
	        chooseWeight.putExtra("weightInOunc", weightInOunc);
	        
	        startActivityForResult(chooseWeight, WEIGHT_PICKER);
	    }

	    
		/**
		 * Inflates a separate layout off screen, fills it from the current fields and renders it
		 * to a bitmap through BitmapUtils; nothing is added to the visible screen.
		 */
		public Bitmap createBirthPreviewImage(){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 0);
			View bfbview = View.inflate(this, R.layout.birth_announcement_fb, null);
			bfbview.setLayoutParams(lp);
	    	
	        //Start setting the data to bdview
	    	ImageView iv = (ImageView)bfbview.findViewById(R.id.imageView1);
	    	TextView tempBabyFirstName = (TextView)bfbview.findViewById(R.id.textView1);
	    	
	    	TextView tempBabyDetails = (TextView)bfbview.findViewById(R.id.textView2);
	    	TextView tempDescription = (TextView)bfbview.findViewById(R.id.textView3);
	    	
	    	if(photoPath != null){
	       		// The full-size photo is decoded here without scaling.
	       		Bitmap fullImage = BitmapFactory.decodeFile(photoPath);
	       		iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(fullImage);
	    	}else{
	    		iv.setVisibility(View.GONE);
	    	}	    	
	    	tempBabyFirstName.setText(firstName.getText().toString());
	    	
	    	// Builds the details text: a "born on" line when a date or time exists, then the date
	    	// and the at-time, a line break, then the measurements.
	    	String details = "";
	    	
			if(!birthDate.getText().toString().equals("") || !birthTime.getText().toString().equals("")){
				details = details+getString(R.string.bornon)+"\n";
			}
			if(!birthDate.getText().toString().equals("")){
				details = details+birthDate.getText().toString()+" ";
			}
			if(!birthTime.getText().toString().equals("")){
				details = details+getString(R.string.at)+" "+birthTime.getText().toString();
			}
			//Add news line
			if(!birthDate.getText().toString().equals("") || !birthTime.getText().toString().equals("")){
				details = details+"\n";
			}
			//Baby Measurements
			boolean apendTextAnd = false;
			
			// For example 7 lb 3 oz and 20 inches give the ma string, "7" plus the pounds string,
			// ", 3" plus the ounces string, then the and string and " 20" plus the inches string.
			if(weightInPound > 0 || weightInOunc > 0 || length > 0){
				details = details+ getString(R.string.ma)+" ";
			}
			if(weightInPound > 0 || weightInOunc > 0){
				details = details + weightInPound +" "+getString(R.string.pounds)+", "+weightInOunc+" "+getString(R.string.ounces)+" ";
				apendTextAnd = true;
			}
			if(length > 0){
				// "and" is added only when a weight came before the length.
				if(apendTextAnd){
					details = details+getString(R.string.and);
				}
				details = details+" "+length+" "+getString(R.string.inches);
			}
			tempBabyDetails.setText(details);
			tempDescription.setText(description.getText().toString());
			
			return BitmapUtils.convertViewToBitmap(bfbview);
		}
	    
	    /**
	     * A path that is null or blank only logs. A file that does not decode clears the
	     * thumbnail. Any exception is reported to analytics and printed, not rethrown.
	     */
	    private void showThumb(String path) {
	    	
			try{
				if(path != null && !path.trim().equals("")){
					Bitmap fullImage = BitmapFactory.decodeFile(path);
					if(fullImage != null){
						Bitmap thumb = BitmapUtils.getBitmapInAspectRatio(MAX_THUMB_WIDTH, Integer.MAX_VALUE, fullImage);
						// Clear the fullimage. Though it is temp variable.. freeing up is always good :)
						fullImage.recycle();
						thumbView.setThumbImage(thumb);
					}else{
						thumbView.setThumbImage(null);
					}
				}else{
					Log.v("MISC", "Can't show thumb. Invalid path specified.");
				}
			}catch (Exception e) {
	        	FlurryAgent.onError("Exc-"+this.getClass().toString(), e.getMessage(), e.getClass().toString());
	    		e.printStackTrace();
	        }
		}
	    
	/**
	 * Reuses the single alertDialog made in onCreate, so each call overwrites its title, message
	 * and button.
	 */
	public void showAlert(String message){
		// Setting Dialog Title
		alertDialog.setTitle(getString(R.string.invaliddate));

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}






    /**
     * Fills the message with the proud-mom string, followed by ", " and the mother's name when
     * that name is non-empty.
     */
    private void showDefaultValues(){
 	   MomAndBaby momObj = ebApp.dataManager.getMom();
 	   ebApp.dataManager.getAllBaby(momObj);
 	   if(momObj.getMomName().length() > 0){
 		   description.setText(getString(R.string.proudmom)+", "+momObj.getMomName());
 	   }else{
 		   description.setText(getString(R.string.proudmom));
 	   }
   }

   @Override
   public void onStart() {
       super.onStart();
       // The analytics session starts in onStart and ends in onStop, so the two calls stay paired
       // with visibility.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
   }
 
   @Override
   public void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
   }

}
