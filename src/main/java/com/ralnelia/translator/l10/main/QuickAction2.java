/*
 * Builds a vertical list of text rows inside a white PopupWindow anchored to a view. Items become
 * rows in the order of addActionItem calls, and show then drops the window below the anchor. Each
 * row runs its item's listener on tap; the popup closes through dismiss or a touch outside it.
 */
package com.ralnelia.translator.l10.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup menu shown below its anchor view, one row per ActionItem.
 */
public class QuickAction2 {
	private final android.view.View mAnchor;
	private final LinearLayout mTrack;
	private final PopupWindow mWindow;

	public QuickAction2(android.view.View anchor) {
		mAnchor = anchor;
		mTrack = new LinearLayout(anchor.getContext());
		mTrack.setOrientation(LinearLayout.VERTICAL);
		// Focusable, so it takes key and touch input while open; with a background set and outside
		// touches enabled, a touch outside closes it.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		Context context = mAnchor.getContext();
		TextView row = new TextView(context);
		// 10 dp in pixels, for example 20 at density 2.0, used both as row padding and as the gap
		// between icon and text.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setTextColor(Color.BLACK);
		row.setText(item.getTitle());
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		row.setCompoundDrawablePadding(pad);
		row.setOnClickListener(item.getOnClickListener());
		mTrack.addView(row);
	}

	public void show() {
		mWindow.showAsDropDown(mAnchor);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
