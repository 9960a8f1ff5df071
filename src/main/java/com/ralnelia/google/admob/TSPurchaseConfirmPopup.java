/*
 * Builds a non-cancelable alert dialog around a TSPurchaseConfirmView whose layout is chosen by
 * the type constant. show inflates that layout by resource name and hands the view the ad helper,
 * callback and type. It then creates and shows the dialog, and only after that asks the view to
 * set itself up and appear. Dismissal through dimiss or through the dialog itself hides the child
 * view, pausing its ad, and drops the reference, so a later show inflates a fresh view.
 */
package com.ralnelia.google.admob;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;

import java.util.Date;

public class TSPurchaseConfirmPopup extends AlertDialog.Builder {
	
	public static final int TYPE_PURCHASE_CONFIRM = 0;
	public static final int TYPE_DISCOUNT = 1;
	public static final int TYPE_QUIT = 2;
	public static final int TYPE_PURCHASE = 3;

	/**
	 * Supplied by the caller: it feeds discount dates and price strings to the views and receives
	 * the user's choice once a button is pressed.
	 */
	public interface Callback {
		void onPurchaseConfirmViewDone(boolean bPurchaseNow);
		Date getProductDiscountStartDay(); 
		Date getProductDiscountEndDay();
		String getProductPriceString(boolean bDiscount);
	}

	private TSPurchaseConfirmView mChildView;
	private AlertDialog mDialog;
	private Context mContext;
	private Callback mCallback;
	private TSAdmobHelper mHelper;
	private int mType;
	
	public TSPurchaseConfirmPopup(Context context, TSAdmobHelper helper, Callback callback, int type) {
		super(context);
		
		mContext = context;
		mCallback = callback;
		mHelper = helper;
		mType = type;
		
		// The back key cannot close the dialog, so it ends through the buttons or an explicit
		// dismissal.
		setCancelable(false);
	}
	
	/**
	 * Fields that are still null are skipped, for example when this is called before show has run.
	 */
	public void dimiss() {
		if ( mChildView != null ) {
			mChildView.hideNow();
			mChildView = null;
		}
		if ( mDialog != null ) {
			mDialog.dismiss();
		}
	}

	public AlertDialog show() {
		Log.d("TSPurchaseConfirmPopup","+++86");
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int id = 0;
		Resources appR = mContext.getResources();
		// Any type other than the three named here, TYPE_PURCHASE_CONFIRM included, falls back to
		// the plain purchase_confirm layout.
		if ( mType == TYPE_DISCOUNT ) {
			id = appR.getIdentifier("purchase_bargain_confirm", "layout", mContext.getPackageName());
		} else if ( mType == TYPE_QUIT ) {
			id = appR.getIdentifier("purchase_quit_confirm", "layout", mContext.getPackageName());
		} else if ( mType == TYPE_PURCHASE ) {
			id = appR.getIdentifier("purchase_purchase_confirm", "layout", mContext.getPackageName());
		} else {
			id = appR.getIdentifier("purchase_confirm", "layout", mContext.getPackageName());
		}
		// getIdentifier returns 0 when no layout with that name exists in the app package; show
		// then returns null and builds no dialog.
		if ( id == 0 ) return null;
		// The layout's root must be a TSPurchaseConfirmView or a subclass of it, otherwise this
		// cast throws.
		mChildView = (TSPurchaseConfirmView)inflater.inflate(id, null);
		if ( mChildView == null ) return null;

		mChildView.setAdmobHelper(mHelper);
		mChildView.setCallback(mCallback);
		mChildView.setType(mType);
		
		setView(mChildView);
		mDialog = create();
		
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if ( mChildView != null ) {
					mChildView.hideNow();
					mChildView = null;
				}
			}
		});
		
		mDialog.show();
		Log.d("TSPurchaseConfirmPopup","+++140");
		// On its first call showNow runs findAllViews, which reads the callback and type, so the
		// setters above must come before it.
		mChildView.showNow();
		return mDialog;
	}

	public boolean isShowing() {
		if ( mDialog == null ) return false;
		return mDialog.isShowing();
	}
}
