/*
 * Base confirmation view shown inside TSPurchaseConfirmPopup. It starts hidden, and on the first
 * showNow it runs findAllViews once to find tagged child views, fill the texts for the quit,
 * purchase or default prompt, and wire both buttons. When the layout has an ad container, showNow
 * also builds a medium-rectangle ad through TSAdmobHelper on first use and requests an ad on each
 * show. Button presses go through doNotifyPurchase. Subclasses reuse mbViewIsInit and mCallback
 * and may replace findAllViews.
 */
package com.ralnelia.google.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.AppDrawables;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.MarketClass;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.TSDataType;
import com.ralnelia.translator.l10.main.TSDialogManager;
import com.ralnelia.updateapi.UpdateAPI;

public class TSPurchaseConfirmView extends LinearLayout  {
	
	private Context mContext;
	private TSAdmobHelper mAdmobHelper;
	private AdView mAdView;
	private FrameLayout mAdContainer;
	protected TSPurchaseConfirmPopup.Callback mCallback;
	private TextView mPriceView;
	private String mPriceStringFormat;
	private int mType;
	
	/**
	 * Shared by all instances and filled on the first Dip2Pixel call, so later calls reuse the
	 * first context's metrics.
	 */
	static DisplayMetrics displayMetrics = null;

	protected boolean mbViewIsInit = false;
    
    public TSPurchaseConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setVisibility(View.GONE);
        mContext = context;
    }

    public void setAdmobHelper(TSAdmobHelper helper) {
    	mAdmobHelper = helper;
    }

	/**
	 * The ad view is built once and then reused. If building throws, mAdView stays null: the
	 * container is still shown, but no request is sent.
	 */
	private void showAd(boolean bShow) {
		if ( bShow && mAdContainer != null && mAdmobHelper != null ) { 
			if ( mAdView == null ) {
				try {
					// The context must be an Activity; otherwise this cast throws and the catch
					// below handles it.
					TSAdViewParam param = new TSAdViewParam((Activity) getContext(), mAdContainer, AdSize.MEDIUM_RECTANGLE);
					AppDrawables.getInstance();
					param.setDefaultAd(AppDrawables.M_RECT_BANNER_DRAWABLE, 0, new TSAdViewParam.onDefaultAdClickListner() {
						
						@Override
						public void onClickDefaultAd(int type) {
							// Tapping the fallback banner opens the market screen, except on the
							// market matched here, where the tap does nothing.
							if ( UpdateAPI.getS_Market().equalsIgnoreCase("tstore") ) {
								return;
							}
							
							Intent i = new Intent(mContext, MarketClass.GetClass());
							mContext.startActivity(i);				
						}
					});

					mAdView = mAdmobHelper.createAdView(param);
				} catch ( Exception e ) {
					e.printStackTrace();
					mAdView = null;
				}
			}
			if ( mAdView != null ) {
				mAdmobHelper.requestAd(mAdView);
			}
			mAdContainer.setVisibility(View.VISIBLE);
		} else {
			if ( mAdView != null ) {
				mAdView.pause();
			}
			if ( mAdContainer != null ) {
				mAdContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sends a new request only when an ad view already exists; unlike showAd, it never creates one
	 * or changes the container's visibility.
	 */
	protected void showADmob() {
			if ( mAdView != null ) {
				mAdmobHelper.requestAd(mAdView);
			}
	}
	
	private View getLuxAdContent(String  mAdStr)
	{
		AppStrings.getInstance(getContext());
		View contentView;
	 	LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = (View) inflater.inflate(R.layout.lux_mrect,null);
		((TextView) contentView.findViewById(R.id.tv_body)).setText(mAdStr);
		
		TextView okBtn;
		okBtn = (TextView) contentView.findViewById(R.id.okBtn);
		okBtn.setText(AppStrings.OK_STRING);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
		return contentView;
	}
	
	
	/**
	 * Example: 10 dip at density 2.0 gives 20 px; if no metrics are available, the input is
	 * returned unchanged.
	 */
	private static float Dip2Pixel(Context context, float dip){
		if (displayMetrics == null)
			displayMetrics = context.getResources().getDisplayMetrics();
		if (displayMetrics == null) {
			return dip;
		} else {
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
		}
	}
	
	private void applyPriceString() {
		if ( mPriceView == null || mPriceStringFormat == null || mCallback == null ) return;
		String priceString = mCallback.getProductPriceString(false);
		// On that market, for TYPE_PURCHASE, the callback's price is replaced by a DTO price
		// chosen by the event-delay flag.
		if( UpdateAPI.getS_Market().equals("tstore") && mType==TSPurchaseConfirmPopup.TYPE_PURCHASE ) {
			if( DTO.Is7dayEventDelay() ) {
				priceString = DTO.getInappPrice30Discount();
			} else {
				priceString = DTO.getInappPrice100();
			}
		}
		
		if ( priceString == null || priceString.length() < 1 ) {
			mPriceView.setVisibility(View.GONE);
			return;
		}
		
		// The label's localized text serves as the format, so the price appears only where that
		// text has a string placeholder.
		mPriceView.setText( String.format(mPriceStringFormat, priceString) );
		mPriceView.setVisibility(View.VISIBLE);
	}

	protected void findAllViews() {
		if ( mbViewIsInit == true ) return;
		Log.d("TSPurchaseConfirmView","+++229");

		TSDialogManager.DialogStringManager.getInstance(getContext());
	    AppStrings.getInstance(getContext());
	    
	    TextView tv = (TextView) findViewWithTag("confirm_purchase_price");
	    if ( tv != null ) {
	    	mPriceView = tv;
	    	tv.setText(TSDialogManager.DialogStringManager.FULL_VERSION);
	    	// The text is set and then read back, so the format is whatever the TextView holds
	    	// after setText.
	    	mPriceStringFormat = tv.getText().toString();
	    	applyPriceString();
	    }
	    
    	if ( SentenceDetail.thaiFont == null ) {
    		SentenceDetail.getFont(getContext());
    	}
	    
	    // Null when the layout has no such tag, in which case showNow skips ads entirely.
	    mAdContainer = (FrameLayout) findViewWithTag("ad_container");
	    
	    Button btnNow = (Button) findViewWithTag("btn_purchase_now");
    	TextView tv2 = (TextView) findViewWithTag("tv_confirm_purchase");

		View vF= (View) findViewWithTag("view_flag");
		findViewWithTag("img_flag");

	    if ( btnNow != null ) {
	    	// These branches use tv2 without a null check, so the layout must supply it whenever
	    	// btnNow exists.
	    	if( mType == TSPurchaseConfirmPopup.TYPE_QUIT ) {
		    	// user language 8 uses the Thai font
		    	if ( DTO.getUser_lang() == 8){
					tv2.setTypeface(SentenceDetail.thaiFont) ;	
					btnNow.setTypeface(SentenceDetail.thaiFont) ;
				}
		    	btnNow.setText(TSDialogManager.DialogStringManager.QUIT);
		    	tv2.setText(TSDialogManager.DialogStringManager.QUIT_CONFIRM);
	    	} else if ( mType == TSPurchaseConfirmPopup.TYPE_PURCHASE) {
		    	if ( DTO.getUser_lang() == 8){
					tv2.setTypeface(SentenceDetail.thaiFont) ;	
					btnNow.setTypeface(SentenceDetail.thaiFont) ;
				}
		    	btnNow.setText(TSDialogManager.DialogStringManager.BTN_BUYNOW);
				tv2.setText(AppStrings.MARKET_WARINING);
			// Every branch here makes the flag view visible, whatever the language or market.
			if(DTO.getUser_lang()  ==  4  ||DTO.getUser_lang()  ==  1||DTO.getUser_lang()  ==  3)
				vF.setVisibility(View.VISIBLE);
			else
				if (UpdateAPI.getS_Market().equalsIgnoreCase("tstore")) {
					vF.setVisibility(View.VISIBLE);
				} else {
					vF.setVisibility(View.VISIBLE);
				}

	    	} else {
		    	if ( DTO.getUser_lang() == 8){
					tv2.setTypeface(SentenceDetail.thaiFont) ;	
					btnNow.setTypeface(SentenceDetail.thaiFont) ;
				}
	    		btnNow.setText(TSDialogManager.DialogStringManager.BTN_BUYNOW);
	    		tv2.setText(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP);
	    	}
	    	btnNow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doNotifyPurchase(true);
				}
			});
	    	
	    }
	    

	    Button btnLater = (Button) findViewWithTag("btn_purchase_later");
	    if ( btnLater != null ) {
	    	// QUIT mode labels this button cancel; the other modes pick BTN_LATER2 when
	    	// TSDataType.isIsValid4() is true and BTN_LATER otherwise.
	    	if ( mType == TSPurchaseConfirmPopup.TYPE_QUIT ) {
	    		btnLater.setText(AppStrings.CANCEL_STRING);
	    	} else if ( mType == TSPurchaseConfirmPopup.TYPE_PURCHASE ) {
		    	if ( DTO.getUser_lang() == 8){
					btnLater.setTypeface(SentenceDetail.thaiFont) ;	
				}
				Log.d("TSPurchaseComView","***305 TSDataType.isIsValid4()="+TSDataType.isIsValid4());
				if ( TSDataType.isIsValid4() ) {
					btnLater.setText(TSDialogManager.DialogStringManager.BTN_LATER2);
				} else {
					btnLater.setText(TSDialogManager.DialogStringManager.BTN_LATER);
				}
	    	} else {
		    	if ( DTO.getUser_lang() == 8){
					btnLater.setTypeface(SentenceDetail.thaiFont) ;	
				}
				Log.d("TSPurchaseComView","***314 TSDataType.isIsValid4()="+TSDataType.isIsValid4());
				if ( TSDataType.isIsValid4() ) {
					btnLater.setText(TSDialogManager.DialogStringManager.BTN_LATER2);
				} else {
					btnLater.setText(TSDialogManager.DialogStringManager.BTN_LATER);
				}
	    	}
	    	
	    	btnLater.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doNotifyPurchase(false);
					// Runs after the callback, so any code inside onPurchaseConfirmViewDone still
					// sees the earlier isValid3 value.
					TSDataType.setIsValid3(true);
				}
			});
	    }

		// Set only once setup has finished, so an exception partway through leaves it false and
		// the next showNow runs setup again.
		mbViewIsInit = true;
	}
	
	public void showNow() {
		if ( !mbViewIsInit ) {
			Log.d("TSPurchaseConfirmView","+++336");
			findAllViews();
		}
		setVisibility(View.VISIBLE);
		if ( mAdContainer != null ) {
			showAd(true);
		}
	}
	
	public void hideNow() {
		// The ad is paused rather than released, so the next showNow reuses the same AdView.
		if ( mAdView != null ) mAdView.pause();
		setVisibility(View.GONE);
	}

	protected void doNotifyPurchase(boolean bPurchaseNow) {
		// Hides first, so the view is already gone when the callback runs.
		hideNow();
		
		if ( mCallback != null ) {
			mCallback.onPurchaseConfirmViewDone(bPurchaseNow);
		}
	}

	public void setCallback(TSPurchaseConfirmPopup.Callback callback) {
		mCallback = callback;
	}

	public void setType(int type) {
		mType = type;
	}
}
