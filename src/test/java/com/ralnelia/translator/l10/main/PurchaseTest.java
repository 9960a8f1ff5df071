package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSPurchaseConfirmPopup;
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.testsupport.ShadowParentActivity;
import com.ralnelia.testsupport.ShadowRealActivityGroup;
import com.ralnelia.testsupport.ShadowRealTabActivity;
import com.ralnelia.testsupport.ShadowRealTabHost;
import com.ralnelia.testsupport.ShadowRealTabSpec;
import com.ralnelia.testsupport.ShadowSdkSandboxActivityAuthority;
import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;
import com.ralnelia.translator.l10.main.util.CopyFile;
import com.tsgoogle.inappbilling.util.IabHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Purchases, house ads, trial windows, quitting and the event screen (lite unless a test says). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowParentActivity.class, ShadowRealTabHost.class,
		ShadowRealTabSpec.class, ShadowRealTabActivity.class, ShadowRealActivityGroup.class })
public class PurchaseTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		IabHelper.resetForTest();
		DTO.setIS_LITE_VERSION(true);
		DTO.setIsADPlay(true);
		DTO.setIsEventPlay(true);
		DTO.setIs7dayEventDelay(false);
		DTO.setInappPrice100(null);
		DTO.setInappPrice30Discount(null);
		DTO.currentActivitis.clear();
		TSDataType.setIsValid(false);
		TSDataType.setIsValid2(false);
		TSDataType.setIsValid3(false);
		TSDataType.setIsValid4(false);
		DTO.setUser_lang(1);
		DTO.setOther_lang(2);
	}

	@After
	public void tearDown() {
		IabHelper.resetForTest();
		DTO.setIS_LITE_VERSION(true);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SentenceMain startMain() {
		TabHost_FirstTab host = Robolectric.buildActivity(TabHost_FirstTab.class).setup().get();
		idle();
		return (SentenceMain) host.getCurrentActivity();
	}

	private static View latestDialogView() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d.getWindow().getDecorView();
	}

	private static String text(View root, String tag) {
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	private static void assertOpened(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	/** The trial's stored install dates, as makeValidate writes them, the given days ago. */
	private void storeInstallDaysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		String set = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		c.add(Calendar.DAY_OF_MONTH, 2);
		String val = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		ctx.getSharedPreferences("tsvalidate", Context.MODE_PRIVATE).edit().putString("setupdate", set).putString("validate", val)
				.putString("setupdat2", set).putString("validate2", val).commit();
	}

	/** The shown house banner of an ad container (the ad view itself stays hidden: no ad loads). */
	private static ImageView houseBanner(FrameLayout container) {
		ImageView banner = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			if (v instanceof AdView) assertEquals(View.GONE, v.getVisibility());
			else if (v instanceof ImageView && v.getVisibility() == View.VISIBLE) banner = (ImageView) v;
		}
		assertNotNull(banner);
		return banner;
	}

	private static TSPurchaseConfirmPopup.Callback prices(final String price, final String discount) {
		return new TSPurchaseConfirmPopup.Callback() {
			public void onPurchaseConfirmViewDone(boolean now) {
			}

			public Date getProductDiscountStartDay() {
				return new Date(0);
			}

			public Date getProductDiscountEndDay() {
				return new Date(6 * 86400000L);
			}

			public String getProductPriceString(boolean bDiscount) {
				return bDiscount ? discount : price;
			}
		};
	}

	@Test
	public void purchasePopupsShowTheirTextsInTheUserLanguage() {
		SentenceMain main = startMain();
		Activity host = main.getParent();

		// 0: confirm, with the store's price in its price line, which hides when there is none
		new TSPurchaseConfirmPopup(host, TSAdmobHelperImple.getInstance(), prices("$2.99", "$1.99"), 0).show();
		View confirm = latestDialogView();
		assertEquals(String.format(TSDialogManager.DialogStringManager.FULL_VERSION, "$2.99"), text(confirm, "confirm_purchase_price"));
		assertEquals(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP, text(confirm, "tv_confirm_purchase"));
		assertEquals(TSDialogManager.DialogStringManager.BTN_BUYNOW, text(confirm, "btn_purchase_now"));
		new TSPurchaseConfirmPopup(host, TSAdmobHelperImple.getInstance(), prices(null, null), 0).show();
		assertEquals(View.GONE, latestDialogView().findViewWithTag("confirm_purchase_price").getVisibility());

		// 1: bargain, both prices and the date range
		new TSPurchaseConfirmPopup(host, null, prices("$2.99", "$1.99"), 1).show();
		View bargain = latestDialogView();
		assertEquals("$2.99", text(bargain, "tv_price_orgin"));
		assertEquals("$1.99", text(bargain, "tv_price_bargain"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
		assertEquals(f.format(new Date(0)) + " ~ " + f.format(new Date(6 * 86400000L)), text(bargain, "tv_bargain_duration"));
		assertEquals(TSDialogManager.DialogStringManager.BARGAIN_TITLE, text(bargain, "tv_title_dlg_purchase_bargain_eng"));

		// 3: purchase (a locked item); "buy now" opens the purchase screen
		main.showDialog(106);
		View purchase = latestDialogView();
		assertEquals(ctx.getResources().getStringArray(R.array.app_strings_kor)[12], text(purchase, "tv_confirm_purchase"));
		purchase.findViewWithTag("btn_purchase_now").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertOpened(main, MarketClass.GetClass());

		// 2: quit; "later" (cancel) closes it and nothing quits
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View quit = latestDialogView();
		assertEquals(ctx.getString(R.string.quit_kor), text(quit, "btn_purchase_now"));
		assertEquals(AppStrings.CANCEL_STRING, text(quit, "btn_purchase_later"));
		quit.findViewWithTag("btn_purchase_later").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void buyingStaysLiteUnpaidAndAnOwnedProductMakesTheNextStartFull() {
		InAppBilingService buy = Robolectric.buildActivity(InAppBilingService.class).setup().get();
		idle();
		assertTrue(buy.isFinishing());
		assertTrue(DTO.isIS_LITE_VERSION());
		assertTrue(ctx.getSharedPreferences("PURVERSION", 0).getBoolean("Purchased", true));

		IabHelper.markOwnedForTest(InAppBilingService.mSKUID[1]);
		IabHelper.setPriceForTest(InAppBilingService.mSKUID[0], "$2.99");
		Robolectric.buildActivity(SettingConfigue.class).setup();
		idle();
		assertFalse(DTO.isIS_LITE_VERSION());
		assertFalse(ctx.getSharedPreferences("PURVERSION", 0).getBoolean("Purchased", true));
		assertEquals("$2.99", DTO.getInappPrice100());
		// the purchase screen takes an owned product as bought
		DTO.setIS_LITE_VERSION(true);
		DTO.setIs7dayEventDelay(true);
		IabHelper.markOwnedForTest(InAppBilingService.mSKUID[2]);
		Robolectric.buildActivity(InAppBilingService.class).setup();
		idle();
		assertFalse(DTO.isIS_LITE_VERSION());

		// full: no lock on a theme, no quit popup but the quit dialog
		SentenceMain main = startMain();
		main.findViewById(R.id.theme5).performClick();
		assertTrue(((TabHost_FirstTab) main.getParent()).getCurrentActivity().getIntent().getBooleanExtra("isA", true));
	}

	@Test
	public void houseAdsShowTheDefaultBannerThatOpensThePurchaseScreen() throws Exception {
		new CopyFile(ctx, new DatabaseCheckListener() {
			public void onDatabaseCheckeFinish(int eventFlag) {
			}
		}).run();
		SentenceMain main = startMain();
		((TextView) main.findViewById(R.id.MainSearch)).setText("Thank");
		main.findViewById(R.id.searchButton).performClick();
		for (int i = 0; i < 100 && main.mAdViewContainer == null; i++) {
			Thread.sleep(50);
			idle();
		}
		ImageView banner = houseBanner(main.mAdViewContainer);
		assertEquals(R.drawable.ts_banner_kor, shadowOf(banner.getDrawable()).getCreatedFromResId());
		banner.performClick();
		assertOpened(main, MarketClass.GetClass());

		new TSPurchaseConfirmPopup(main.getParent(), TSAdmobHelperImple.getInstance(), prices(null, null), 0).show();
		ImageView rect = houseBanner((FrameLayout) latestDialogView().findViewWithTag("ad_container"));
		assertEquals(R.drawable.ts_rect_banner_kor, shadowOf(rect.getDrawable()).getCreatedFromResId());
		rect.performClick();
		assertOpened(main, MarketClass.GetClass());

		SentenceTabMain tabs = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		tabs.getTabHost().setCurrentTab(3);
		idle();
		SentenceOptions options = (SentenceOptions) tabs.getCurrentActivity();
		houseBanner(options.mAdViewContainer).performClick();
		assertOpened(options, MarketClass.GetClass());
	}

	@Test
	public void fromTheThirdDayTheInterstitialIsAskedOncePerRunAndTheBargainShowsOnce() {
		assertNull(startMain().interstialAd);
		storeInstallDaysAgo(3);
		SentenceMain main = startMain();
		assertTrue(TSDataType.isIsValid());
		assertNotNull(main.interstialAd);
		assertFalse(main.interstialAd.isLoaded());
		View bargain = latestDialogView();
		String today = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(new Date());
		assertTrue(text(bargain, "tv_bargain_duration").startsWith(today));

		Dialog shown = ShadowDialog.getLatestDialog();
		SentenceMain again = startMain();
		assertNull(again.interstialAd);
		assertEquals(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void afterTheSeventhDayATranslatorTapShowsThePurchasePopup() {
		storeInstallDaysAgo(8);
		startMain();
		assertTrue(TSDataType.isIsValid2());
		TabHost_SecondTab host = Robolectric.buildActivity(TabHost_SecondTab.class).setup().get();
		idle();
		ElTransMain trans = (ElTransMain) host.getCurrentActivity();
		trans.findViewById(R.id.b_trans).performClick();
		View confirm = latestDialogView();
		assertEquals(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP, text(confirm, "tv_confirm_purchase"));
		confirm.findViewWithTag("btn_purchase_now").performClick();
		assertOpened(trans, InAppBilingService.class);
	}

	@Test
	public void quitFromThePopupFinishesEveryActivity() {
		SentenceMain main = startMain();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latestDialogView().findViewWithTag("btn_purchase_now").performClick();
		assertTrue(main.isFinishing());
		assertTrue(main.getParent().isFinishing());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void quitInJapaneseLocaleUsesAppcDialogAndFullVersionDialog1018() {
		SentenceMain main = startMain();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent appc = shadowOf(main).getNextStartedActivity();
		assertEquals(AppcDialog.class.getName(), appc.getComponent().getClassName());
		AppcDialog dialog = Robolectric.buildActivity(AppcDialog.class, appc).setup().get();
		dialog.findViewById(R.id.okBtn).performClick();
		assertTrue(main.isFinishing());

		DTO.setIS_LITE_VERSION(false);
		DTO.currentActivitis.clear();
		SentenceMain full = startMain();
		full.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		latestDialogView().findViewById(R.id.okBtn).performClick();
		assertTrue(full.isFinishing());
		assertTrue(full.getParent().isFinishing());
	}

	@Test
	public void eventScreenShowsItsBannerAndOpensThePurchaseScreen() {
		Event event = Robolectric.buildActivity(Event.class).setup().get();
		ImageView banner = (ImageView) event.findViewById(R.id.event_banner);
		assertEquals(R.drawable.ts_rect_banner_kor, shadowOf(banner.getDrawable()).getCreatedFromResId());
		banner.performClick();
		assertOpened(event, MarketClass.GetClass());
		assertTrue(event.isFinishing());
	}
}
