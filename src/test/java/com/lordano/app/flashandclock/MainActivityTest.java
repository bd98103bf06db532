/*
 * Robolectric tests that drive MainActivity through launch, torch taps, clock updates, home and
 * back presses, and pause and resume cycles, then check the button, clock text, camera flash mode
 * and ad state. Every test begins with launch, which fixes whether the device reports a camera and
 * then builds the activity; the fields the other helpers read are set only after that. Private
 * activity state, such as the camera, the interstitial and the clock counters, is read or written
 * by reflection. The main looper is drained with idle so that work the activity posted runs before
 * the assertions.
 */
package com.lordano.app.flashandclock;

import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Button button;
	private TextView clock;

	private void launch(boolean camera) {
		// The camera feature is declared before setup so that the activity's create, start and
		// resume callbacks already run with it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		button = activity.findViewById(R.id.lightButton);
		clock = activity.findViewById(R.id.digitalClock);
	}

	private Camera camera() {
		// The camera is read fresh on each call instead of being cached, because pause and resume
		// can replace it with a new instance.
		return ReflectionHelpers.getField(activity, "mCamera");
	}

	private boolean interstitialLoaded() {
		return ReflectionHelpers.<InterstitialAd>getField(activity, "interstitial").isLoaded();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tick() throws InterruptedException {
		// Waits a little over one second of wall time before draining the looper, so the clock has
		// had at least one second to move.
		Thread.sleep(1100);
		idle();
	}

	private static String now() {
		Calendar c = Calendar.getInstance();
		// Gives zero-padded 24-hour text, for example 9:05 becomes "09:05", the form the clock
		// text is compared against.
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	@Test
	public void launchShowsTheScreenAndLoadsAds() {
		launch(true);
		assertNotSame(Typeface.DEFAULT, clock.getTypeface());
		assertTrue(activity.findViewById(R.id.bannerView) instanceof AdView);
		assertTrue(interstitialLoaded());
	}

	@Test
	public void tapsTurnTheTorchOnAndOff() {
		launch(true);
		button.performClick();
		assertEquals(FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertTrue(shadowOf(camera()).isPreviewing() && button.isSelected());
		button.performClick();
		assertEquals(FLASH_MODE_OFF, camera().getParameters().getFlashMode());
		assertFalse(shadowOf(camera()).isPreviewing() || button.isSelected());
	}

	@Test
	public void clockShowsLocalTime() throws InterruptedException {
		String before = now();
		launch(true);
		tick();
		// The blinking form shows two spaces where the colon goes, so they are turned back into a
		// colon; either the time before or after launch is accepted in case the minute changes
		// during the wait.
		String shown = clock.getText().toString().replace("  ", ":");
		assertTrue(shown, shown.equals(before) || shown.equals(now()));
	}

	@Test
	public void clockCarriesMinutesAndHoursAndBlinks() {
		launch(true);
		// Each row holds hours, minutes and seconds set just before one update, which adds a
		// second and carries: 10:30:59 gives 10:31, 10:59:59 gives 11:00, and 23:59:59 wraps to
		// 00:00.
		int[][] times = {{10, 30, 59}, {10, 59, 59}, {23, 59, 59}};
		String[] expected = {"10:31", "11:00", "00:00"};
		for (int i = 0; i < times.length; i++) {
			ReflectionHelpers.setField(activity, "hours", times[i][0]);
			ReflectionHelpers.setField(activity, "minutes", times[i][1]);
			ReflectionHelpers.setField(activity, "seconds", times[i][2]);
			activity.mUpdateResults.run();
			assertEquals(expected[i], clock.getText().toString());
		}
		// The counters now stand at 00:00:00, so one more update gives 00:00:01, and the colon
		// turns into two spaces on that alternate second.
		activity.mUpdateResults.run();
		assertEquals("00  00", clock.getText().toString());
	}

	@Test
	public void homeShowsInterstitialAndEnds() {
		launch(true);
		Camera camera = camera();
		// Calling userLeaving before pause models a home press, which is expected to use up the
		// interstitial, release the camera, move the task back and kill the process.
		controller.userLeaving().pause();
		assertFalse(interstitialLoaded());
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backAsksBeforeExiting() throws InterruptedException {
		launch(true);
		Camera camera = camera();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do You Want To Exit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Answering no must leave the dialog closed, the activity running and the camera still
		// held.
		assertFalse(dialog.isShowing() || activity.isFinishing() || shadowOf(camera).isReleased());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing() && shadowOf(camera).isReleased());
		// After the remaining lifecycle steps, the clock text must stay the same across another
		// second, which shows that updates have stopped.
		controller.pause().stop().destroy();
		assertFalse(interstitialLoaded());
		idle();
		String shown = clock.getText().toString();
		tick();
		assertEquals(shown, clock.getText().toString());
	}

	@Test
	public void resumeLightsTheTorchAgain() {
		launch(true);
		button.performClick();
		Camera old = camera();
		// The old camera is kept because resume is expected to release it and open a new camera
		// that is lit again, since the torch was left on.
		controller.pause().resume();
		assertTrue(shadowOf(old).isReleased());
		assertFalse(shadowOf(camera()).isReleased());
		assertTrue(shadowOf(camera()).isPreviewing() && button.isSelected());
		assertEquals(FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
	}

	@Test
	public void buttonWorksAfterResumeWithTheTorchOff() {
		launch(true);
		controller.pause().stop().restart().resume();
		// A banner that had been destroyed would be GONE, so VISIBLE shows it survived the stop
		// and restart.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerView).getVisibility());
		button.performClick();
		assertFalse(shadowOf(camera()).isReleased());
		assertTrue(shadowOf(camera()).isPreviewing() && button.isSelected());
	}

	@Test
	public void withoutCameraTheClockRunsAndTapsDoNothing() throws InterruptedException {
		// Without a camera the clock must still fill in, and a tap must leave the button
		// unselected.
		launch(false);
		tick();
		assertFalse(clock.getText().toString().isEmpty());
		button.performClick();
		assertFalse(button.isSelected());
	}
}
