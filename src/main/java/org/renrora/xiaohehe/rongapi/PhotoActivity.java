/*
 * Full-screen viewer for a chat image. Uris come from the intent. The thumbnail, when given, is
 * loaded first, and its callback starts the photo load. Tapping the image or its container
 * finishes the activity.
 */
package org.renrora.xiaohehe.rongapi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.renrora.xiaohehe.R;

/**
 * Shows a chat image full screen: the "photo" Uri, with the optional "thumbnail" Uri shown while
 * the photo loads. A tap closes it.
 */
public class PhotoActivity extends Activity {
    /**
     * Extra keys; both values are read as Parcelable Uris.
     */
    public static final String ARG_PHOTO = "photo";
    public static final String ARG_THUMBNAIL = "thumbnail";

    private ImageView mPhotoView;
    private View mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo);

        final Uri photo = getIntent().getParcelableExtra(ARG_PHOTO);
        Uri thumbnail = getIntent().getParcelableExtra(ARG_THUMBNAIL);
        // Without a photo there is nothing to show, so the activity closes at once.
        if (photo == null) {
            finish();
            return;
        }

        mPhotoView = (ImageView) findViewById(R.id.photo);
        mLoading = findViewById(R.id.photo_loading);
        // The container and the image both close the viewer, so a tap anywhere works.
        findViewById(R.id.photo_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no thumbnail, the photo is loaded straight away.
        if (thumbnail == null) {
            loadPhoto(photo);
        } else {
            // The photo is requested once the thumbnail is in place, so the thumbnail stays on
            // screen until the photo replaces it.
            Picasso.with(this).load(thumbnail).fit().centerInside().into(mPhotoView, new Callback() {
                @Override
                public void onSuccess() {
                    loadPhoto(photo);
                }

                @Override
                public void onError() {
                    // A failed thumbnail still goes on to the photo.
                    loadPhoto(photo);
                }
            });
        }
    }

    private void loadPhoto(Uri photo) {
        // A thumbnail callback can arrive after a tap has already closed the viewer; no load
        // starts then.
        if (isFinishing()) {
            return;
        }
        // noPlaceholder keeps the thumbnail on screen rather than clearing the view, and fit waits
        // until the view has been measured.
        Picasso.with(this).load(photo).noPlaceholder().fit().centerInside().into(mPhotoView, new Callback() {
            @Override
            public void onSuccess() {
                // The spinner is hidden on both success and failure.
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                mLoading.setVisibility(View.GONE);
                // The toast is skipped once the activity is closing.
                if (!isFinishing()) {
                    Toast.makeText(PhotoActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
