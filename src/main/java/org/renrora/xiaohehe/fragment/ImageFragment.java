/*
 * One pager page showing a single image. newInstance stores the url in the arguments, onCreate
 * reads it back, and onCreateView loads it into the inflated ImageView with Picasso.
 */
package org.renrora.xiaohehe.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.ImageUtil;

/**
 * One page of an image pager: loads the image at its url, sized to the screen width. A null url
 * shows the "no image" picture.
 */
public class ImageFragment extends Fragment {
    /**
     * Argument key; the url travels in the arguments so it survives the fragment being recreated.
     */
    private static final String ARG_URL = "image_url";

    private String mUrl;

    /**
     * The framework recreates fragments through this empty constructor, so state must come from
     * newInstance's arguments.
     */
    public ImageFragment() {
    }

    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key leaves mUrl null, which leads to the "no image" branch below.
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_image, container, false);
        if (mUrl == null) {
            Picasso.with(getActivity()).load(R.drawable.image_none).into(imageView);
        } else {
            // The screen width in pixels, for example 1080, is passed to ImageUtil.getUrl along
            // with the url.
            int width = getResources().getDisplayMetrics().widthPixels;
            Picasso.with(getActivity()).load(ImageUtil.getUrl(mUrl, width))
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_failed)
                    .into(imageView);
        }
        return imageView;
    }
}
