/*
 * Picks an image from the album or camera and crops it with uCrop, reporting the outcome to a
 * listener. getImageFromAlbum or getImageFromCamera first stores a new temp file URI in
 * cropTempUri and starts the picker. The host activity must then pass every onActivityResult to
 * this same instance. The pick result starts uCrop from the picked or captured image to a new file
 * in the image folder, and uCrop's own result reaches the listener as a URI or an error. Ratio,
 * size and options set beforehand apply when the crop starts, and the temp folder is emptied after
 * a crop ends.
 */
package com.norvero.show.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CropHelper {

    /**
     * onActivityResult switches on these codes, so they must differ from UCrop.REQUEST_CROP and
     * from any code the host activity uses.
     */
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_ALBUM = 129;

    // 相机缓存
    public static final String CROP_CACHE_FOLDER = "temp";
    // 真正裁剪后的目录
    public static final String CROP_REAL_FOLDER = "image";

    public static final String TAG = "CropHelper";

    private Activity activity;
    private OnImageCroppedListener onImageCroppedListener;

    /**
     * Both stay null until setRatio or setOutputSize is called; while null, the matching uCrop
     * setting is skipped.
     */
    private Point ratio;
    private Point size;
    private UCrop.Options options;

    /**
     * Each getImageFrom call sets this, and the pick result reads it. The camera writes its photo
     * here, and the album falls back to it when no data URI returns.
     */
    private Uri cropTempUri;

    public CropHelper(Activity activity) {
        this(activity, null);
    }

    public CropHelper(Activity activity, OnImageCroppedListener onImageCroppedListener) {
        this.activity = activity;
        this.onImageCroppedListener = onImageCroppedListener;
        options = new UCrop.Options();
        // setOptions replaces this whole object, so caller options lose the PNG format unless they
        // set one themselves.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG); //默认是jpg
    }

    public void setRatio(int ratioX, int ratioY) {
        if (ratio == null) {
            ratio = new Point();
        }
        ratio.set(ratioX, ratioY);
    }

    public void setOutputSize(int maxWidth, int maxHeight) {
        if (size == null) {
            size = new Point();
        }
        size.set(maxWidth, maxHeight);
    }

    public  void setOptions(UCrop.Options options) {
        this.options = options;
    }

    public void setOnImageCroppedListener(OnImageCroppedListener onImageCroppedListener) {
        this.onImageCroppedListener = onImageCroppedListener;
    }

    /**
     * Creates the folder with a single mkdir and only logs a failure, then names the file by the
     * current time. For example, folder temp at 12345 ms gives temp/image-12345.png, and two calls
     * in the same millisecond give the same name.
     */
    private Uri generateUri(String folder) {
        File targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + folder);
        if (!targetDir.exists()) {
            try {
                boolean result = targetDir.mkdir();
                MLog.d(CropHelper.this, String.format("generateUri %s result: %s", targetDir, result? "succeeded": "failed"));
            } catch (Exception e) {
                MLog.e(CropHelper.this, "generateUri failed: " + targetDir);
            }
        }

        String targetName = String.format("image-%d.png", System.currentTimeMillis());
        return Uri.fromFile(targetDir).buildUpon().appendPath(targetName).build();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // uCrop reports a failed crop as the result code of its request
        if (resultCode == UCrop.RESULT_ERROR) requestCode = UCrop.RESULT_ERROR;
        else if (resultCode != Activity.RESULT_OK) return;

        Uri sourceUri = null;

        switch (requestCode) {
            case REQUEST_ALBUM:
            case REQUEST_CAMERA:
                sourceUri = cropTempUri;
                // For the album, a returned content URI takes precedence over the temp file, which
                // the picker may not have written.
                if (REQUEST_ALBUM == requestCode && data.getData() != null) {
                    sourceUri = data.getData();
                }

                // The output goes to the image folder rather than temp, so the cache clearing
                // after the crop leaves it in place.
                UCrop cropAgent = UCrop.of(sourceUri, generateUri(CROP_REAL_FOLDER));

                cropAgent.withOptions(options);// Set gobal config options

                if (ratio != null) {
                    cropAgent.withAspectRatio(ratio.x, ratio.y);
                }
                if (size != null) {
                    cropAgent.withMaxResultSize(size.x, size.y);
                }

                // uCrop answers the activity with UCrop.REQUEST_CROP, which must also be forwarded
                // here for the listener to be called.
                cropAgent.start(activity);

                break;

            case UCrop.REQUEST_CROP:
                if (onImageCroppedListener != null) {
                    onImageCroppedListener.onImageCropped(UCrop.getOutput(data));
                }
                // This empties the whole shared temp folder, not just this instance's file, and
                // runs even without a listener.
                clearCacheDir(activity);
                break;

            case UCrop.RESULT_ERROR:
                if (onImageCroppedListener != null) {
                    onImageCroppedListener.onCropError(UCrop.getError(data));
                }
                clearCacheDir(activity);
                break;

            default:
                break;
        }
    }

    public void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .putExtra(MediaStore.EXTRA_OUTPUT, cropTempUri = generateUri(CROP_CACHE_FOLDER));

        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void getImageFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
               .putExtra(MediaStore.EXTRA_OUTPUT, cropTempUri = generateUri(CROP_CACHE_FOLDER));
        activity.startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * This method clears cached file.
     */
    private boolean clearCachedCropFile(Uri uri) {
        // The result stays false for a null URI or a missing file; it is true only when an
        // existing file was deleted.
        boolean result = false;
        if (uri != null) {
            File cacheFile = new File(uri.getPath());
            if (cacheFile.exists()) {
                result = cacheFile.delete();
                MLog.d(this, "Delete " + cacheFile.getAbsolutePath() + (result ? " succeeded" : " failed"));
            }
        }

        return result;
    }

    // a bit dangerous so use caution
    public static boolean clearCacheDir(Context context) {
        // Deletes each direct entry and returns true whenever the folder exists and can be listed,
        // even if some deletions fail; a non-empty subfolder survives delete.
        File targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + CROP_CACHE_FOLDER);

        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // returns false.
        if (targetDir.exists() && targetDir.listFiles() != null) {
            boolean result;
            for (File cacheFile : targetDir.listFiles()) {
                result = cacheFile.delete();// 这里并没有把文件夹删掉
                MLog.d(TAG, "Delete " + cacheFile.getAbsolutePath() + (result ? " succeeded" : " failed"));
            }

            return true;
        }
        return false;
    }

    /**
     * onImageCropped gets uCrop's output URI, and onCropError gets the Throwable that uCrop put in
     * the result data.
     */
    public interface OnImageCroppedListener {
        void onImageCropped(Uri uri);
        void onCropError(Throwable e);
    }
}
