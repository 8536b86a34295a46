/*
 * Forwards every size change to at most one listener once the base class has handled it. A later
 * setOnResizeListener call replaces the earlier listener, and null stops the reports.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes, so that a screen can tell when the soft keyboard
 * shrinks it.
 */
public class MyLinearLayout extends LinearLayout {

	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// On the first layout oldw and oldh are 0, so the first report is a change from nothing
		// rather than from the keyboard.
		if (mListener != null)
			mListener.OnResize(w, h, oldw, oldh);
	}
}
