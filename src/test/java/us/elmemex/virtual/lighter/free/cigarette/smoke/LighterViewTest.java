/*
 * Drives MainActivity's lighter view under Robolectric and checks its layout, lid, wheel, flame,
 * shake, torch and pause handling. It reads the view's private fields by reflection and samples
 * pixels of the frames that the ScreenSurfaceView shadow draws. Each test calls launch() first: it
 * builds the activity, registers an accelerometer and steps two frames, so the fields and the
 * bitmap exist. Each gesture helper dispatches touch events and then releases a set number of
 * frames, so the drawing loop has animated before anything is asserted. The tests that need
 * deviceWithFlash call it before launch().
 */
package us.elmemex.virtual.lighter.free.cigarette.smoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shadow gives the view a valid surface and a bitmap to draw on. Native graphics mode makes
 * Canvas calls produce real pixels, so pixel() can read colours back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LighterViewTest {

	// colours of the placeholder drawables; the glow is drawn at alpha 190 over black
	private static final int LID = Color.rgb(192, 192, 192), BODY = Color.rgb(200, 30, 30), WHEEL = Color.rgb(60, 120, 220);
	private static final int FLAME = Color.rgb(255, 140, 0), GLOW = Color.rgb(190, 190, 104);

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Preferences file named after the package, in private mode (0). The keys written here,
	 * "flash" and "shake", switch the torch and shake features in the tests below.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * Set by launch(); a test that launches twice replaces all three.
	 */
	private ActivityController<MainActivity> controller;
	private View lighter;
	private ScreenSurfaceView screen;

	/** Starts MainActivity on a device with an accelerometer and draws two frames. */
	private void launch() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class);
		// Added before setup(), which runs create, start and resume, so a sensor lookup in those
		// steps finds an accelerometer.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.setup();
		lighter = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		screen = ScreenSurfaceView.of(lighter);
		// Two permitted frames, so the geometry fields are computed and the bitmap holds a
		// finished drawing before any assertion.
		screen.frames(2);
	}

	private double field(String name) {
		// Reads int, float or double fields as double, so every geometry check can use one
		// delta-based assertEquals.
		return ((Number) ReflectionHelpers.getField(lighter, name)).doubleValue();
	}

	private boolean flag(String name) {
		return ReflectionHelpers.getField(lighter, name);
	}

	private Camera camera() {
		return ReflectionHelpers.getField(lighter, "camera");
	}

	private void touch(int action, double x, double y) {
		// Down and event times are both 0 and meta state is 0. The event is dispatched
		// synchronously, so the view's touch state has changed before the next call.
		lighter.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0));
	}

	/** Drags from (x, y) so that a caught lid turns by degrees, and lets go when release is set. */
	private void dragLid(double x, double y, double degrees, boolean release) throws InterruptedException {
		// Splits the drag evenly over x and y, so that dx + dy = degrees * (width + height) / 300.
		// For example, a 480x800 view and -200 degrees gives about -426.7 px on each axis.
		double move = degrees * (field("devWidth") + field("devHeight")) / 300 / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + move, y + move);
		if (release) touch(MotionEvent.ACTION_UP, x + move, y + move);
		// Fifteen frames let a released lid animate to its resting angle before the caller asserts
		// it.
		screen.frames(15);
	}

	private void openLid() throws InterruptedException {
		// Catches the lid at its centre and turns it -200 degrees, well past -90, so on release it
		// settles open at -150.
		dragLid(middle("headLeftX", "headRightX"), middle("headLeftY", "headRightY"), -200, true);
	}

	/** Grabs the open lid at its hinge and turns it by degrees towards closed. */
	private void closeLid(double degrees, boolean release) throws InterruptedException {
		dragLid(field("devWidth") / 8, field("headRightY"), degrees, release);
	}

	private void lightFlame() throws InterruptedException {
		// With the lid closed, this swipe leaves the wheel still;
		// closedLidKeepsTheWheelFromTurning relies on that.
		double x = field("circleCenterX"), y = field("circleCenterY");
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x, y + field("devHeight") / 4);
		touch(MotionEvent.ACTION_UP, x, y + field("devHeight") / 4);
		screen.frames(1);
	}

	private double middle(String from, String to) {
		return (field(from) + field(to)) / 2;
	}

	private int flameCentre() {
		return screen.pixel(middle("flameLeftX", "flameRightX"), middle("flameLeftY", "flameRightY"));
	}

	private void shake() {
		// Rest with gravity on z, a jolt of 30 on every axis, then rest again. Only listeners
		// registered at that moment receive the events.
		for (float[] values : new float[][] {{0, 0, 9.8f}, {30, 30, 30}, {0, 0, 9.8f}}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
		}
	}

	private void deviceWithFlash(boolean flash, boolean flashPreference) {
		// The camera is opened only when both the flash feature and the "flash" preference are
		// true.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		prefs.edit().putBoolean("flash", flashPreference).commit();
	}

	@Test
	public void drawsTheLighterSizedFromTheView() throws Exception {
		launch();
		assertEquals(lighter.getWidth(), field("devWidth"), 0);
		double height = field("devHeight"), bottom = field("lighterRightY"), top = field("lighterLeftY");
		double left = field("lighterLeftX"), right = field("lighterRightX");
		assertEquals(lighter.getHeight(), bottom, 0);
		// The lighter is 60% of the view's height and three quarters as wide as it is tall. On an
		// 800 px view that is 480 by 360. A delta of 1 allows for rounding.
		assertEquals(height * 0.6, bottom - top, 1);
		assertEquals((bottom - top) * 0.75, right - left, 1);
		assertEquals(field("devWidth") / 2, (left + right) / 2, 1);

		assertEquals(Color.BLACK, screen.pixel(2, 2));
		// Just left of the body's bottom corner, so only the background shows there.
		assertEquals(Color.BLACK, screen.pixel(left - 3, bottom - 3));
		assertEquals(BODY, screen.pixel((left + right) / 2, bottom - 3));
		assertEquals(top + (bottom - top) * 0.32, field("headRightY"), 1);
		assertEquals(LID, screen.pixel(middle("headLeftX", "headRightX"), top + 3));
		// The closed lid covers the wheel centre; after opening, the same point shows WHEEL.
		assertEquals(LID, screen.pixel(field("circleCenterX"), field("circleCenterY")));
	}

	@Test
	public void draggingTheLidOpensItAndShowsTheWheel() throws Exception {
		launch();
		openLid();
		assertEquals(-150, field("headOpenedAngle"), 0);
		assertTrue(flag("headIsOpened"));
		assertEquals(WHEEL, screen.pixel(field("circleCenterX"), field("circleCenterY")));
	}

	@Test
	public void releasedLidFallsClosedAboveMinus90AndOpenBelow() throws Exception {
		launch();
		double x = middle("headLeftX", "headRightX"), y = middle("headLeftY", "headRightY");
		// -80 degrees does not pass -90, so the released lid falls back closed. The -100 drag that
		// follows passes it and the lid stays open.
		dragLid(x, y, -80, true);
		assertEquals(0, field("headOpenedAngle"), 0);
		assertTrue(flag("headIsClosed"));
		dragLid(x, y, -100, true);
		assertEquals(-150, field("headOpenedAngle"), 0);
		closeLid(200, true);
		dragLid(x, field("devHeight") - 2, -200, true); // below the catch area
		assertEquals(0, field("headOpenedAngle"), 0);
	}

	@Test
	public void turningTheWheelGlowsLightsTheFlameAndClosingPutsItOut() throws Exception {
		launch();
		openLid();
		// With an 800 px view, step is 40. The first move of 20 px only sparks the glow. The next
		// moves to 64 and releases at 80, which lights the flame.
		double x = field("circleCenterX"), y = field("circleCenterY"), step = field("devHeight") / 20;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x, y + step / 2);
		screen.frames(1);
		assertEquals(GLOW, screen.pixel(field("circleRightX") + 10, y));
		assertFalse(flag("flameIsOn"));
		touch(MotionEvent.ACTION_MOVE, x, y + step / 2 + step * 1.1);
		touch(MotionEvent.ACTION_UP, x, y + step * 2);
		screen.frames(1);
		assertTrue(flag("flameIsOn"));
		assertEquals(FLAME, flameCentre());

		closeLid(75, false); // held at -75
		assertFalse(flag("flameIsOn"));
		assertNotEquals(FLAME, flameCentre());
	}

	@Test
	public void closedLidKeepsTheWheelFromTurning() throws Exception {
		launch();
		lightFlame();
		// The wheel angle stays 0 while the lid is closed, so no spark or flame can start.
		assertEquals(0, field("circleAngleRotation"), 0);
		assertFalse(flag("flameIsOn"));
	}

	@Test
	public void flameLeansTowardsTheDeviceTiltDrawnAtMost14Degrees() throws Exception {
		launch();
		openLid();
		lightFlame();
		// The activity's orientation listener is called directly instead of turning a device.
		OrientationEventListener orientation = ReflectionHelpers.getField(controller.get(), "myOrientationEventListener");
		orientation.onOrientationChanged(30);
		screen.frames(30);
		// After 30 frames the tilt has moved to within 3.4 degrees of the mirrored orientation.
		assertEquals(-30, field("curFlameTiltInDegrees"), 3.4);

		orientation.onOrientationChanged(120);
		screen.frames(20);
		double tilt = field("curFlameTiltInDegrees"), height = field("flameRightY") - field("flameLeftY");
		assertTrue(tilt >= -90 && tilt < -80); // stops within a step of 10
		// The flame is drawn 0.36% of the view height shorter for each degree of tilt beyond 14.
		// At tilt -85 on an 800 px view: (85 - 14) * 0.0036 * 800 = 204.48 px.
		double shortening = (-tilt - 14) * 0.0036 * field("devHeight");
		assertEquals(field("currentFlameHeight") * field("devHeight") / 100 - shortening, height, 2);

		// A point 80% up a line leaning 14 degrees to the left must be flame. The mirrored point
		// to the right must not be, which shows the drawn lean is capped at 14 degrees.
		double x = middle("flameLeftX", "flameRightX"), y = field("flameRightY"), along = height * 0.8;
		double side = along * Math.sin(Math.toRadians(14)), up = along * Math.cos(Math.toRadians(14));
		assertEquals(FLAME, screen.pixel(x - side, y - up));
		assertNotEquals(FLAME, screen.pixel(x + side, y - up));
	}

	@Test
	public void shakeFlipsTheLidOnlyWhenTurnedOn() throws Exception {
		launch();
		// With the "shake" preference unset, a shake leaves the lid closed.
		shake();
		screen.frames(20);
		assertEquals(0, field("headOpenedAngle"), 0);

		// Set after launch, yet the next shake opens the lid and a third closes it again.
		prefs.edit().putBoolean("shake", true).commit();
		shake();
		screen.frames(20);
		assertEquals(-150, field("headOpenedAngle"), 0);
		shake();
		screen.frames(20);
		assertEquals(0, field("headOpenedAngle"), 0);
	}

	@Test
	public void torchFollowsTheFlame() throws Exception {
		deviceWithFlash(true, true);
		launch();
		Camera camera = camera();
		// The camera exists from launch, but its preview, and with it the torch, starts only when
		// the flame lights.
		assertFalse(shadowOf(camera).isPreviewing());
		openLid();
		lightFlame();
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		// Closing the lid puts the flame out, which stops the preview and turns the flash mode
		// off.
		closeLid(200, true);
		assertFalse(shadowOf(camera).isPreviewing());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void noCameraWithoutTheFlashPreferenceOrAFlash() throws Exception {
		deviceWithFlash(true, false);
		launch();
		assertNull(camera());
		deviceWithFlash(false, true);
		launch();
		assertNull(camera());
	}

	@Test
	public void pauseStopsDrawingShakeAndCameraAndResumeStartsThemAgain() throws Exception {
		deviceWithFlash(true, true);
		launch();
		openLid();
		lightFlame();
		Thread thread = ReflectionHelpers.getField(lighter, "myThread");
		Camera camera = camera();
		SensorEventListener shakeListener = ReflectionHelpers.getField(controller.get(), "mSensorListener");

		// pause() waits for the drawing thread to end. A loop blocked for a permit in lockCanvas
		// would never end, so the loop is let run without permits first.
		screen.runFreely();
		controller.pause();
		assertFalse(thread.isAlive());
		assertTrue(shadowOf(sensors).getListeners().isEmpty()); // shake and orientation both off
		assertTrue(shadowOf(camera).isReleased());

		controller.resume();
		screen.frames(2);
		assertTrue(shadowOf(sensors).hasListener(shakeListener));
		// Back to two listeners, the shake listener among them.
		assertEquals(2, shadowOf(sensors).getListeners().size());
		// resume opens a new Camera instead of reusing the one released on pause.
		assertNotSame(camera, camera());
		assertFalse(shadowOf(camera()).isReleased());
		assertTrue(shadowOf(camera()).isPreviewing());
		// Ends the loop that resume restarted. It now runs without permits and would otherwise
		// keep drawing after the test.
		controller.pause();
	}
}
