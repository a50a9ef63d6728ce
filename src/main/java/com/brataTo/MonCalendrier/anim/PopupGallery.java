/*
 * Wraps a PopupWindow around the inflated themegallery HorizontalScrollView, drawn with the
 * theme's popup background. The caller fills the view from getRootView(), then calls show() to
 * drop it under an anchor and dismiss() to close it. The window's own dismiss callback is
 * forwarded to this class's OnDismissListener, so a close caused by a touch outside the popup
 * reaches the caller too.
 */
package com.brataTo.MonCalendrier.anim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;

import com.brataTo.MonCalendrier.R;
import com.brataTo.MonCalendrier.Utils;

/**
 * Popup under the theme button of Options; Options fills its scroll view with the theme images.
 */
public class PopupGallery {
	private PopupWindow window;
	private HorizontalScrollView rootView;

	public interface OnDismissListener {
		void onDismiss();
	}

	public PopupGallery(Context context, int theme) {
		rootView = (HorizontalScrollView) LayoutInflater.from(context).inflate(R.layout.themegallery,
				null);
		rootView.setBackgroundResource(Utils.popup[theme]);
		window = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A touch outside the popup closes it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}

	public HorizontalScrollView getRootView() {
		return rootView;
	}

	/**
	 * Each call replaces the window's listener, so only the last listener passed is notified. The
	 * wrapper calls it unchecked, so it must not be null.
	 */
	public void setOnDismissListener(final OnDismissListener listener) {
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}
}
