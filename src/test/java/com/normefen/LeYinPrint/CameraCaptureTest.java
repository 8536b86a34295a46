/*
 * Drives CameraCapture through its camera and gallery paths, started with an "action" extra of 0
 * for camera or 1 for gallery. The activity launches an outside intent for a result, and the test
 * writes a red 600 x 400 image where that intent points and feeds the result back. It then presses
 * OK on the crop screen and checks that a narrower cropped image is written to capturetemp.jpg
 * under the app root. It also covers a screen recreated while the camera is out and a cancelled
 * camera.
 */
package com.normefen.LeYinPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.example.Tobaccoprinter.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCaptureTest {
	/**
	 * The file the activity writes its cropped result to; cropAndCheck decodes it from here.
	 */
	private final String capture = classpublic.getSD_APPROOT_Path() + "/capturetemp.jpg";

	private CameraCapture open(int action) {
		// Creates the app root folder first so the capture and crop files have somewhere to be
		// written.
		new File(classpublic.getSD_APPROOT_Path()).mkdirs();
		Intent intent = new Intent().putExtra("action", action);
		CameraCapture activity = Robolectric.buildActivity(CameraCapture.class, intent).setup().get();
		// Drains posted main-thread work so the camera or gallery intent has been started before
		// the test looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Stands in for the camera or gallery: a 600 x 400 photo written to the given file. */
	private void takePhoto(String path) {
		Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ImageHelper.saveBitmap(photo, path);
	}

	private void cropAndCheck(CameraCapture activity) {
		// Lets the crop screen finish loading the delivered photo before OK is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btOK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(capture);
		assertNotNull(cropped);
		// The source is 600 wide, so a width strictly between 0 and 600 shows the image was really
		// cropped rather than saved unchanged.
		assertTrue(cropped.getWidth() > 0 && cropped.getWidth() < 600);
	}

	@Test
	public void cameraPhotoIsCroppedIntoCaptureFile() {
		CameraCapture activity = open(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo is written to the path the activity put in EXTRA_OUTPUT, which is why the
		// result intent sent back can be empty.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		takePhoto(output.getPath());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		cropAndCheck(activity);
	}

	@Test
	public void cameraPhotoIsKeptWhenTheScreenIsRecreated() {
		new File(classpublic.getSD_APPROOT_Path()).mkdirs();
		ActivityController<CameraCapture> controller = Robolectric
				.buildActivity(CameraCapture.class, new Intent().putExtra("action", 0)).setup();
		// Only this first launch may start the camera; the recreated screen is checked below for
		// not starting it again.
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		takePhoto(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// recreate runs a full destroy and create cycle. The new activity must not relaunch the
		// camera and must still know the capture path so it can accept the old request's result.
		CameraCapture activity = controller.recreate().get();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		cropAndCheck(activity);
	}

	@Test
	public void galleryPictureIsCopiedAndCropped() {
		CameraCapture activity = open(1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		String picked = classpublic.getSDPath() + "/DCIM/photo.jpg";
		new File(picked).getParentFile().mkdirs();
		takePhoto(picked);
		// Unlike the camera path, the gallery result carries the picked file as the intent's data
		// Uri.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
		cropAndCheck(activity);
	}

	@Test
	public void cancelledCameraClosesTheScreen() {
		CameraCapture activity = open(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled result with null data must finish the activity instead of opening the crop
		// screen.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}
}
