package com.quavotro.temperature.tool;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The head photo: the camera writes to a new picture in the media store, the system's crop
 * writes the head into tempUri, and findHeadBitmap reads it back.
 */
public class ImageUtils {
    public static final int PHOTO_RESULT = 13;
    private static final String HEAD_FILE = "head.jpg";
    public static Uri tempUri;

    public static Bitmap findHeadBitmap(Context context) {
        File head = new File(context.getExternalFilesDir(null), HEAD_FILE);
        return head.exists() ? BitmapFactory.decodeFile(head.getPath()) : null;
    }

    /**
     * A new picture for the camera to write, and the head file as tempUri for the crop that
     * follows.
     */
    public static Uri createImagePathUri(Context context) {
        tempUri = Uri.fromFile(new File(context.getExternalFilesDir(null), HEAD_FILE));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Asks the system to crop source to a width x height square picture written into output; the
     * result comes back to the activity as PHOTO_RESULT.
     */
    public static void cropImage(Activity activity, int width, int height, Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, PHOTO_RESULT);
    }
}
