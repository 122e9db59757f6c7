/*
 * Detail screen for one post. initView resolves the post from the host, saved state or the last
 * one shown, then showPost fills the fixed views. It also rebuilds the option rows and image list
 * in code and decides whether to offer editing. formatValue and label turn raw option values into
 * display text. The edit button hands the post back to the host before pushing the publish screen.
 */
package org.renrora.xiaohehe.fragment.post;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.ImageUtil;
import org.renrora.xiaohehe.util.TimeUtil;

import sh.diqi.core.model.entity.post.Post;
import sh.diqi.core.model.entity.post.PostOption;

/**
 * Shows the host's current post (OnPostListener.getCurrentPost): title, status, update time,
 * detail, the values of its options and its images. The user's own post gets an "编辑" button that
 * opens PostPublishFragment on it; the host must implement OnPostListener.
 */
public class PostDetailFragment extends BaseFragment {
    /**
     * Key for the post saved in onSaveInstanceState and read back in initView.
     */
    private static final String ARG_POST = "post_detail";

    /**
     * Set in onAttach and cleared in onDetach; code that runs later, such as the edit click,
     * checks it for null.
     */
    OnPostListener mListener;
    /**
     * The last post shown, kept on the instance so a view rebuilt from the back stack can still
     * find it.
     */
    Post mPost;

    private TextView mTitle;
    private TextView mStatus;
    private TextView mTime;
    private TextView mDetail;
    private TextView mEditButton;
    private LinearLayout mOptionContainer;
    private LinearLayout mImageContainer;

    public PostDetailFragment() {
    }

    public static PostDetailFragment newInstance() {
        return new PostDetailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_detail;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnPostListener; any other host fails here with a message
            // naming it.
            mListener = (OnPostListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPostListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The host restores its current post only after this fragment's view may have been
        // rebuilt, so the post is kept here too.
        outState.putSerializable(ARG_POST, mPost);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mTitle = (TextView) view.findViewById(R.id.post_title);
        mStatus = (TextView) view.findViewById(R.id.post_status);
        mTime = (TextView) view.findViewById(R.id.post_time);
        mDetail = (TextView) view.findViewById(R.id.post_detail);
        // The edit button is the navigation bar's right-hand text button in this layout.
        mEditButton = (TextView) view.findViewById(R.id.nav_right_text_button);
        mOptionContainer = (LinearLayout) view.findViewById(R.id.post_options);
        mImageContainer = (LinearLayout) view.findViewById(R.id.post_images);
        // The layout must contain nav_title, since mNavTitle is used here without a null check.
        mNavTitle.setText("详情");

        // Read again on every view creation: an edit made in PostPublishFragment updates the
        // host's post in place.
        Post post = mListener != null ? mListener.getCurrentPost() : null;
        // Sources are tried in order: the host's current post, then the saved state, then mPost
        // from an earlier view. For example, after process recreation the host may still return
        // null and the saved copy is used.
        if (post == null && savedInstanceState != null) {
            post = (Post) savedInstanceState.getSerializable(ARG_POST);
        }
        if (post == null) {
            post = mPost;
        }
        mPost = post;
        showPost();
    }

    private void showPost() {
        // With no post only the title shows the "not found" text; the other views keep their
        // layout defaults.
        if (mPost == null) {
            mTitle.setText("信息不存在");
            return;
        }
        mTitle.setText(mPost.getTitle());
        mDetail.setText(mPost.getDetail());
        // An empty detail hides its view instead of leaving a blank line.
        mDetail.setVisibility(TextUtils.isEmpty(mPost.getDetail()) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(mPost.getStatus())) {
            mStatus.setVisibility(View.GONE);
        } else {
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(mPost.getStatus());
        }

        // formatTime returns null for an empty or unparseable time, and that hides the time view.
        String time = formatTime(mPost.getUpdatedTime());
        if (time == null) {
            mTime.setVisibility(View.GONE);
        } else {
            mTime.setVisibility(View.VISIBLE);
            mTime.setText("更新于 " + time);
        }

        showOptions();
        showImages();
        showEditButton();
    }

    /**
     * One "name: value" row per option with a value. Image options are left out (the images are
     * shown below), and so are values that repeat the title or the detail.
     */
    private void showOptions() {
        // initView can run again for the same instance, so old rows are removed before new ones
        // are added.
        mOptionContainer.removeAllViews();
        List<Map> optionList = mPost.getOptionList();
        // A null list hides the section; a list that yields no rows is hidden further down by the
        // child count check.
        if (optionList == null) {
            mOptionContainer.setVisibility(View.GONE);
            return;
        }
        int padding = dp(10);
        for (PostOption option : PostOption.parse(optionList)) {
            if (PostOption.TYPE_IMAGES.equals(option.getType())) {
                continue;
            }
            String value = formatValue(option);
            // Example: an option whose value is the same string as the title is skipped, so the
            // title is not shown twice.
            if (TextUtils.isEmpty(value) || value.equals(mPost.getTitle()) || value.equals(mPost.getDetail())) {
                continue;
            }
            // Dividers go only between rows, one pixel high, so there is none above the first row.
            if (mOptionContainer.getChildCount() > 0) {
                View divider = new View(getActivity());
                divider.setBackgroundColor(getResources().getColor(R.color.color_eee));
                mOptionContainer.addView(divider, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, padding, 0, padding);

            TextView name = new TextView(getActivity());
            // An 80dp minimum name width lines the value column up across rows whose names are
            // short.
            name.setMinWidth(dp(80));
            name.setText(option.getName());
            name.setTextColor(getResources().getColor(R.color.font_tips));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView text = new TextView(getActivity());
            text.setText(value);
            text.setTextColor(getResources().getColor(R.color.font_title));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextIsSelectable(true);
            // Zero width with weight 1 lets the value take all the width left after the name and
            // wrap inside it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = padding;
            row.addView(text, params);

            mOptionContainer.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        mOptionContainer.setVisibility(mOptionContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The images one under another at the content width, each as tall as its proportions need.
     */
    private void showImages() {
        mImageContainer.removeAllViews();
        List<String> images = mPost.getImageList();
        if (images == null || images.isEmpty()) {
            mImageContainer.setVisibility(View.GONE);
            return;
        }
        mImageContainer.setVisibility(View.VISIBLE);
        // Image width in pixels passed to ImageUtil.getUrl; for example, 1080 pixels at density 3
        // gives 1080 − 96 = 984.
        int width = getResources().getDisplayMetrics().widthPixels - dp(32);
        for (String image : images) {
            // Blank entries are skipped rather than shown as failed images.
            if (TextUtils.isEmpty(image)) {
                continue;
            }
            ImageView imageView = new ImageView(getActivity());
            // Together with the WRAP_CONTENT height, this makes the view's height follow the
            // loaded image's aspect ratio.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(10);
            mImageContainer.addView(imageView, params);
            Picasso.with(getActivity()).load(ImageUtil.getUrl(image, width))
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_failed)
                    .into(imageView);
        }
    }

    /**
     * The user's own post can be edited: PostPublishFragment built from the post's type and
     * options opens in update mode because the host still holds this post as the current one.
     */
    private void showEditButton() {
        // Captured as final so the click edits the post that was shown when the button was set up.
        final Post post = mPost;
        // Editing needs a type and a non-empty option list, because both are passed to
        // PostPublishFragment.
        boolean editable = post.isMine() && mListener != null && !TextUtils.isEmpty(post.getType())
                && post.getOptionList() != null && !post.getOptionList().isEmpty();
        mEditButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        if (!editable) {
            return;
        }
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment may have been detached between binding and the click.
                if (mListener == null) {
                    return;
                }
                // Setting the current post before the push is what lets PostPublishFragment find
                // it.
                mListener.setCurrentPost(post);
                ArrayList<PostOption> options = PostOption.parse(post.getOptionList());
                pushFragment(PostPublishFragment.newInstance(post.getType(), options));
            }
        });
    }

    /**
     * Price as "￥12.50", integers without trailing zeros (negative numbers mean "not given"),
     * radio and checkbox keys as their labels; null when there is nothing to show.
     */
    private static String formatValue(PostOption option) {
        // Each kind of value is turned into display text. A null result, or an empty one, makes
        // showOptions skip the option.
        Object value = option.getValue();
        if (value == null) {
            return null;
        }
        String type = option.getType();
        if (value instanceof Number) {
            // Negative numbers mean "not given": -1 returns null, while a price of 12.5 becomes
            // "￥" followed by FormatUtil.parseMoney's text.
            double number = ((Number) value).doubleValue();
            if (number < 0) {
                return null;
            }
            return PostOption.TYPE_PRICE.equals(type) ? "￥" + FormatUtil.parseMoney(number)
                    : FormatUtil.parseDouble(number);
        }
        // A multiple choice such as ["a", "b"], with a source mapping a to 红 and b to 蓝, becomes
        // "红、蓝". Null items are skipped, so an all-null list gives an empty string.
        if (value instanceof List) {
            StringBuilder builder = new StringBuilder();
            for (Object item : (List) value) {
                if (item == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(label(option, item.toString()));
            }
            return builder.toString();
        }
        // A single radio key is mapped to its label; any other type is shown as its plain string.
        if (PostOption.TYPE_RADIO.equals(type)) {
            return label(option, value.toString());
        }
        return value.toString();
    }

    /**
     * The label a choice's key has in the option's source, or the key itself when none is found.
     */
    private static String label(PostOption option, String key) {
        // Sources are searched in order and the first map holding the key wins; null maps are
        // skipped.
        if (option.getOptions() != null) {
            for (Map source : option.getOptions()) {
                if (source != null && source.get(key) != null) {
                    return source.get(key).toString();
                }
            }
        }
        return key;
    }

    private static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            // Only IllegalArgumentException from TimeUtil.format is caught here, and it hides the
            // time.
            return TimeUtil.format(time);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates; dp(10) is 30 at density 3 and 15 at density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
