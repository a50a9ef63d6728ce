package com.brataTo.MonCalendrier;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Colour choices of the add dialog: entry i is the name Utils.couleur[i] on the colour
 * Utils.couleurInt[i], so the spinner position is the colour index.
 */
public class imageAdapter extends ArrayAdapter<String> {

	public imageAdapter(Context context, int resource) {
		super(context, resource, Utils.couleur);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return colorer(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return colorer(super.getDropDownView(position, convertView, parent), position);
	}

	private View colorer(View v, int position) {
		v.setBackgroundColor(Utils.couleurInt[position]);
		((TextView) v).setTextColor(Color.WHITE);
		return v;
	}
}
