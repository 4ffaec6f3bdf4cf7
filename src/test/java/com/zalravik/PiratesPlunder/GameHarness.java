package com.zalravik.PiratesPlunder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.host.GLStandIn;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowManager;
import com.zalravik.iEngine.TWindowSpider;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts PiratesPlunder as Android launches it, begins behind the licence check, and plays as a
 * player taps, in the 800x600 design coordinates.
 */
public class GameHarness
{
	/** Gives each test a sandbox of its own, as a new process: the engine keeps its state in statics. */
	public static class Runner extends RobolectricTestRunner
	{
		/**
		 * Grows by one per sandbox config built, so no two configurations are alike.
		 */
		private static int Process = 0;

		public Runner(Class<?> testClass) throws InitializationError
		{
			super(testClass);
		}

		/** Stops the game's threads after each test, so the test's sandbox can be freed. */
		@Override
		protected Class<? extends TestLifecycle> getTestLifecycleClass()
		{
			return StopAfterTest.class;
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
		{
			// Excluding a class name that is new each time makes each configuration unequal to
			// every earlier one, so Robolectric reuses no cached sandbox and each test gets fresh
			// engine statics.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.zalravik.Process" + (Process++)).build();
		}

		/** A @TwoStarts test runs twice, each run in a sandbox of its own, with Start() 1 then 2. */
		@Override
		protected Statement methodBlock(FrameworkMethod method)
		{
			final Statement first = super.methodBlock(method);
			if (method.getAnnotation(TwoStarts.class) == null)
				return first;
			// A second statement from the same method, run in a sandbox of its own, so the second
			// start has fresh statics.
			final Statement second = super.methodBlock(method);
			return new Statement()
			{
				@Override
				public void evaluate() throws Throwable
				{
					// Emptied first, so the second start sees only the files this test's first
					// start leaves.
					Carried.mkdirs();
					for (File file : Carried.listFiles())
						file.delete();
					first.evaluate();
					// System properties belong to the JVM, not the sandbox, so Start() in the
					// second sandbox reads 2; finally clears it for later tests.
					System.setProperty("GameHarness.start", "2");
					try
					{
						second.evaluate();
					}
					finally
					{
						System.clearProperty("GameHarness.start");
					}
				}
			};
		}
	}

	public static class StopAfterTest extends DefaultTestLifecycle
	{
		@Override
		public void afterTest(Method method)
		{
			// Stops the game when the test ended without calling Stop, e.g. on a failed assert.
			if (Current != null)
				Current.Stop();
			Current = null;
			super.afterTest(method);
		}
	}

	private static GameHarness Current;
	public final ActivityController<PiratesPlunder> Controller;
	private GLStandIn gl;
	/** Frames that the game thread has finished. */
	private volatile long Frames = 0;
	/** Runs on the game thread at the end of each frame, when set. */
	public volatile Runnable EachFrame;
	/** What ended the game thread, if anything did. */
	private volatile Throwable Died;

	/** Launches the activity; the licence stand-in's refusal has arrived when this returns. */
	public GameHarness()
	{
		// Every sound lasts an hour: the shadow floods the main looper when a short looping sound
		// restarts, and nothing in the game waits for a sound to end.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// Copied before the activity is built, so the game finds the first start's files as it
		// launches.
		if (Start() == 2)
			for (File file : Carried.listFiles())
				Copy(file, new File(RuntimeEnvironment.getApplication().getFilesDir(), file.getName()));
		Current = this;
		Controller = Robolectric.buildActivity(PiratesPlunder.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public AlertDialog Dialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Behind the licence check: starts the game once, as AppView's init task would, up to the main menu. */
	public SlotsGame BeginBehindCheck()
	{
		final AppView view = AppView.GetInstance();
		final TRenderer renderer = TRenderer.GetInstance();
		gl = new GLStandIn(new GLSurfaceView.Renderer()
		{
			public void onSurfaceCreated(GL10 gl10, EGLConfig config) { renderer.onSurfaceCreated(gl10, config); }
			public void onSurfaceChanged(GL10 gl10, int width, int height) { renderer.onSurfaceChanged(gl10, width, height); }
			// EachFrame is read once into a local, so clearing it from another thread cannot null
			// it between the check and the call.
			public void onDrawFrame(GL10 gl10) { renderer.onDrawFrame(gl10); Frames++; Runnable each = EachFrame; if (each != null) each.run(); }
		}, view);
		// An exception on the game thread is kept here and rethrown on the test thread by Run and
		// Stop.
		gl.setUncaughtExceptionHandler((thread, e) -> Died = e);
		gl.start();
		// The result is not checked here: if initialization never finishes, the menu wait below
		// fails.
		RunUntil(() -> AppView.app_initialized == 1, 10000);
		new Thread(view::initTasks, "AppView timer").start();
		if (!RunUntil(() -> SlotsGame.m != null && SECore.IsChild(SlotsGame.m.MainMenuTimer), 120000))
			throw new AssertionError("the main menu did not come up");
		return SlotsGame.m;
	}

	/** Stops the game; fails when its thread ended with an exception. */
	public void Stop()
	{
		// Stop may run twice, from the test and from StopAfterTest; the second call finds gl null
		// and skips stopping and the thread check.
		boolean running = gl != null;
		if (running)
			gl.StopRendering();
		gl = null;
		AppView.GetInstance().stopAnimation();
		if (running)
			CheckGameThread();
	}

	private void CheckGameThread()
	{
		if (Died != null)
			throw new AssertionError("the game thread ended with an exception", Died);
	}

	/** A finger down and up at a point of the 800x600 design, through AppView.onTouchEvent. */
	public void Tap(int x, int y)
	{
		Touch(MotionEvent.ACTION_DOWN, x, y);
		Touch(MotionEvent.ACTION_UP, x, y);
		Run(200);
	}

	public void Touch(int action, int x, int y)
	{
		// Design coordinates are scaled to the screen's pixels, as AppView.onTouchEvent receives
		// them.
		TVec2 resize = SECoreRendering.GetScreenResize();
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x * resize.x, y * resize.y, 0);
		AppView.GetInstance().onTouchEvent(e);
		// Returns the event to MotionEvent's pool once AppView has handled it.
		e.recycle();
	}

	/**
	 * Lets the game and the main thread run until the condition holds; false when time runs out.
	 * The game thread may still be in the frame that made it hold: that frame ends first.
	 */
	public boolean RunUntil(BooleanSupplier condition, long milliseconds)
	{
		// Wall-clock time, because the game thread runs in real time and not on the looper's
		// clock.
		long end = System.currentTimeMillis() + milliseconds;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			Run(20);
		}
		// Waits up to 50 x 20 ms = 1 s for the frame counter to move, so the frame that made the
		// condition hold has ended; skipped once the game is stopped.
		long frame = Frames;
		for (int n = 0; gl != null && Frames == frame && n < 50; n++)
			Run(20);
		return true;
	}

	/** Lets the game and the main thread run; fails when the game thread ended with an exception. */
	public void Run(long milliseconds)
	{
		// idleFor advances the main looper's clock, while the sleep gives the game thread the same
		// time in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		CheckGameThread();
	}

	/** What the screen shows, in text: the visible windows' names and the visible labels' captions. */
	public String Screen()
	{
		final StringBuilder text = new StringBuilder();
		new TWindowSpider()
		{
			public boolean Process(TWindow window)
			{
				if (window.IsEnabled())
				{
					if (window.GetName() != null && !window.GetName().contains("@"))
						text.append("[").append(window.GetName()).append("] ");
					if (window instanceof CSELabel)
						text.append('"').append(((CSELabel) window).GetCaption()).append("\" ");
					// Children are visited only under an enabled window, so a hidden window hides
					// all it contains.
					window.ForEachChild(this);
				}
				return true;
			}
		}.Process(TWindowManager.GetInstance().GetScreen());
		return text.toString().trim();
	}

	/**
	 * Marks a test that runs as two starts of the app, two processes: the files that the first
	 * start leaves in the app's files dir at Pause() are in it at the second start.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface TwoStarts {}

	/**
	 * Relative to the working directory, so it is shared across sandboxes and across the two
	 * starts.
	 */
	private static final File Carried = new File("target/carried-files");

	/** 1, or 2 in the second start of a @TwoStarts test. */
	public static int Start()
	{
		// 1 when the property is unset, in every plain test.
		return Integer.getInteger("GameHarness.start", 1);
	}

	/** Pauses the activity, as Home does, and carries the app's files over to a second start. */
	public void Pause()
	{
		// Paused first, so the files the app writes on pause are among those copied.
		Controller.pause();
		Carried.mkdirs();
		for (File file : Controller.get().getFilesDir().listFiles())
			Copy(file, new File(Carried, file.getName()));
	}

	private static void Copy(File from, File to)
	{
		try
		{
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
