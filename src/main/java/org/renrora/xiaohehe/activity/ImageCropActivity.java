/*
 * onCreate decodes the image once, shows it and waits for a button; confirm runs crop on that same
 * mBitmap, which is kept for the activity's whole life and is crop's only input. The cancel result
 * is set at the start of onCreate, so a failed load, the back key or a failed save all leave
 * RESULT_CANCELED unless crop ends with RESULT_OK.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * Crops the image at "image_path" to its largest centred square, at most 1024px a side, writes it
 * as a JPEG into the cache folder and returns that file's path under "image_path" with RESULT_OK.
 * Cancelling, or an image that cannot be read, returns RESULT_CANCELED.
 */
public class ImageCropActivity extends BaseActivity {
    public static final String ARG_IMAGE_PATH = "image_path";

    /** Longest side of the cropped square. */
    private static final int MAX_SIZE = 1024;
    /** Longest side of the decoded bitmap, so that it can still be drawn. */
    private static final int MAX_DECODE_SIZE = 4096;

    private String mImagePath;
    private Bitmap mBitmap;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mImagePath = intent.getStringExtra(ARG_IMAGE_PATH);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_image_crop;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        mBitmap = decode(mImagePath);
        // decode yields null for an empty path, a file that is not an image, or a decode that runs
        // out of memory.
        if (mBitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private void crop() {
        // side is the shorter edge, and x and y centre the square on the longer one: a 2000x1500
        // bitmap gives side 1500, x 250 and y 0.
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        int x = (mBitmap.getWidth() - side) / 2;
        int y = (mBitmap.getHeight() - side) / 2;
        Matrix matrix = new Matrix();
        // The image is only ever scaled down. Side 1500 gives scale 1024/1500, about 0.683, so the
        // saved square is 1024px; a side of 1024 or less keeps its size.
        if (side > MAX_SIZE) {
            float scale = (float) MAX_SIZE / side;
            matrix.postScale(scale, scale);
        }
        // The filter flag smooths the scaled pixels. With an identity matrix and a square that
        // covers the whole bitmap, createBitmap may return mBitmap itself.
        Bitmap square = Bitmap.createBitmap(mBitmap, x, y, side, side, matrix, true);

        // The external cache folder is null when that storage is unavailable, so the internal
        // cache is used instead.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress reports failure by returning false; turning that into an IOException sends
            // it down the same message path as a write error.
            if (!square.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            // On failure the screen stays open for another try, and the result is still the cancel
            // set in onCreate.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The finally block runs on both the success path and the failure path. square is
            // recycled only when it is a separate bitmap, so mBitmap, which is still on screen, is
            // never freed here.
            if (square != mBitmap) {
                square.recycle();
            }
        }

        Intent data = new Intent();
        data.putExtra(ARG_IMAGE_PATH, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Decodes the file, sampled down while its short side stays at least MAX_SIZE (and its long
     * side fits MAX_DECODE_SIZE), and turned upright after its EXIF orientation. Null when the
     * file cannot be decoded.
     */
    private static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // With inJustDecodeBounds set, only the size is read and no pixels are decoded. A file
        // that is not an image gives no positive size and ends here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // sample doubles while halving again would still keep the short side at 1024 or more, or
        // while the long side is over 4096. For example, 4000x3000 stops at sample 2, because
        // 3000/4 = 750, and decodes to 2000x1500.
        while (shortSide / (sample * 2) >= MAX_SIZE || longSide / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        // Fresh options make this pass decode the pixels. inSampleSize works in powers of two, and
        // the loop only ever produces those.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }

        // EXIF is read from the file after decoding, since BitmapFactory does not apply the
        // orientation. Any other orientation value, mirrored ones included, or an unreadable
        // header leaves the bitmap as decoded.
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotating by 90 or 270 swaps width and height, so crop later centres its square on
            // the upright picture.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }
}
