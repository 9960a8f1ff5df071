/*
 * Discount variant of the purchase confirmation view. On first setup it finds child views by tag,
 * fills in the sale period and the localized texts, wires the buy-now and later buttons to the
 * shared doNotifyPurchase path, and shows the original and discounted prices side by side. All
 * data comes from the Callback held by the base class, so setCallback must run before showNow
 * triggers findAllViews. When the dates or either price are missing, the matching views are hidden
 * rather than showing partial text.
 */
package com.ralnelia.google.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.TSDialogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TSPurchaseBargainConfirmView extends TSPurchaseConfirmView {

	private ViewGroup mPriceLayoutView;
	private TextView mOrginPriceView;
	private TextView mDiscountPriceView;
	/**
	 * Created on first use and then reused; the English locale keeps the year.month.day digits and
	 * dots independent of the device locale.
	 */
	private SimpleDateFormat sDateFormat;
	
	public TSPurchaseBargainConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void findAllViews() {
		// Replaces the base setup without calling it, so mAdContainer stays null and showNow shows
		// no ad for this view.
		if ( mbViewIsInit == true ) return;
		Log.d("TSPurchaseBargainCon","+++34 after");

		// These getInstance calls come before any of the static string fields below are read;
		// their return values are not used.
		TSDialogManager.DialogStringManager.getInstance(getContext());
	    AppStrings.getInstance(getContext());
	    
	    mPriceLayoutView = (ViewGroup) findViewWithTag("layout_price");
	    
	    TextView tv = (TextView) findViewWithTag("tv_bargain_duration");
	    TextView tv_title = (TextView) findViewWithTag("tv_title_dlg_purchase_bargain_eng");
	    TextView tv_body = (TextView) findViewWithTag("tv_body_dlg_purchase_bargain");
	    if ( tv != null ) {
	    	Date[] di = new Date[2];
	    	di[0] = mCallback.getProductDiscountStartDay();
	    	di[1] = mCallback.getProductDiscountEndDay();
	    	if ( sDateFormat == null ) sDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
	    	// Both ends of the period are needed; if either date is null, the whole duration label
	    	// is hidden instead of showing half a range.
	    	if ( di[0] != null && di[1] != null ) {
	    		tv.setText( sDateFormat.format(di[0]) + " ~ " + sDateFormat.format(di[1]) );
	    	} else {
	    		tv.setVisibility(View.GONE);
	    	}
	    }
	    
	    // Price views are kept only when found, and applyPrice leaves the price row untouched
	    // while any of them is missing.
	    TextView orginPriceView = (TextView) findViewWithTag("tv_price_orgin");
	    if ( orginPriceView != null ) {
	    	mOrginPriceView = orginPriceView;
		}

	    TextView discountPriceView = (TextView) findViewWithTag("tv_price_bargain");
	    if ( discountPriceView != null ) {
	    	mDiscountPriceView = discountPriceView;
		}
	    if ( tv_title != null ) tv_title.setText(TSDialogManager.DialogStringManager.BARGAIN_TITLE);
	    if ( tv_body != null ) tv_body.setText(TSDialogManager.DialogStringManager.BARGAIN_PURCHASE);
	    

	    Button btnNow = (Button) findViewWithTag("btn_purchase_now");
	    if ( btnNow != null ) {
	    	btnNow.setText(TSDialogManager.DialogStringManager.BTN_BUYNOW);
	    	btnNow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both buttons go through doNotifyPurchase, which hides the view before it
					// reports the choice to the callback.
					doNotifyPurchase(true);
				}
			});
	    }
	    
	    Button btnLater = (Button) findViewWithTag("btn_purchase_later");
	    if ( btnLater != null ) {
	    	btnLater.setText(TSDialogManager.DialogStringManager.BTN_LATER);
	    	btnLater.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doNotifyPurchase(false);
				}
			});
	    }
	    
	    // Runs after all three price views are captured, because applyPrice returns early if any
	    // of them is still null.
	    applyPrice();

		mbViewIsInit = true;
	}

	private void applyPrice() {
    	// Returns without changing visibility, so the price row keeps whatever visibility the
    	// inflated layout gave it.
    	if ( mPriceLayoutView == null || mOrginPriceView == null || mDiscountPriceView == null || mCallback == null ) return;
    	String orginPrice = mCallback.getProductPriceString(false);
    	String discountPrice = mCallback.getProductPriceString(true);
    	// false asks for the regular price and true for the discounted one; an empty discount
    	// price such as "" hides both prices together.
    	if ( orginPrice == null || discountPrice == null || orginPrice.length() < 1 || discountPrice.length() < 1 ) {
    		mPriceLayoutView.setVisibility(View.GONE);
    		return;
    	}
    	
    	mOrginPriceView.setText(orginPrice);
    	mDiscountPriceView.setText(discountPrice);
    	mPriceLayoutView.setVisibility(View.VISIBLE);
	}
}
