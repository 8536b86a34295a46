/*
 * Passes each size change, after RelativeLayout's own handling, to a single optional listener.
 * Setting another listener replaces the previous one, and passing null turns the reports off.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes, so that a screen can tell when the soft keyboard
 * shrinks it.
 */
public class MyRelativeLayout extends RelativeLayout {

	private OnSizeChangedListener mListener;

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first call after layout arrives with oldw and oldh of 0, so a listener comparing
		// heights should skip a zero old size.
		if (mListener != null)
			mListener.onSizeChanged(w, h, oldw, oldh);
	}
}
