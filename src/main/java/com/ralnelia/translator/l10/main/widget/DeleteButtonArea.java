/*
 * A LinearLayout with no behaviour of its own; its only constructor is the (Context, AttributeSet)
 * one that layout inflation uses.
 */
package com.ralnelia.translator.l10.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The delete control of a user-word row in ChangeWordList. It holds the hidden TextView
 * added_word_info ("id;position") that the click handler reads back.
 */
public class DeleteButtonArea extends LinearLayout {
	public DeleteButtonArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
