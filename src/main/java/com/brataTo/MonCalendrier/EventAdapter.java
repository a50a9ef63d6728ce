/*
 * Renders each event row, a String array, as an HTML label with colour, text and a zero-padded
 * time. Each row also gets edit and delete icons chosen by the theme index passed to the
 * constructor. The same list is handed to ArrayAdapter and read directly in getView.
 */
package com.brataTo.MonCalendrier;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class EventAdapter extends ArrayAdapter<String[]> {
	private Context context;
	private ArrayList<String[]> liste;
	private int indice;

	public EventAdapter(Context context, ArrayList<String[]> liste, int indice) {
		super(context, R.layout.eventitem, liste);
		this.context = context;
		this.liste = liste;
		this.indice = indice;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		String[] tmp = liste.get(i);
		View v = view;
		// A new row is inflated only when no recycled view is passed in; otherwise the old view is
		// filled again.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.eventitem, null);
		}
		final TextView eventDetail = (TextView) v
				.findViewById(R.id.eventDetailsId);
		String s;
		// Element 2 becomes the font colour and element 1 the text; an hour of "9" and a minute of
		// "30" render as "( à 09H30)".
		s = "<font color=" + tmp[2] + ">" + tmp[1] + " <i>( à "
				+ (tmp[3].length() <= 1 ? "0" + tmp[3] : tmp[3]) + "H"
				+ (tmp[4].length() <= 1 ? "0" + tmp[4] : tmp[4]) + ")</i>"
				+ "</font>";
		eventDetail.setText(Html.fromHtml(s));

		ImageView editImview = (ImageView) v.findViewById(R.id.updateEvent);
		// indice must be a valid index into both icon arrays.
		editImview.setBackgroundResource(Utils.modifier[indice]);
		ImageView deleteImview = (ImageView) v.findViewById(R.id.deleteEvent);
		deleteImview.setBackgroundResource(Utils.delete[indice]);
		return v;
	}

}
