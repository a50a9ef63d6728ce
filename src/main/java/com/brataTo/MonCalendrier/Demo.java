package com.brataTo.MonCalendrier;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Walkthrough: shows the Utils.page images one after the other; "suivant" goes to the next page
 * and closes after the last one, "quitter" closes at once.
 */
public class Demo extends Activity {
	private ImageView imageDemo;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		imageDemo = (ImageView) findViewById(R.id.imageDemo);
		imageDemo.setImageResource(Utils.page[page]);
		findViewById(R.id.suivant).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page++;
				if (page < Utils.page.length)
					imageDemo.setImageResource(Utils.page[page]);
				else
					finish();
			}
		});
		findViewById(R.id.quitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
