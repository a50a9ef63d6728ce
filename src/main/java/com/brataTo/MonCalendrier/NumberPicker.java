package com.brataTo.MonCalendrier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Hour or minute field of the add dialog: a value shown on two digits between a plus and a minus
 * button, which step it by one within 0..MAXIMUM.
 */
public class NumberPicker extends LinearLayout {
	private int MAXIMUM;
	private TextView valueText;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		Button plus = new Button(context);
		plus.setText("+");
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		});
		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER);
		Button minus = new Button(context);
		minus.setText("-");
		minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(-1);
			}
		});
		addView(plus);
		addView(valueText);
		addView(minus);
	}

	public void setMAXIMUM(int maximum) {
		MAXIMUM = maximum;
	}

	public void setValueText(String value) {
		valueText.setText(value);
	}

	public int getValue() {
		return Integer.parseInt(valueText.getText().toString());
	}

	private void step(int pas) {
		int value = Math.max(0, Math.min(MAXIMUM, getValue() + pas));
		setValueText(value < 10 ? "0" + value : "" + value);
	}
}
