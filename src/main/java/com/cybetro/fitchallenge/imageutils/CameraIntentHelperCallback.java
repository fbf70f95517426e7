/*
 * Callback contract for a camera-capture flow, with one method per outcome: a photo found with its
 * rotation, cancellation, failures, and deleting a photo.
 */
package com.cybetro.fitchallenge.imageutils;

import android.net.Uri;

import java.util.Date;

public interface CameraIntentHelperCallback {
	void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri,
			int rotateXDegrees);

	void onCanceled();

	void onCouldNotTakePhoto();

	void onPhotoUriNotFound();

	void logException(Exception e);

	void onSdCardNotMounted();

	void deletePhotoWithUri(Uri photoUri);
}
