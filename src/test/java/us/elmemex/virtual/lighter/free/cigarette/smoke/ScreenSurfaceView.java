package us.elmemex.virtual.lighter.free.cigarette.smoke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test screen for LighterView's drawing loop: Robolectric's SurfaceView gives no surface, so this
 * shadow's holder hands a valid Surface and a Canvas on a Bitmap the size of the view. Each frame
 * waits for a permit from frames(n), so a test sees every frame it asks for; runFreely() lets the
 * loop go on without permits, as a pause waits for the loop to end.
 */
@Implements(SurfaceView.class)
public class ScreenSurfaceView extends ShadowSurfaceView {

	private final Semaphore permits = new Semaphore(0);
	private final AtomicInteger posted = new AtomicInteger();
	private volatile boolean free;
	private Bitmap bitmap;

	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			if (!free) permits.acquireUninterruptibly();
			if (bitmap == null) bitmap = Bitmap.createBitmap(realView.getMeasuredWidth(), realView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted.incrementAndGet();
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	static ScreenSurfaceView of(View view) {
		return Shadow.extract(view);
	}

	/** Lets the loop draw n more frames and waits until they are posted. */
	void frames(int n) throws InterruptedException {
		int target = posted.get() + n;
		permits.release(n);
		for (int wait = 0; posted.get() < target; wait++) {
			if (wait > 5000) throw new AssertionError("the drawing loop posted no frame");
			Thread.sleep(2);
		}
	}

	void runFreely() {
		free = true;
		permits.release();
	}

	int posted() {
		return posted.get();
	}

	int pixel(double x, double y) {
		return bitmap.getPixel((int) x, (int) y);
	}
}
