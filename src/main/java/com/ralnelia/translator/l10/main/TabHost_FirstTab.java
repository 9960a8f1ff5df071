/*
 * Stacks child activities inside one tab through the LocalActivityManager. mIdList records their
 * ids in the order shown. startChildActivity pushes a child, and goBack destroys the top child and
 * restarts the one beneath it. Back, a finishing child and a language change all pop through
 * goBack. The language pair is recorded at each push and compared in onResume.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * The sentence tab. Starts SentenceMain (with the action and extras this group was given) and
 * shows every screen it opens in place, one over the other; Back goes back one screen.
 */
public class TabHost_FirstTab extends ActivityGroup {
	/** Ids of the shown children, oldest first; the last one is on screen. */
	private ArrayList<String> mIdList = new ArrayList<String>();
	/** The languages of the newest child; the ones over the first do not reload themselves. */
	private int mUserLang, mOtherLang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, SentenceMain.class);
		intent.setAction(getIntent().getAction());
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startChildActivity("SentenceMain", intent);
	}

	/**
	 * Shows the activity of the intent in this tab over the current one. Callers may reuse an id,
	 * so each child gets its own by its place in the history.
	 */
	public void startChildActivity(String id, Intent intent) {
		// The id is unique per stack depth: with two children already shown, "SentenceList"
		// becomes "SentenceList#2".
		String childId = id + "#" + mIdList.size();
		Window window = getLocalActivityManager().startActivity(childId, intent);
		// With a null window nothing is recorded and the screen stays as it was.
		if (window != null) {
			mIdList.add(childId);
			mUserLang = DTO.getUser_lang();
			mOtherLang = DTO.getOther_lang();
			setContentView(window.getDecorView());
		}
	}

	/**
	 * A child that finishes itself gives way to the one under it; the first one closes the tab.
	 */
	@Override
	public void finishFromChild(Activity child) {
		int top = mIdList.size() - 1;
		// Only the top child finishing above the first pops the stack. The first child finishing,
		// or any child that is not on top, closes the whole group.
		if (top > 0 && child == getLocalActivityManager().getActivity(mIdList.get(top)))
			goBack();
		else
			finish();
	}

	/**
	 * After a language change in another tab the screens over the first one would show the old
	 * pair (and play-all its clips), so the tab goes back to the first one, which reloads itself.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Pops one screen at a time until only the first remains.
		if (mUserLang != DTO.getUser_lang() || mOtherLang != DTO.getOther_lang()) {
			while (mIdList.size() > 1)
				goBack();
		}
	}

	@Override
	public void onBackPressed() {
		// The first screen answers Back itself (search reset, quit dialog).
		if (mIdList.size() > 1)
			goBack();
	}

	private void goBack() {
		LocalActivityManager manager = getLocalActivityManager();
		int top = mIdList.size() - 1;
		// Precondition: at least two ids. The top one is removed and destroyed, so top - 1 is the
		// new last index.
		manager.destroyActivity(mIdList.remove(top), true);
		String lastId = mIdList.get(top - 1);
		// Without the clear-top and single-top flags the manager resumes the child as it was.
		Intent lastIntent = new Intent(manager.getActivity(lastId).getIntent());
		lastIntent.setFlags(lastIntent.getFlags() & ~(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		setContentView(manager.startActivity(lastId, lastIntent).getDecorView());
	}

	/**
	 * Finishes every activity listed in DTO.currentActivitis, then this group.
	 */
	public void finishApp() {
		for (Activity act : DTO.currentActivitis) {
			act.finish();
		}
		finish();
	}

	/**
	 * Results of what a child started through this group (voice recognition) go to that child.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a SentenceMain on top receives the result; results for any other child are dropped.
		Activity child = getLocalActivityManager().getCurrentActivity();
		if (child instanceof SentenceMain)
			((SentenceMain) child).onActivityResult(requestCode, resultCode, data);
	}
}
