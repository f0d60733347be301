/*
 * takePicture and choosePicture both go through startPicker to another app, and onActivityResult
 * decodes, shrinks and stores what comes back. takePicture first requests the camera permission
 * when it is missing. The caller's fileName names both the stored file and the file that delete
 * removes. If the other app cannot be started, the failure is reported and the dialog stays open.
 */
package com.ralvirex.poland.eb.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.utils.BitmapUtils;
import com.ralvirex.poland.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.io.InputStream;

/**
 * Photo options dialog. The photo taken with the camera or chosen from the gallery is stored in
 * private storage under the "file_name" extra and its path is returned as "img" with RESULT_OK.
 * Delete removes that file; delete and cancel return RESULT_CANCELED.
 */
public class PhotoPicker extends Activity {

	private static final int REQ_CODE_CAMERA = 1;
	private static final int REQ_CODE_GALLERY = 2;
	/** A photo larger than this on either side is scaled down before it is stored. */
	private static final int MAX_PHOTO_SIZE = 1024;

	private String fileName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		setContentView(R.layout.photopicker);
		fileName = getIntent().getStringExtra("file_name");
	}

	/**
	 * The app declares CAMERA, so from Android 6 the camera app may be asked only once that
	 * permission is granted; it is requested first when missing.
	 */
	public void takePicture(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// The permission request reuses REQ_CODE_CAMERA as its code, and
			// onRequestPermissionsResult checks that code before opening the camera.
			requestPermissions(new String[] {Manifest.permission.CAMERA}, REQ_CODE_CAMERA);
		} else {
			startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CODE_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A refused permission, or an empty result when the request is interrupted, does nothing,
		// so the dialog stays open for another choice.
		if (requestCode == REQ_CODE_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CODE_CAMERA);
		}
	}

	public void choosePicture(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any image type is accepted; the chosen item comes back as a content Uri that
		// onActivityResult reads.
		intent.setType("image/*");
		startPicker(intent, REQ_CODE_GALLERY);
	}

	private void startPicker(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("PHOTO", "No application for " + intent.getAction());
		}
	}

	public void deletePicture(View v) {
		// deleteFile works on the app's private files by name and just returns false when there is
		// no such file.
		deleteFile(fileName);
		setResult(RESULT_CANCELED);
		finish();
	}

	public void cancelPicture(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * A cancelled camera or gallery keeps the dialog open. The camera returns either a Uri or,
	 * without one, a small bitmap in the "data" extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked because camera and gallery results are handled the same
		// way.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = null;
		try {
			// A Uri is opened through the content resolver and decoded in full; a null bitmap
			// means the data could not be decoded.
			if (data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} else {
				photo = data.getParcelableExtra("data");
			}
			// Only oversized photos are scaled: e.g. 2048 by 1536 goes to BitmapUtils with a 1024
			// by 1024 bound, while 800 by 600 is stored as is. The original is recycled once the
			// scaled copy exists.
			if (photo != null && (photo.getWidth() > MAX_PHOTO_SIZE || photo.getHeight() > MAX_PHOTO_SIZE)) {
				Bitmap scaled = BitmapUtils.getBitmapInAspectRatio(MAX_PHOTO_SIZE, MAX_PHOTO_SIZE, photo);
				photo.recycle();
				photo = scaled;
			}
		} catch (Exception e) {
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("PHOTO", "Reading the photo failed: " + e.getMessage());
		}
		// A photo that could not be read ends the dialog with RESULT_CANCELED, the same result
		// that cancel gives.
		if (photo == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The bitmap is recycled only after it has been written, and the caller gets the stored
		// file's path, not the bitmap.
		StorageUtils.createInternalStoragePrivateFile(this, fileName, photo, true);
		photo.recycle();
		Intent result = new Intent();
		result.putExtra("img", StorageUtils.getPathForInternalStoragePrivateFile(this, fileName));
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
