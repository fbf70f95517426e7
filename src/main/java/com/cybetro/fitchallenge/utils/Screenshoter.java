/*
 * Captures a view as a bitmap, saves it as a JPEG in the public Pictures folder and opens a share
 * chooser for it. setShareText and setPhotoPrefix chain and must be called before take(), since
 * the file name and share text are read during take(). take() builds the view's drawing cache,
 * saveBitmap writes the image into a FitChallenge subfolder, and openShareDialog starts the
 * chooser from the view's context.
 */
package com.cybetro.fitchallenge.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Screenshoter {
    private View view;
    private String shareText;
    private String photoPrefix;

    public Screenshoter(View view) {
        this.view = view;
    }

    public Screenshoter setShareText(String shareText) {
        this.shareText = shareText;
        return this;
    }

    public Screenshoter setPhotoPrefix(String photoPrefix) {
        this.photoPrefix = photoPrefix;
        return this;
    }

    /**
     * The cache is disabled and destroyed after saving; when no bitmap can be built, nothing is
     * saved or shared.
     */
    public void take() {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            saveBitmap(bitmap);
        }
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    private void saveBitmap(Bitmap bitmap) {
        SimpleDateFormat sdf = new SimpleDateFormat("y-MM-dd-HH-mm-ss");
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "FitChallenge";
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();

        // With prefix "stats" the name is "stats-" plus a year-month-day-hour-minute-second stamp
        // and ".jpg". Without a prefix it is the stamp alone, so two shots in the same second get
        // the same path.
        String filePath = path + File.separator + (photoPrefix != null ? photoPrefix + "-" : "") + sdf.format(new Date()) + ".jpg";

        File file = new File(filePath);

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The image is compressed at quality 100 into memory first, then written to the file
            // in one go.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }

            openShareDialog(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void openShareDialog(File file) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        Uri dataUri = Uri.fromFile(file);
        share.setDataAndType(dataUri, "image/*");

        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));


        String title = "Share Image";
        // Create intent to show chooser
        Intent chooser = Intent.createChooser(share, title);

        view.getContext().startActivity(chooser);
    }
}
