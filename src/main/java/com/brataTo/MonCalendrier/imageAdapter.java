package com.brataTo.MonCalendrier;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Colour choices of the add dialog: entry i is the name Utils.couleur[i], listed on the colour
 * Utils.couleurInt[i], so the spinner position is the colour index. The closed spinner shows the
 * name in white on the colour that its selection listener paints behind it.
 */
public class imageAdapter extends ArrayAdapter<String> {

	public imageAdapter(Context context, int resource) {
		super(context, resource, Utils.couleur);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setTextColor(Color.WHITE);
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getDropDownView(position, convertView, parent);
		v.setBackgroundColor(Utils.couleurInt[position]);
		v.setTextColor(Color.WHITE);
		return v;
	}
}
