/*
 * Robolectric tests of the lite and full purchase paths: each test sets DTO's and TSDataType's
 * static flags, IabHelper's test hooks and the trial preferences, then builds the app's activities
 * and idles the main looper so posted work runs. Results are read back from the latest dialog
 * (views found by tag), from the intents an activity started, and from the static flags. setUp and
 * tearDown reset that shared static state, because it outlives a test and would leak purchase or
 * trial results into the next one. The state is always set before an activity is built, since that
 * build is what reads it.
 */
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
import com.ralnelia.interpreter.cjk.R;
import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;
import com.ralnelia.translator.l10.main.util.CopyFile;
import com.tsgoogle.inappbilling.util.IabHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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
import org.robolectric.shadows.ShadowToast;

/** Purchases, house ads, trial windows, quitting and the event screen (lite unless a test says). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Application context, used to write and read the SharedPreferences the screens check and to
	 * load the resource strings that assertions compare against.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Tests mark owned products and prices on IabHelper, and that state is static, so it is
		// reset both here and in tearDown.
		IabHelper.resetForTest();
		DTO.setIS_LITE_VERSION(true);
		DTO.setIsADPlay(true);
		DTO.setIsEventPlay(true);
		DTO.setIs7dayEventDelay(false);
		DTO.setInappPrice100(null);
		DTO.setInappPrice30Discount(null);
		// The quit tests expect every listed activity to finish; entries left over from an earlier
		// test would stay in this list.
		DTO.currentActivitis.clear();
		// All four trial flags start false, so a test that asserts one is true proves the start it
		// ran is what set it.
		TSDataType.setIsValid(false);
		TSDataType.setIsValid2(false);
		TSDataType.setIsValid3(false);
		TSDataType.setIsValid4(false);
		// The user is 1 and the other language is 2, which is why the assertions compare against
		// the _kor strings and drawables.
		DTO.setUser_lang(1);
		DTO.setOther_lang(2);
	}

	@After
	public void tearDown() {
		IabHelper.resetForTest();
		DTO.setIS_LITE_VERSION(true);
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, such as shown dialogs and added ad views, so
		// assertions see their result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SentenceMain startMain() {
		// setup() runs the host through its create, start and resume steps; the cast below fails
		// if its current child is not SentenceMain.
		TabHost_FirstTab host = Robolectric.buildActivity(TabHost_FirstTab.class).setup().get();
		idle();
		return (SentenceMain) host.getCurrentActivity();
	}

	private static View latestDialogView() {
		// getLatestDialog returns the last dialog created even if it was dismissed, so the showing
		// check guards against reading a stale popup; with no dialog at all this throws.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d.getWindow().getDecorView();
	}

	private static String text(View root, String tag) {
		// The popups' views are looked up by tag, not id, and are expected to be TextViews; a
		// missing tag throws a NullPointerException.
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	private static void assertOpened(Activity from, Class<?> cls) {
		// getNextStartedActivity removes the intent from the queue, so each start can be checked
		// only once, and a second check of the same start fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	/** The trial's stored install dates, as makeValidate writes them, the given days ago. */
	private void storeInstallDaysAgo(int days) {
		// The stored format is year-month-day, with months made 1-based and no zero padding, so
		// March reads 3 and not 03.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		String set = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		// The second value is two days after the install date; Calendar.add carries over month and
		// year ends.
		c.add(Calendar.DAY_OF_MONTH, 2);
		String val = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		// Both date pairs get the same values, and commit() writes at once, so the activity built
		// next already reads them.
		ctx.getSharedPreferences("tsvalidate", Context.MODE_PRIVATE).edit().putString("setupdate", set).putString("validate", val)
				.putString("setupdat2", set).putString("validate2", val).commit();
	}

	/** The shown house banner of an ad container (the ad view itself stays hidden: no ad loads). */
	private static ImageView houseBanner(FrameLayout container) {
		// If several ImageViews are visible the last one wins; any AdView must be GONE, and a
		// missing banner fails the test.
		ImageView banner = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			if (v instanceof AdView) assertEquals(View.GONE, v.getVisibility());
			else if (v instanceof ImageView && v.getVisibility() == View.VISIBLE) banner = (ImageView) v;
		}
		assertNotNull(banner);
		return banner;
	}

	private ElTransMain startTranslator() {
		// Same as startMain, for the second tab host, whose current child must be ElTransMain.
		TabHost_SecondTab host = Robolectric.buildActivity(TabHost_SecondTab.class).setup().get();
		idle();
		return (ElTransMain) host.getCurrentActivity();
	}

	private void back(Activity screen) {
		// Calls onKeyDown directly with a back key, which reaches the screen's own back handling
		// without dispatching through the window.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void buyingStaysLiteUnpaidAndAnOwnedProductMakesTheNextStartFull() {
		// With nothing owned, the purchase screen finishes at once and leaves the app lite.
		InAppBilingService buy = Robolectric.buildActivity(InAppBilingService.class).setup().get();
		idle();
		assertTrue(buy.isFinishing());
		assertTrue(DTO.isIS_LITE_VERSION());
		// The default is true, so this passes whether Purchased is stored as true or not stored at
		// all.
		assertTrue(ctx.getSharedPreferences("PURVERSION", 0).getBoolean("Purchased", true));

		// Owning product 1 and pricing product 0 makes the settings screen's start switch to full,
		// store Purchased as false and copy the store price into DTO.
		IabHelper.markOwnedForTest(InAppBilingService.mSKUID[1]);
		IabHelper.setPriceForTest(InAppBilingService.mSKUID[0], "$2.99");
		Robolectric.buildActivity(SettingConfigue.class).setup();
		idle();
		assertFalse(DTO.isIS_LITE_VERSION());
		assertFalse(ctx.getSharedPreferences("PURVERSION", 0).getBoolean("Purchased", true));
		assertEquals("$2.99", DTO.getInappPrice100());
		DTO.setUser_lang(1); // SettingConfigue read no stored languages
		// the purchase screen takes an owned product as bought
		DTO.setIS_LITE_VERSION(true);
		DTO.setIs7dayEventDelay(true);
		// Owning a different product, this time on the purchase screen, also switches to full.
		IabHelper.markOwnedForTest(InAppBilingService.mSKUID[2]);
		Robolectric.buildActivity(InAppBilingService.class).setup();
		idle();
		assertFalse(DTO.isIS_LITE_VERSION());

		// full: no lock on a theme, no ad on the settings screen
		SentenceMain main = startMain();
		main.findViewById(R.id.theme5).performClick();
		// A tap on theme5 starts a screen whose isA extra is true, or absent, because
		// getBooleanExtra defaults to true here.
		assertTrue(((TabHost_FirstTab) main.getParent()).getCurrentActivity().getIntent().getBooleanExtra("isA", true));
		SentenceTabMain tabs = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		tabs.getTabHost().setCurrentTab(3);
		idle();
		// Tab 3 is the settings screen; in full, nothing is added to its ad container.
		assertEquals(0, ((SentenceOptions) tabs.getCurrentActivity()).mAdViewContainer.getChildCount());
	}

	@Test
	public void houseAdsShowTheDefaultBannerThatOpensThePurchaseScreen() throws Exception {
		// Copies the sentence database in place synchronously; the search below needs it.
		new CopyFile(ctx, new DatabaseCheckListener() {
			public void onDatabaseCheckeFinish(int eventFlag) {
			}
		}).run();
		SentenceMain main = startMain();
		((TextView) main.findViewById(R.id.MainSearch)).setText("where");
		main.findViewById(R.id.searchButton).performClick();
		// The search runs on another thread and mAdViewContainer stays null until its result is
		// shown, so this polls up to 100 times at 50 ms, about five seconds.
		for (int i = 0; i < 100 && main.mAdViewContainer == null; i++) {
			Thread.sleep(50);
			idle();
		}
		ImageView banner = houseBanner(main.mAdViewContainer);
		// With no ad loaded, the house banner shows the Korean drawable, because the user language
		// is 1.
		assertEquals(R.drawable.ts_banner_kor, shadowOf(banner.getDrawable()).getCreatedFromResId());
		banner.performClick();
		assertOpened(main, MarketClass.GetClass());

		// the "more" footer shows the purchase popup (type 3); "buy now" opens the purchase screen
		((View) main.findViewById(R.id.moresee_tv).getParent()).performClick();
		View purchase = latestDialogView();
		assertEquals(ctx.getResources().getStringArray(R.array.app_strings_kor)[12], text(purchase, "tv_confirm_purchase"));
		assertEquals(ctx.getString(R.string.event_ok_kor), text(purchase, "btn_purchase_now"));
		purchase.findViewWithTag("btn_purchase_now").performClick();
		// "Buy now" dismisses the popup before opening the market screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertOpened(main, MarketClass.GetClass());

		SentenceTabMain tabs = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		tabs.getTabHost().setCurrentTab(3);
		idle();
		SentenceOptions options = (SentenceOptions) tabs.getCurrentActivity();
		// The settings tab shows the same house banner, which opens the same screen.
		houseBanner(options.mAdViewContainer).performClick();
		assertOpened(options, MarketClass.GetClass());
	}

	@Test
	public void fromTheThirdDayTheInterstitialIsAskedOncePerRunAndTheBargainShowsOnceInItsWindow() {
		// With no install date stored, the first start creates no interstitial.
		assertNull(startMain().interstialAd);
		storeInstallDaysAgo(3);
		DTO.setInappPrice100("$2.99");
		DTO.setInappPrice30Discount("$1.99");
		SentenceMain main = startMain();
		// Three days after install, the start sets the first trial flag and asks for an
		// interstitial; it never loads, because no ad server answers.
		assertTrue(TSDataType.isIsValid());
		assertNotNull(main.interstialAd);
		assertFalse(main.interstialAd.isLoaded());
		// the bargain popup (type 1): both prices and the seven days from today
		View bargain = latestDialogView();
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
		Calendar c = Calendar.getInstance();
		String today = f.format(c.getTime());
		// The window runs from today through today plus 6, which is seven days counted
		// inclusively.
		c.add(Calendar.DAY_OF_MONTH, 6);
		assertEquals(today + " ~ " + f.format(c.getTime()), text(bargain, "tv_bargain_duration"));
		assertEquals("$2.99", text(bargain, "tv_price_orgin"));
		assertEquals("$1.99", text(bargain, "tv_price_bargain"));
		assertEquals(ctx.getString(R.string.title_dlg_purchase_bargain_kor), text(bargain, "tv_title_dlg_purchase_bargain_eng"));
		bargain.findViewWithTag("btn_purchase_now").performClick();
		assertOpened(main, MarketClass.GetClass());

		// A second start in the same run creates no interstitial and shows no new dialog, so the
		// latest dialog is still the bargain.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertNull(startMain().interstialAd);
		assertEquals(shown, ShadowDialog.getLatestDialog());
		// a later run, after the window: no bargain
		c.add(Calendar.DAY_OF_MONTH, -15);
		ctx.getSharedPreferences("7DAY_Event", Context.MODE_PRIVATE).edit().putString("time", f.format(c.getTime())).commit();
		// The event flag is set again, so only the stored time can keep the bargain away.
		DTO.setIsEventPlay(true);
		startMain();
		assertEquals(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void afterTheSeventhDayATranslatorTapShowsThePurchasePopup() {
		// Eight days after install, the start sets the second trial flag, which the translator's
		// tap then checks.
		storeInstallDaysAgo(8);
		startMain();
		assertTrue(TSDataType.isIsValid2());
		// The price is set before the translator is built; the popup formats it into its price
		// line.
		DTO.setInappPrice100("$2.99");
		ElTransMain trans = startTranslator();
		// the confirm popup (type 0) with the store's price; "later" closes it and lets the next tap through
		trans.findViewById(R.id.b_trans).performClick();
		View confirm = latestDialogView();
		assertEquals(ctx.getString(R.string.confirm_purchase_kor), text(confirm, "tv_confirm_purchase"));
		assertEquals(String.format(ctx.getString(R.string.confirm_purchase_price_kor), "$2.99"), text(confirm, "confirm_purchase_price"));
		confirm.findViewWithTag("btn_purchase_later").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		trans.findViewById(R.id.b_trans).performClick();
		// With the popup closed by "later", the next tap reaches the translator, which, with no
		// input text, shows this toast.
		assertEquals(AppStrings.DO_INPUT_TRAN_TEXT, ShadowToast.getTextOfLatestToast());

		// the next tap asks again; with no store price the price line hides; its house ad and
		// "buy now" open the purchase screen
		DTO.setInappPrice100(null);
		trans.findViewById(R.id.b_trans).performClick();
		confirm = latestDialogView();
		assertEquals(View.GONE, confirm.findViewWithTag("confirm_purchase_price").getVisibility());
		// Lets the posted house ad be added to the popup's ad container before it is looked up.
		idle();
		ImageView rect = houseBanner((FrameLayout) confirm.findViewWithTag("ad_container"));
		assertEquals(R.drawable.ts_rect_banner_kor, shadowOf(rect.getDrawable()).getCreatedFromResId());
		rect.performClick();
		assertOpened(trans, MarketClass.GetClass());
		confirm.findViewWithTag("btn_purchase_now").performClick();
		// "Buy now" opens the purchase screen itself, while the house ads open the MarketClass
		// screen.
		assertOpened(trans, InAppBilingService.class);
	}

	@Test
	public void quitPopupCancelsOrFinishesEveryActivity() {
		SentenceMain main = startMain();
		ElTransMain trans = startTranslator();
		// Back on the translator shows the quit popup, which uses the purchase popup's layout and
		// tags with other texts.
		back(trans);
		View quit = latestDialogView();
		assertEquals(ctx.getString(R.string.quit_confirm_kor), text(quit, "tv_confirm_purchase"));
		assertEquals(ctx.getString(R.string.quit_kor), text(quit, "btn_purchase_now"));
		assertEquals(AppStrings.CANCEL_STRING, text(quit, "btn_purchase_later"));
		quit.findViewWithTag("btn_purchase_later").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancel only dismisses the popup; the translator keeps running.
		assertFalse(trans.isFinishing());

		back(main);
		// Confirming quit from the first tab finishes every activity started here: both screens
		// and the tab host.
		latestDialogView().findViewWithTag("btn_purchase_now").performClick();
		assertTrue(main.isFinishing());
		assertTrue(trans.isFinishing());
		assertTrue(main.getParent().isFinishing());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void quitInJapaneseLocaleUsesAppcDialogAndFullVersionDialog1018() {
		SentenceMain main = startMain();
		// In the Japanese locale, lite back starts the AppcDialog activity instead of showing the
		// popup.
		back(main);
		Intent appc = shadowOf(main).getNextStartedActivity();
		assertEquals(AppcDialog.class.getName(), appc.getComponent().getClassName());
		// The dialog activity is built from the intent that was started, so its OK button acts on
		// the running screens.
		AppcDialog dialog = Robolectric.buildActivity(AppcDialog.class, appc).setup().get();
		dialog.findViewById(R.id.okBtn).performClick();
		assertTrue(main.isFinishing());

		// In full, with the activity list cleared, back shows a dialog with an okBtn, and OK
		// finishes the screen and its host.
		DTO.setIS_LITE_VERSION(false);
		DTO.currentActivitis.clear();
		SentenceMain full = startMain();
		back(full);
		latestDialogView().findViewById(R.id.okBtn).performClick();
		assertTrue(full.isFinishing());
		assertTrue(full.getParent().isFinishing());
	}

	@Test
	public void eventScreenShowsItsBannerAndOpensThePurchaseScreen() {
		Event event = Robolectric.buildActivity(Event.class).setup().get();
		ImageView banner = (ImageView) event.findViewById(R.id.event_banner);
		// The event screen loads the rectangular Korean house banner; a tap opens the market
		// screen and finishes the event screen.
		assertEquals(R.drawable.ts_rect_banner_kor, shadowOf(banner.getDrawable()).getCreatedFromResId());
		banner.performClick();
		assertOpened(event, MarketClass.GetClass());
		assertTrue(event.isFinishing());
	}
}
