package com.brataTo.MonCalendrier.anim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brataTo.MonCalendrier.EventAdapter;
import com.brataTo.MonCalendrier.R;
import com.brataTo.MonCalendrier.Utils;
import com.brataTo.MonCalendrier.bdd.GestionCal;

import java.util.ArrayList;

/**
 * Popup under a day cell listing that day's events, one EventAdapter row each; the rows' edit and
 * delete icons call Main, which comes back here to find the row of the icon.
 */
public class PopupDetail {
	/**
	 * The popup shown last; a refresh builds a new one, which replaces it on screen.
	 */
	private static PopupDetail shown;
	private PopupWindow window;
	private TextView title;
	private ListView liste;
	private ArrayList<String[]> events;
	private EventAdapter adapter;

	public PopupDetail(Context context, ArrayList<String[]> events, int theme) {
		this.events = events;
		View root = LayoutInflater.from(context).inflate(R.layout.popup_vertical, null);
		root.setBackgroundResource(Utils.popup[theme]);
		title = (TextView) root.findViewById(R.id.title);
		liste = (ListView) root.findViewById(R.id.tracks);
		adapter = new EventAdapter(context, events, theme);
		liste.setAdapter(adapter);
		window = new PopupWindow(root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A touch outside the popup closes it and still reaches the calendar.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		if (shown != null)
			shown.window.dismiss();
		shown = this;
		window.showAsDropDown(anchor);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	/**
	 * The event row (id, label, colour, hour, minute, notify flag) that holds the icon v.
	 */
	public String[] geteditedEvent(View v) {
		return events.get(liste.getPositionForView(v));
	}

	/**
	 * Deletes the event of the icon v and returns how many events the day has left; the popup
	 * closes when none is left.
	 */
	public int DeleteEvent(View v, GestionCal bdd) {
		String[] event = geteditedEvent(v);
		bdd.removeEvent(Integer.parseInt(event[0]));
		events.remove(event);
		adapter.notifyDataSetChanged();
		if (events.isEmpty())
			window.dismiss();
		return events.size();
	}
}
