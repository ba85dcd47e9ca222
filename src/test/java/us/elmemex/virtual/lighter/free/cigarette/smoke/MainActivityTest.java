/*
 * Checks MainActivity's fullscreen window, its rating dialog and the order in which it shows ads.
 * The ad classes on this classpath never load anything by themselves. A test readies an AdMob unit
 * by flipping its private loading and loaded fields, and a Unity placement by putting content into
 * UnityMonetization.ready. Showing either one closes it at once, so the activity's close or finish
 * callbacks run inside the show call. The "first" and "rated" preferences, written before launch,
 * select whether the activity shows an ad or the rating dialog.
 */
package us.elmemex.virtual.lighter.free.cigarette.smoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The surface shadow lets the lighter's drawing loop post frames here too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurfaceView.class)
public class MainActivityTest {

	/**
	 * Used both as the preferences file name and in the store link the rating dialog opens.
	 */
	private static final String PACKAGE = "us.elmemex.virtual.lighter.free.cigarette.smoke";

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE, 0);

	@After
	public void noUnityAd() {
		// The ready map is static, so a placement left ready in one test would be shown by the
		// next test's activity.
		UnityMonetization.ready.clear();
	}

	private static MainActivity launch() {
		// setup() runs create, start, resume and the first layout before the activity is returned.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void readyUnity() {
		UnityMonetization.ready.put("video", new ShowAdPlacementContent("video"));
	}

	/** Ends the load that the unit started, as an ad server would, and returns the unit. */
	private static InterstitialAd ready(MainActivity activity, String field) {
		InterstitialAd ad = ReflectionHelpers.getField(activity, field);
		// loadAd only sets loading, so clearing it and setting loaded finishes a load as a server
		// reply would.
		ReflectionHelpers.setField(ad, "loading", false);
		ReflectionHelpers.setField(ad, "loaded", true);
		return ad;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs whatever the click posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean loading(InterstitialAd ad) {
		return ReflectionHelpers.getField(ad, "loading");
	}

	@Test
	public void launchShowsTheLighterFullscreenAndDraws() throws Exception {
		MainActivity activity = launch();
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof MainActivity.LighterView);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Fails with an AssertionError if the loop posts no frame after about 5000 short waits.
		ScreenSurfaceView.of(content).frames(2);
	}

	@Test
	public void firstLaunchShowsAnAdAndNoRatingDialog() {
		readyUnity();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// On a first launch the ready Unity placement is shown, which removes it from ready.
		assertFalse(UnityMonetization.isReady("video"));
		assertFalse(prefs.getBoolean("first", true));
	}

	@Test
	public void ratingYesOpensTheStoreAndIsNotAskedAgain() {
		// Not a first launch, so the rating dialog is shown instead of an ad.
		prefs.edit().putBoolean("first", false).commit();
		MainActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + PACKAGE, store.getDataString());
		assertTrue(prefs.getBoolean("rated", false));

		readyUnity();
		launch();
		// The count still holds only the first launch's dialog, so once "rated" is set no dialog
		// appears. The Unity ad is shown instead.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(UnityMonetization.isReady("video"));
	}

	@Test
	public void ratingNoShowsTheFirstReadyAdInOrder() {
		prefs.edit().putBoolean("first", false).commit();
		readyUnity();
		MainActivity activity = launch();
		InterstitialAd unit1 = ready(activity, "mInterstitialAd");
		InterstitialAd unit2 = ready(activity, "mInterstitialAd2");
		InterstitialAd unit3 = ready(activity, "mInterstitialAd3");

		// "No" shows the first ready ad in the order unit 1, unit 2, Unity "video", unit 3. After
		// closing, unit 1 starts loading again.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(unit1.isLoaded());
		assertTrue(loading(unit1));
		assertTrue(unit2.isLoaded() && UnityMonetization.isReady("video") && unit3.isLoaded());
		assertFalse(prefs.getBoolean("rated", false));

		// ads is private, so it is called by reflection. Each call shows the next ready ad.
		ReflectionHelpers.callInstanceMethod(activity, "ads");
		assertFalse(unit2.isLoaded());
		assertTrue(UnityMonetization.isReady("video") && unit3.isLoaded());
		ReflectionHelpers.callInstanceMethod(activity, "ads");
		assertFalse(UnityMonetization.isReady("video"));
		assertTrue(unit3.isLoaded());
		ReflectionHelpers.callInstanceMethod(activity, "ads");
		assertFalse(unit3.isLoaded());
		ReflectionHelpers.callInstanceMethod(activity, "ads"); // none ready: StartApp
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backShowsAReadyAdAndFinishesWhenItCloses() {
		MainActivity activity = launch();
		InterstitialAd unit2 = ready(activity, "mInterstitialAd2");
		// Only unit 2 is ready. Its close callback finishes the activity without starting another
		// load.
		activity.onBackPressed();
		assertFalse(unit2.isLoaded());
		assertFalse(loading(unit2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFinishesWhenTheUnityAdFinishesOrAtOnceWithNoAd() {
		MainActivity activity = launch();
		// Readied after launch, so the launch itself does not show and use up the placement.
		readyUnity();
		activity.onBackPressed();
		assertFalse(UnityMonetization.isReady("video"));
		assertTrue(activity.isFinishing());

		activity = launch();
		// With nothing ready, back finishes the activity at once.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
