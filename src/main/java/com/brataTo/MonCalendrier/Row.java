/*
 * Builds one calendar cell: a LinearLayout that stacks a day label (jour) over an event label
 * (event) and keeps the day, month and year the cell stands for. Callers fill the labels through
 * getJour and getEvent. The inflation constructor adds plain centred labels and leaves the date at
 * zero.
 */
package com.brataTo.MonCalendrier;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class Row extends LinearLayout {
	
	
	private int day, month, year;
	private TextView jour, event;
	
	
	public TextView getJour() {
		return jour;
	}


	public TextView getEvent() {
		return event;
	}
	
	
	public Row(Context context, int day, int month, int year)
	{
		super(context);
		setDay(day);
		setMonth(month);
		setYear(year);
		
		this.setLayoutParams(new LayoutParams((int)getResources().getDimension(R.dimen.width), (int)getResources().getDimension(R.dimen.height)));
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		// on retire l'unité (3 derniers caractères) de la dimension avant de la lire
		String temp = getResources().getString(R.dimen.rowHeight);
		// Cuts three characters off, parses the rest as a float and truncates it: "40.0dip" gives
		// "40.0", then 40.
		int rowHeight = (int)Float.parseFloat(temp.substring(0, temp.length()-3));
		this.setMinimumHeight(rowHeight);
		
		temp = getResources().getString(R.dimen.rowTextSize);
		int rowTextSize = (int)Float.parseFloat(temp.substring(0, temp.length()-3));
		jour = new TextView(context);
		jour.setGravity(android.view.Gravity.TOP | android.view.Gravity.RIGHT);
		// The day number is drawn one unit smaller than the event text, which uses the full size.
		jour.setTextSize(rowTextSize-1);
		jour.setPadding(0, -2, 5, 0);
		jour.setMaxWidth(80);
		jour.setMinimumWidth(80);
		jour.setTypeface(null, Typeface.BOLD);
		
		event = new TextView(context);
		event.setTextSize(rowTextSize);
		event.setMinHeight(50);
		event.setMaxWidth(80);
		event.setMinimumWidth(80);
		event.setGravity(android.view.Gravity.CENTER);
		
		this.addView(jour);
		this.addView(event);
	}
	
	
	public Row(Context context, AttributeSet attrs)
	{
		// No orientation is set here, so it comes from attrs or the LinearLayout default, and day,
		// month and year keep their initial 0.
		super(context, attrs);
		
		this.setLayoutParams(new LayoutParams((int)getResources().getDimension(R.dimen.width), (int)getResources().getDimension(R.dimen.height)));
		
		jour = new TextView(context);
		jour.setGravity(android.view.Gravity.CENTER);
		
		event = new TextView(context);
		event.setGravity(android.view.Gravity.CENTER);
		
		this.addView(jour);
		this.addView(event);
	}


	public int getDay() {
		return day;
	}


	public void setDay(int day) {
		this.day = day;
	}


	public int getMonth() {
		return month;
	}


	public void setMonth(int month) {
		this.month = month;
	}


	public int getYear() {
		return year;
	}


	public void setYear(int year) {
		this.year = year;
	}
	
	
	@Override
	public String toString()
	{
		String jourString = "", moisString = "";
		
		if(day < 10)
			jourString = "0"+day;
		else
			jourString = ""+day;
		
		// month is a zero-based index into Utils.mois, so it must be 0 to 11: day 5 and month 2
		// give "05-Mars-" followed by the year.
		moisString = Utils.mois[month];
		
		return jourString+"-"+moisString+"-"+year;
	}
	
}
