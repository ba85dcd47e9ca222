package us.elmemex.virtual.lighter.free.cigarette.smoke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class MainActivity extends Activity implements View.OnTouchListener {

		private float mAccel; // acceleration apart from gravity
		private float mAccelCurrent; // current acceleration including gravity
		private float mAccelLast; // last acceleration including gravity

		private boolean ifWeCachedHead; // did the touch start on the head?
		private boolean ifWeCachedCircle; // did the touch start on the wheel?


		private float downTouchX=0, downTouchY=0; // initial point where we first touched screen
		private float downLastMoveX=0, downLastMoveY=0; // variables are used only when moving screen

		private SharedPreferences prefs;


		private LighterView myLighter;
		private OrientationEventListener myOrientationEventListener;
		private InterstitialAd mInterstitialAd;
		private InterstitialAd mInterstitialAd2;
		private InterstitialAd mInterstitialAd3;
		private SensorManager mSensorManager;

		Activity activity = this;
		private Context context = this;
		int lighterType=0;

		private void ads(){
			// Ads are shown only once the system clock is past this fixed millisecond value;
			// before that the method does nothing. After it, the first ready source wins, in this
			// order: the first AdMob unit, the second, the Unity "video" placement, the third
			// AdMob unit, then StartApp.
			if (System.currentTimeMillis() > 1583485200000L){
				if(mInterstitialAd.isLoaded())mInterstitialAd.show();
				else if(mInterstitialAd2.isLoaded())mInterstitialAd2.show();
				else if(UnityMonetization.isReady("video")){
					PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
					if (placementContent.getType().equalsIgnoreCase("SHOW_AD")){
						ShowAdPlacementContent ad = (ShowAdPlacementContent) placementContent;
						ad.show(MainActivity.this,null);
					}	
				}else if(mInterstitialAd3.isLoaded())mInterstitialAd3.show();
				else StartAppAd.showAd(activity); 
				}
		}

		// shows the first available advertisement and closes the activity after it
		@Override
		public void onBackPressed() {
			// Before the same clock value is passed, this override never calls super, so the back
			// key does not close the activity.
			if (System.currentTimeMillis() > 1583485200000L){
				if(mInterstitialAd.isLoaded()){
					// This replaces the reload-on-close listener set in onCreate, so closing this
					// ad finishes the activity instead of loading a new one.
					mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
					super.onAdClosed();
					finish();
					}
					});
					mInterstitialAd.show();
				}else if(mInterstitialAd2.isLoaded()){
					mInterstitialAd2.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
					super.onAdClosed();
					finish();
					}
					});
					mInterstitialAd2.show();	
				}else if(UnityMonetization.isReady("video")){
					PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
					if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
						ShowAdPlacementContent ad = (ShowAdPlacementContent) placementContent;
						// Finish is tied to the Unity ad's finish callback, whatever its finish
						// state, so the activity closes only after the ad ends.
						ad.show(MainActivity.this, new IShowAdListener() {
							@Override
							public void onAdFinished(String placementId, UnityAds.FinishState state) {
								finish();
							}
							@Override
							public void onAdStarted(String placementId) {
							}
						});
					}
				}else if(mInterstitialAd3.isLoaded()){
						mInterstitialAd3.setAdListener(new AdListener() {
									@Override
									public void onAdClosed() {
										super.onAdClosed();
										finish();
									}
								});
						mInterstitialAd3.show();
				}else{
					// Only when no source has an ad ready does back close the activity at once,
					// through the default handling.
					StartAppAd.onBackPressed(this);
					super.onBackPressed();
				}	
			}	
		}

		//starts app
		//displays ads
		//asks for a rating
		@Override
		protected void onCreate(Bundle savedInstanceState) {		
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE); //removes title bar
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN); //removes top bar
		
			// Preferences are shared with LighterView, which reads the "flash" and "shake" keys
			// from the same file name.
			prefs=getSharedPreferences(getPackageName(), 0);

			//init AdMob advertisement
			MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
			mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_1");
				// Each unit starts loading here and reloads from its close listener, so one is
				// usually ready for the next show.
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
					mInterstitialAd.loadAd(new AdRequest.Builder().build());
					}
				});	
				
					mInterstitialAd2 = new InterstitialAd(this);
					mInterstitialAd2.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_2");
					mInterstitialAd2.loadAd(new AdRequest.Builder().build());
					mInterstitialAd2.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
					mInterstitialAd2.loadAd(new AdRequest.Builder().build());
					}
					});
					
					mInterstitialAd3 = new InterstitialAd(this);
					mInterstitialAd3.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_3");
					mInterstitialAd3.loadAd(new AdRequest.Builder().build());
					mInterstitialAd3.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
					mInterstitialAd3.loadAd(new AdRequest.Builder().build());
					}
					});
					
					UnityMonetization.initialize(this, "UNITY_GAME_ID", null, false);


			// init Flurry analytics
			new FlurryAgent.Builder()
			.withLogEnabled(true)
			.withCaptureUncaughtExceptions(true)
			.build(this, "FLURRY_API_KEY");
			
			StartAppSDK.init(this, "STARTAPP_APP_ID", false);
			StartAppAd.disableSplash();
					
			// Read from the launching intent; 0 when no "lighter" extra was given.
			lighterType = getIntent().getIntExtra("lighter", 0);
			myLighter = new LighterView(this);			
			
			myLighter.setOnTouchListener(this); // set to take fingers commands
			setContentView(myLighter); // set as content
			// The view must exist before these two calls, because both listeners call into
			// myLighter.
			setOrientationParametersAndSmokeApperance(); // look at how our lighter is placed while user's holding device
			setShakingDetector();
					
			// On the very first launch ("first" still true) an ad is shown and the rating dialog
			// is skipped.
			if(prefs.getBoolean("first", true))ads();
			else if(!prefs.getBoolean("rated", false)){
				// The dialog can't be cancelled, so the user must press yes or no; only yes sets
				// "rated", so no brings it back on a later launch.
				new AlertDialog.Builder(context).setTitle("Can you help?").
				setCancelable(false).setMessage("Please rate this app if you like it").
				setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){
						ads();
					}
				}).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
							context.startActivity(intent);

						} catch (Exception e) {
							ads();
						}
						SharedPreferences.Editor editor=prefs.edit();
											editor.putBoolean("rated", true);
											editor.commit();
						 }
				}).show();
			}else ads();
							// Written on every launch, so only the first one ever sees "first" as
							// true.
							prefs.edit().putBoolean("first", false).commit();
		}

		private final SensorEventListener mSensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			// The previous magnitude is taken before the new one is computed; the delta is between
			// two successive events.
			mAccelLast = mAccelCurrent;
			mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
			float delta = mAccelCurrent - mAccelLast;
			// Decaying sum: each event keeps 90% of the old value and adds the new change. A
			// steady delta of 3 per event settles near 30; with no change it shrinks by 10% each
			// event.
			mAccel = mAccel * 0.9f + delta;
		
				
			// A shake counts only above the threshold (8) and only when the "shake" preference is
			// on; LighterView checks the same preference again before animating.
			if(mAccel>myLighter.getSHAKE_INSENSITIVITY() && MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), 0).getBoolean("shake", false)){ // if shaking stronger than settled
					myLighter.setShaken(true); // set shake to true
			
			}	
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}	
		};

		@Override
		protected void onResume() { // if application is resumed, then...
		super.onResume();
		myLighter.onResume(); // call our function to onResume all needed procedures
		if (myOrientationEventListener.canDetectOrientation()) myOrientationEventListener.enable(); // onPause turned it off
			try{ // prepare for error times
					mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL); // set acceleration
			}
			catch(Exception e) { // if catch error:
				
			}
		}

		@Override
		protected void onPause() { // if user has left the application
		super.onPause();
		mSensorManager.unregisterListener(mSensorListener); // we stop listening acceleration changes
		myOrientationEventListener.disable(); // and orientation changes
		myLighter.onPause(); // we call our function to complete all operations
		}

		private void setShakingDetector(){
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			// Both readings start at standard gravity, so a device at rest gives a first delta
			// near 0 instead of a jump of about 9.8.
			mAccel = 0.00f;
			mAccelCurrent = SensorManager.GRAVITY_EARTH;
			mAccelLast = SensorManager.GRAVITY_EARTH;
		}
		private void setOrientationParametersAndSmokeApperance(){	
			myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
				
			@Override public void onOrientationChanged(int orientation) { // get information in parameter "orientation" in degrees:
					// The listener reports degrees relative to the device's natural orientation;
					// adding the screen rotation puts the value in the frame the view is drawn in.
					int rot = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation(); // get screen rotation
					if(rot==Surface.ROTATION_90) orientation+=90; // if it's 90° we add to our value +90°
					else if(rot==Surface.ROTATION_180) orientation+=180; // if it's 180° we add too +180°
					else if(rot==Surface.ROTATION_270) orientation+=270; // if it's 270° we add +270°
					// Only values above 360 are wrapped, so exactly 360 and 0 match no branch
					// below and the target tilt stays as it was.
					if(orientation>360) orientation-=360; // keep value within one turn
					// Worked values: 30 gives a tilt of -30, anything from 91 to 270 is held at
					// ±90, 300 gives 359-300 = 59.
					if(orientation>0 && orientation<=90){ // if device is with top edge to left
						myLighter.setFlameTiltInDegrees(-orientation); // tilt flame
					}else if(orientation>90 && orientation<=180){ // if device is with right edge up
						myLighter.setFlameTiltInDegrees(-90);
					}else if(orientation>180 && orientation<=270){ // if device is with top edge to right
						myLighter.setFlameTiltInDegrees(90);
					}else if(orientation>270 && orientation<360){ // if device is with bottom edge at top
						myLighter.setFlameTiltInDegrees(359-orientation);
							}
				}
			};
			// On devices that can't report orientation the listener stays off and the flame target
			// tilt stays at 0.
			if (myOrientationEventListener.canDetectOrientation()) { // if we'll be able to change positions
				myOrientationEventListener.enable(); // then allow
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) { // if user pressed screen or make a movement event with his finger, we'll come here
			
			boolean retVal = true;
			
		switch (event.getAction()){

			
		case MotionEvent.ACTION_DOWN: // if user touched the screen and began moving
		
			myLighter.setIfWeTakeOffFinger(false); // because we touched screen, then setIfWeTakeOffFinger to false

			downTouchX = event.getX(); downTouchY = event.getY(); // set initial coordinates of finger
			// Head dragging uses the offset since the last event, so this baseline must be reset
			// on every touch down.
			downLastMoveX = event.getX(); downLastMoveY = event.getY(); // set initial coordinates
			
			ifWeCachedHead = myLighter.checkIfCachedHead(downTouchX, downTouchY); // if we cached head
			ifWeCachedCircle = myLighter.checkIfCachedCircle(downTouchX, downTouchY); // if we cached circle
			
			if(ifWeCachedCircle){ // if we cached circle
				// Current and start Y are equal here, so the wheel angle becomes 0; the true flag
				// keeps this call from starting light or flame.
				myLighter.setCircleRotate(downTouchY, event.getY(), true); // we pass coordinates of finger to start procesing circle rotating
			} 
		break;
		
		case MotionEvent.ACTION_MOVE: // if user moved a finger which rests on the screen 
			if(ifWeCachedHead){ // if we already cached head
				// The angle changes by the combined X and Y offset, so moving left or up
				// (negative) opens the head, right or down closes it.
				myLighter.setHeadOpenedAngle(   ( (event.getX()-downLastMoveX) + (event.getY()-downLastMoveY) )   ); // we pass the amount by which user has moved finger
				} // note: we pass only difference between current coordinate and last registered coordinate
			if(ifWeCachedCircle){ // if we cached circle
				// Unlike the head, the wheel uses the total offset from the touch-down point, so
				// its angle is absolute for this touch.
				myLighter.setCircleRotate(downTouchY, event.getY(), false); // we pass coordinates of finger to process circle rotation
			} 
			
			downLastMoveX = event.getX(); downLastMoveY = event.getY(); // reset last coordinate with this new coorginate we recived
		break;
		
		case MotionEvent.ACTION_UP: // if user takes out a finger
			// With the finger lifted, drawHead lets the head fall on its own on each frame.
			myLighter.setIfWeTakeOffFinger(true); // allow autoanimation of head
			ifWeCachedHead = false; ifWeCachedCircle = false; // nothing is cached
			myLighter.setCanIMakeSound(true); // reset sound flag for the next time user opens head
		break;
		}
		
		return retVal;

		}

class LighterView extends SurfaceView implements Runnable{ // this is main custom view which draws our lighter

	private boolean USE_FLASHLIGHT = true;
	
    private final int SHAKE_INSENSITIVITY = 8;
    /**
     * The loop sleeps 15 ms per round, so per-round speeds below are per frame of roughly that
     * length plus drawing time.
     */
    private final int RUNNING_SLEEP_TIME = 15; private final int LIGHTER_SIZE = 60; private final int LIGHTER_DISTANCE_FROM_FLOOR = 0; // how much % screen height
    private final int PROPORTION_WIDTH_TO_HEIGHT = 75; // width of lighter compared to height
    private final int HEAD_HEIGHT = 32; // how much % of lighter height is a head
    /**
     * Head angles are negative when opening: 0 is closed, -150 fully open; 14 degrees per frame
     * when falling.
     */
    private final int MAX_DEGRRES_TOP_OPENED = -150; private final int TOP_FALLING_SPEED = 14; // speed of falling of lighter's top
    /**
     * Drag divisor is (width+height)/300. On a 1080x1920 view that is 10, so a 100 px drag changes
     * the angle by 10 degrees.
     */
    private final int OPENING_SENSITIVITY = 300; private final int CLOSING_WHEN_HEAD_GETS_DEGREE = -90; // released head above this angle falls closed, otherwise falls fully open
    private final int CIRCLE_ROTATING_SENSITYVITY = 4; private final int CATCHING_CIRCLE_BEYOND_IMAGE = 8; // % of screen height around image which lets it catch
    private final int LIGHT_FIELD_PROC_OF_HEIGHT = 25; //how wide will be light
    private final int LIGHT_TRANSPARENCY = 190; //alpha of light picture
    private final int KEEP_LIGHT_FOR_ROUNDS = 10; // for this many rounds light will light while we stopped rotating wheel
    /**
     * Shares the value 14 with the head falling speed; changing TOP_FALLING_SPEED also changes the
     * flame tilt limit.
     */
    private final int MAX_FLAME_TILT = TOP_FALLING_SPEED; // limit of max flame tilt
    private final int CIRCLE_LAUNCH_FLAME_INSENSITIVITY = 5;
    private final double DECREASING_FLAME_HEIGHT_WHEN_TILTED = 0.0036; //how much decrease flame when tilted

    private final double FLAME_WIDTH_IN_PROC_OF_HEIGHT =18;
    private final double FLAME_HEIGHT_IN_PROC_OF_HEIGHT = 60;
    /**
     * In percent of view height per frame, same unit as FLAME_HEIGHT_IN_PROC_OF_HEIGHT.
     */
    private final double FLAME_HEIGHT_SPEED_CHANGING = 0.3; // how much % of screen height flame height changes in each round
    private final double FLAME_HEIGHT_MAX_CHANGE = 0.3;
    private final double FLAME_DENSITY_SLOW = 1.4; //higher the value, slower apply changes
    private final double FLAME_DENSITY_FAST = 0.3; //higher the value, slower apply changes


    private Drawable headLighter, bodyLighter, circleLighter, lightLighter, flameLighter; // pictures of parts
    private int headLeftX, headLeftY, headRightX, headRightY; // coordinates of parts
    private int circleLeftX, circleLeftY, circleRightX, circleRightY, circleCenterX, circleCenterY; // coordinates of circle
    private int flameLeftX, flameLeftY, flameRightX, flameRightY; // coordinates of flame
    private double lighterWidth, lighterHeight; // size of lighter
    
    private double currentFlameHeight = FLAME_HEIGHT_IN_PROC_OF_HEIGHT;

    private float devWidth, devHeight; // screen width and height
    private float lighterLeftX, lighterLeftY, lighterRightX, lighterRightY; // bounds of lighter
        
    private boolean canIMakeSound = true; // sound flag, reset when finger is lifted
    private boolean canIDrawLight = false; // if can we draw light
    private boolean headIsClosed = true; // closed head?
    private boolean headIsOpened = false; // opened head?
    private boolean shaken = false; // was head shaken?
    private boolean wasItOpenedWhenShaked = false; // if head was opened when it was shaken, then we know we better should bring it down when it's shaken
    private double headOpenedAngle; // angle to which head is opened
    private double circleAngleRotation = 0; // angle to which circle is opened
    private double flameTiltInDegrees; // prepares to tilt flaming from vertical
    private double curFlameTiltInDegrees; // current tilting

    private boolean currentlyDecreesFlameHeight = true; // decreases or increases flame height


    private boolean ifWeTakeOffFinger = true; //did user take off finger
    private boolean flameIsOn = false; private int roundLightKeeping; // limit of times we drawing light, after it is 0, light is not actively drawn

    private volatile boolean isThatOk = false; private SurfaceHolder myHolder; private Thread myThread = null; private Canvas myCanvas = null; // to do in our thread
    private Camera camera;
    private Camera.Parameters params;
    private boolean hasFlash; private boolean isFlashOn;
    private boolean firstRound = true;
    float lastHeadPosChange; // last head angle change

        /**
         * The flashlight is used only if the "flash" preference is on and the device reports a
         * camera flash; hasFlash stays false if the check throws.
         */
        public LighterView(Context context) {
			super(context);
			myHolder = getHolder(); // get our surface
			SharedPreferences prefs = MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), 0);
			USE_FLASHLIGHT = prefs.getBoolean("flash", false);
        	if(USE_FLASHLIGHT){
	            try
	    		{
	    			hasFlash = this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	
	    		} catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
        	}
        	if(!hasFlash)USE_FLASHLIGHT = false;
        	
            }
	
	    // drawing loop, runs in its own thread started in onResume()
		@Override
		public void run() { 
		// isThatOk is set before the thread starts and cleared in onPause, which then waits for
		// this loop to end.
		while(isThatOk==true){ // loops while the view is resumed

		if(myHolder.getSurface().isValid()==false) continue; // if our surface is not valid then don't doit
		try {Thread.sleep(RUNNING_SLEEP_TIME);}catch(InterruptedException e) {} //application will sleep this many ms between rounds

		try {											// we will do it in try for in case surface will be detached
		myCanvas=myHolder.lockCanvas(); 				// we lock our surface to be able access it
		if(myCanvas==null) continue;					// surface went away since the check above
		synchronized(myHolder) {						// while we are drawing smth, don't let any other block of code do it

		drawBackgroundRectangle(); 														// good to be drawn first (to not overlap other pictures)
		if(USE_FLASHLIGHT)turnOnOrOffFlashlight();
		// calculateParameters needs devWidth and devHeight, which drawBackgroundRectangle sets
		// just above, so this order must stay. Only calculateParameters is guarded; drawLight runs
		// every round.
		if(firstRound)calculateParameters(); drawLight();									// draw light, it's transparent and beneath some parts
		// The flame needs the head past -80 degrees; a flame lit while opening is switched off as
		// soon as the head closes below that.
		if(headIsClosed || headOpenedAngle>-80)flameIsOn = false; 		// if head is closed or not fully opened disable flame	
		if(flameIsOn)drawFlame(); 																// if flame is On, draw it
		drawCircle(); 																			// draw circle which creates flame
		// Body bounds are set only on the first round after a resume; onPause resets firstRound so
		// a new size is picked up.
		if(firstRound) drawBody(); // body doesn't move, so only once calculate coordinates
		bodyLighter.draw(myCanvas); 															// drawn over the circle, so the circle goes under it
		// Shake animation runs before drawHead, which skips its own falling while shaken is true.
		updateHeadByShaking();																	// if we shaked lighter, we change opened angle of head
		drawHead(); 																			// head is drawn last, on top of the other parts
		}
		} finally{
		if(myCanvas!=null)myHolder.unlockCanvasAndPost(myCanvas); 							
		}
		firstRound=false;
		}}

		private void turnOnOrOffFlashlight(){
			try
		{
			if(USE_FLASHLIGHT){
				if (!flameIsOn) turnOffFlash();
				else turnOnFlash();
			}
		} catch (Exception e){}
		}
		
		
		private void updateHeadByShaking(){
				if(MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), 0).getBoolean("shake", false) && shaken){
							// if it was opened before shaking - bring head down
							if(wasItOpenedWhenShaked){
								// Opened before the shake: the head closes in 14 degree steps and
								// the shake ends at exactly 0.
								if(headOpenedAngle+TOP_FALLING_SPEED <= 0)headOpenedAngle+=TOP_FALLING_SPEED;
								else {headOpenedAngle=0; shaken=false;}	
								
							// else if it wasn't opened before shaking - bring head up
							}else{
								// Closed or partly open: the head only rises to -90 and the shake
								// ends there. drawHead then sees -90 with no shake and keeps
								// opening it to -150.
								if(headOpenedAngle-TOP_FALLING_SPEED >= CLOSING_WHEN_HEAD_GETS_DEGREE)headOpenedAngle-=TOP_FALLING_SPEED;
								else {headOpenedAngle=CLOSING_WHEN_HEAD_GETS_DEGREE; shaken=false;}
							}
						}	
		}

private void drawHead() { // draws head which controls over flame 

	if( ifWeTakeOffFinger && !shaken){ // if user doesn't touch screen and lighter isn't shaken
	// Released heads above -90 fall closed, at or below fall fully open. From -89 closing takes 7
	// frames: -75, -61, ... -5, then 0.
	if (headOpenedAngle>CLOSING_WHEN_HEAD_GETS_DEGREE){ // if head is less opened than the closing angle
	headOpenedAngle+=TOP_FALLING_SPEED; // head falls towards closed
	// The clamps land exactly on 0 and -150, which demandOpenedOrClosedHead compares with ==.
	headOpenedAngle=(headOpenedAngle>0 ? 0 : headOpenedAngle); // can't rise up where closed state
	}else if(headOpenedAngle<=CLOSING_WHEN_HEAD_GETS_DEGREE){ // else head falls towards fully opened
	headOpenedAngle-=TOP_FALLING_SPEED;
	headOpenedAngle=(headOpenedAngle<MAX_DEGRRES_TOP_OPENED ? MAX_DEGRRES_TOP_OPENED : headOpenedAngle); // can't open further than maximum
		}
	}
	
	// The head rotates about its bottom-left corner. The bounds used here are from the previous
	// frame, since they are recomputed below.
	myCanvas.save(); myCanvas.rotate((float)(headOpenedAngle), headLeftX, headRightY); // save() - keeps position, rotate() - rotates canvas on x,y point for (angle)
		
	headLeftX = (int)(lighterLeftX + lighterWidth*0.0375/2); // this left-right indent gives proportions of picture
	headLeftY = (int)(lighterLeftY);
	headRightX = (int)(lighterRightX - lighterWidth*0.0375/2); 
	headRightY = (int)(lighterRightY - lighterHeight*68/100); // 68 is % of lighters height
	headLighter = getResources().getDrawable(R.drawable.dcsf); // getDrawable() method gets image from resource by that number	
	headLighter.setBounds(headLeftX, headLeftY, headRightX, headRightY); // setBounds() method sets how much place given image takes
	headLighter.draw(myCanvas); // draw 
	myCanvas.restore(); // restore canvas, so other parts won't be played with effect of rotation
	demandOpenedOrClosedHead(); // sets boolean values to closed or opened state
}

	// moves current flame tilt step by step towards the target tilt
	private void setFlameDensinity(){
		// Step size comes from the gap to the target: sqrt above 6 gives 10, above 3 gives 3, else
		// 1.
		double flameTiltUpgrade = Math.sqrt( Math.abs(flameTiltInDegrees - curFlameTiltInDegrees) );
		flameTiltUpgrade = (flameTiltUpgrade > 6 ? 10 : (flameTiltUpgrade > 3 ? 3 : 1));
		// Past the drawn tilt limit the step is divided by 0.3 instead of 1.4. Example: target -30
		// from 0, gap 30, sqrt 5.5 gives 3, step 3/1.4 ≈ 2.1; once |tilt| exceeds 17 the step is
		// 10.
		double flameTiltDensinity = ( Math.abs(curFlameTiltInDegrees)>(MAX_FLAME_TILT+flameTiltUpgrade) ? flameTiltUpgrade/FLAME_DENSITY_FAST : flameTiltUpgrade/FLAME_DENSITY_SLOW );
		// No move when the target is within one step, so the tilt never overshoots.
		if(flameTiltInDegrees > curFlameTiltInDegrees+flameTiltDensinity) curFlameTiltInDegrees += flameTiltDensinity;
		else if(flameTiltInDegrees < curFlameTiltInDegrees-flameTiltDensinity) curFlameTiltInDegrees -= flameTiltDensinity;
		// Values within 0.1 of zero are pinned to 0.1, so the current tilt is never exactly 0.
		if(curFlameTiltInDegrees>-0.1 && curFlameTiltInDegrees<0.1) curFlameTiltInDegrees = 0.1;
	}
	
	
	
	private void drawFlame() { // draws flame by setting drawable view and Canvas rotate() method

		setFlameDensinity();
		
		// Height swings by 0.3 per frame and turns back once more than one step past 60, giving a
		// flicker of roughly 59.4 to 60.6 percent.
		if(currentlyDecreesFlameHeight){
			currentFlameHeight -= FLAME_HEIGHT_SPEED_CHANGING;
			if(currentFlameHeight+FLAME_HEIGHT_SPEED_CHANGING < FLAME_HEIGHT_IN_PROC_OF_HEIGHT) currentlyDecreesFlameHeight = false;
		}else {
			currentFlameHeight += FLAME_HEIGHT_SPEED_CHANGING;
			if(currentFlameHeight-FLAME_HEIGHT_SPEED_CHANGING > FLAME_HEIGHT_IN_PROC_OF_HEIGHT) currentlyDecreesFlameHeight = true;
		}
				
		
		int flameWidth = (int)((devHeight*FLAME_WIDTH_IN_PROC_OF_HEIGHT)/100);
		int flameHeight = (int)((currentFlameHeight*devHeight)/100); // flame's height, will change in every round
		// Tilt beyond 14 degrees shortens the flame by 0.36% of view height per degree. At 90
		// degrees that is 76 * 0.0036 ≈ 27% shorter.
		double curFlameHeightProc = (Math.abs(curFlameTiltInDegrees)>MAX_FLAME_TILT ? (Math.abs(curFlameTiltInDegrees)-MAX_FLAME_TILT)*DECREASING_FLAME_HEIGHT_WHEN_TILTED : 0);
		// Dividing the head's X sum by 2.13 instead of 2 puts the flame slightly left of the
		// head's centre.
		flameLeftX = (int)( (headLeftX+headRightX)/2.13 - (flameWidth/2) );
		flameLeftY = (int)( (headRightY - flameHeight) + curFlameHeightProc*devHeight );
		flameRightX = (int)( (headLeftX+headRightX)/2.13 + (flameWidth/2) );
		flameRightY = headRightY;

		double tilt = curFlameTiltInDegrees;
		// The drawn rotation is clamped to ±14 degrees; larger tilts only shorten the flame.
		if(Math.abs(tilt)>MAX_FLAME_TILT)tilt = (tilt>0 ? MAX_FLAME_TILT : -MAX_FLAME_TILT);

		flameLighter = getResources().getDrawable(R.drawable.btgtg);
		flameLighter.setBounds(flameLeftX, flameLeftY, flameRightX, flameRightY);
		myCanvas.save(); myCanvas.rotate((float)(tilt), (flameLeftX+flameRightX)/2, flameRightY); 
		flameLighter.draw(myCanvas);
		myCanvas.restore();
		}

private void drawCircle() { // draws circle which creates flame
	// The wheel is a square 20% of the head width, centred at 84% of the head's right X; it is
	// drawn every frame from the current head bounds.
	circleCenterX = (int)(headRightX*0.84);
	circleCenterY = (int)((headLeftY+headRightY)*0.518);
	circleLeftX = (circleCenterX) - (int)((headRightX-headLeftX)*0.2)/2;
	circleLeftY = (circleCenterY) - (int)((headRightX-headLeftX)*0.2)/2;
	circleRightX = (circleCenterX) + (int)((headRightX-headLeftX)*0.2)/2;
	circleRightY = (circleCenterY) + (int)((headRightX-headLeftX)*0.2)/2;
	//just same as in drawHead()
	circleLighter = getResources().getDrawable(R.drawable.hyy);
	circleLighter.setBounds(circleLeftX, circleLeftY, circleRightX, circleRightY);
	// save canvas settings, rotate to circle rotating target, draw and return to basic canvas settins
	myCanvas.save(); myCanvas.rotate((float)(circleAngleRotation), (circleCenterX), circleCenterY); 
	circleLighter.draw(myCanvas); 
	myCanvas.restore();
}

private void drawLight() {
	// Light is drawn for a single frame and then cleared; setCircleRotate must set it again for
	// the next frame.
	if(canIDrawLight){
		lightLighter = getResources().getDrawable(R.drawable.yhyh);
		// The glow extends 25% of view height beyond the wheel on every side.
		lightLighter.setBounds((int) (circleLeftX - (devHeight*LIGHT_FIELD_PROC_OF_HEIGHT)/100), (int) (circleLeftY - (devHeight*LIGHT_FIELD_PROC_OF_HEIGHT)/100), (int) (circleRightX + (devHeight*LIGHT_FIELD_PROC_OF_HEIGHT)/100), (int) (circleRightY + (devHeight*LIGHT_FIELD_PROC_OF_HEIGHT)/100));
		lightLighter.setAlpha(LIGHT_TRANSPARENCY);
		lightLighter.draw(myCanvas);
		canIDrawLight = false;
		}
	
}

private void drawBody() { // prepares body picture under which our circle is hiding
	//same as in drawHead() for building parameters
	bodyLighter = getResources().getDrawable(R.drawable.bhts);
	bodyLighter.setBounds((int) lighterLeftX, (int) lighterLeftY, (int) lighterRightX, (int) lighterRightY);
}

private void drawBackgroundRectangle() { //draws black rectangle which covers whole surface
	Paint black = new Paint(); // like a pencil .... and we use one color everywhere
	black.setColor(Color.BLACK); //

	devWidth = getMeasuredWidth(); // we take current view width and height here
	devHeight = getMeasuredHeight();
	myCanvas.drawRect(0, 0, devWidth, devHeight, black); // ocupies full device screen
}

private void calculateParameters() {
	// Worked example for a 1080x1920 view: height 1152, width 864 (under 1080, so not clamped),
	// bottom 1920, top 768, left 108, right 972.
	lighterHeight = (devHeight*LIGHTER_SIZE)/100;
	lighterWidth = (lighterHeight*PROPORTION_WIDTH_TO_HEIGHT)/100;
	lighterWidth = (lighterWidth>devWidth? devWidth: lighterWidth );
	lighterRightY = devHeight - (devHeight*LIGHTER_DISTANCE_FROM_FLOOR)/100;	
	lighterLeftY = (int)(lighterRightY-lighterHeight);
	lighterLeftX = (int) ((devWidth/2) - (lighterWidth/2));
	lighterRightX = (int) ((devWidth/2) + (lighterWidth/2));
}

public void onPause() {
	// Clearing the flag first lets the loop exit, so join returns and no frame is drawn after
	// pause.
	isThatOk=false; //first we stop the drawing loop
	try {
		myThread.join(); // wait for the drawing thread to finish

	}catch(Exception e) {} // prepare for error
	firstRound = true; // after the join, so the loop's last round can't clear it again
	 myThread = null; // our thread is gone
	 try{
			if(USE_FLASHLIGHT){
				camera.stopPreview();
				camera.release();
				camera = null; isFlashOn = false; // onResume opens a new camera, with the torch off
			}
	 }catch(Exception e){}
}

public void onResume() {
	// Must be true before start, otherwise the new thread's loop exits at once.
	isThatOk=true; //first this, so our loop won't close itself
	myThread=new Thread(this); // we create a new drawing thread
	myThread.start(); // and start it

	 try{
			if(USE_FLASHLIGHT){
				getCamera();
				turnOnOrOffFlashlight();
			}
	 }catch(Exception e){}
}

/**
 * When closed, any touch above 1/8 of the view height below the head's lower edge catches it,
 * whatever its X.
 */
public boolean checkIfCachedHead(float touchX, float touchY) {
	// if lighter's head is closed
	if(headIsClosed==true){
		// touch above headRightY + 1/8 of screen height catches head
		if(touchY<(headRightY + devHeight/8))return true; 
		else return false;
	// if lighter's head is not closed, may touch only at left quarter of screen above headRightY + 1/6 of screen height
	}else if(touchY<(headRightY + devHeight/6) && touchX<(devWidth/4))return true; 
	
	return false;
}

public boolean checkIfCachedCircle(float touchX, float touchY) {
	// The catch area is the wheel square widened by 8% of view height on all sides.
	int circleCatchPadding = (int)((devHeight*CATCHING_CIRCLE_BEYOND_IMAGE)/100);
	//on exact circle's size X axis
	if(touchX>(circleLeftX-circleCatchPadding) && touchX<(circleRightX+circleCatchPadding)){
		//on exact circle's size Y axis
		if(touchY>(circleLeftY-circleCatchPadding) && touchY<(circleRightY+circleCatchPadding)){
			// if head is closed - circle can't be rotated!
			if(!headIsClosed)return true;
			else return false;
		}else return false;
	}else return false;

}

public void setShaken(boolean value){
	// The open state is recorded only when a shake starts, so further shake events during the
	// animation don't reverse its direction.
	if(!shaken){
		wasItOpenedWhenShaked = ( headOpenedAngle == MAX_DEGRRES_TOP_OPENED ? true : false );
	}
	shaken=value;
}

public void setHeadOpenedAngle(float moves) {

	// During a drag the finger is down, so this condition always holds when called from onTouch.
	if(headIsClosed || headIsOpened || !ifWeTakeOffFinger){
		float headPosChange = moves/((devWidth+devHeight)/OPENING_SENSITIVITY);
		
		headOpenedAngle+=headPosChange; // controls sensitivity of opening and closing

		// Clamped to [-150, 0] so the exact-value checks in demandOpenedOrClosedHead can match.
		headOpenedAngle=(headOpenedAngle>=0 ? 0 : headOpenedAngle); // can't rise up where closed state
		headOpenedAngle=(headOpenedAngle<=MAX_DEGRRES_TOP_OPENED ? MAX_DEGRRES_TOP_OPENED : headOpenedAngle); // can't open further than maximum

		demandOpenedOrClosedHead();
		lastHeadPosChange = headPosChange;
	}
}

// rotates the wheel by the finger's vertical movement since touch down
// on touch down (avoidCatchingSound) no light or flame is started
public void setCircleRotate(float startTouchY, float currentTouchY, boolean avoidCatchingSound) { // head is needed to be fully open
		// The wheel turns only while the head is fully open (-150) and a finger is down.
		if(headIsOpened && !ifWeTakeOffFinger && !headIsClosed){
			double previousCircleAngleRotation = circleAngleRotation;
			//depending how much we move finger the circle is turning and we draw light
			circleAngleRotation = CIRCLE_ROTATING_SENSITYVITY* ( currentTouchY - startTouchY );
			// if we have rotated the wheel further
			if(circleAngleRotation > previousCircleAngleRotation && avoidCatchingSound==false){
				if(canIMakeSound==true)canIMakeSound=false;
					canIDrawLight=true; // light will be drawn
					roundLightKeeping=KEEP_LIGHT_FOR_ROUNDS; // this many rounds light is kept after rotating stops
					// if we have rotated the wheel far enough in one step
					if(circleAngleRotation > previousCircleAngleRotation + devHeight/5){
						flameIsOn=true; // so then we draw flame
					}
			}
			// if we have rotated back or not at all
			else {
				// After the wheel stops or turns back, light is kept for up to 10 more move events
				// before it is switched off.
				if(roundLightKeeping>0){ // if it's possbile then draw light, but in any case don't do it forever
					roundLightKeeping--;
				}else{
					canIDrawLight=false;
				}
			}
		}
}

	// set whether user has taken the finger off the screen
	public void setIfWeTakeOffFinger(boolean putItDown){
		ifWeTakeOffFinger=putItDown;
	}
	//sets variable in degrees which later will decide upon which side of axis tilt fire
	public void setFlameTiltInDegrees(int degrees){
		flameTiltInDegrees = degrees;
	}
	
	//sets if head is fully opened or closed
	private void demandOpenedOrClosedHead(){
		// Exact comparisons: only the clamped end values 0 and -150 count as closed or open;
		// anything between is neither.
		headIsOpened = (headOpenedAngle == MAX_DEGRRES_TOP_OPENED ? true : false);
		headIsClosed = (headOpenedAngle == 0 ? true : false);	
	}

	private void getCamera()
		{
			if (camera == null)
			{
				try
				{
					camera = Camera.open();
					params = camera.getParameters();
				} catch (RuntimeException e)
				{
				}
			}
	}
		
	private void turnOnFlash()
		{
			// Both flash methods return without change until getCamera has opened a camera and
			// read its parameters.
			if (!isFlashOn && USE_FLASHLIGHT)
			{
				if (camera == null || params == null)
				{
					return;
				}
				params = camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				camera.startPreview();
				isFlashOn = true;
			}

	}

	private void turnOffFlash()
		{
			if (isFlashOn && USE_FLASHLIGHT)
			{
				if (camera == null || params == null)
				{
					return;
				}
				params = camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				camera.stopPreview();
				isFlashOn = false;
			}

	}

	public void setCanIMakeSound(boolean canMakeSound){
		this.canIMakeSound=canMakeSound;
	}
	
	public int getSHAKE_INSENSITIVITY(){
		return SHAKE_INSENSITIVITY;
	}

	}
}
