/*
 * Watches the touches that pass through to the list it wraps, and calls the listener's retry
 * method for a long enough downward drag that ends while the list is at its top. The state field
 * blocks further calls until a caller sets it to a value other than 2.
 */
package com.renbetix.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Holds the list; pulling it down from its top and letting go asks the listener to reload.
 * setState(3) ends the refresh.
 */
public class RefreshableView extends LinearLayout {
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;
	private RefreshListener listener;
	/**
	 * Starting at 3 lets the first qualifying pull fire.
	 */
	private int state = STATE_DONE;
	private float downY;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Any int is accepted. Only 2 blocks pulls, so setting 3 after a reload lets the next pull
	 * fire.
	 */
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The drag is measured as release Y minus press Y, and the threshold uses integer
		// division. For an 800 px tall view the threshold is 200 px, so a 250 px pull fires and a
		// 150 px pull does not.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && event.getY() - downY > getHeight() / 4
				&& isListAtTop() && state != STATE_REFRESHING && listener != null) {
			state = STATE_REFRESHING;
			listener.onNetworkErrorRetry();
		}
		// The event is always passed on and never consumed here, so the list still scrolls with
		// the same gesture.
		return super.dispatchTouchEvent(event);
	}

	private boolean isListAtTop() {
		// Expects the first child to be an AbsListView.
		AbsListView list = (AbsListView) getChildAt(0);
		// The list counts as at its top when adapter position 0 is the first visible item and its
		// top edge is not scrolled above the list. An empty list also counts as at its top.
		return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}
}
