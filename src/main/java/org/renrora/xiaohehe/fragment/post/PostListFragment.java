/*
 * Shows a paged list of posts in one of three modes chosen by the category: 0 is a search by an
 * API key and value, 1 is the user's own posts, and 2 is collected posts. onCreate reads the four
 * arguments, and initView replaces them with saved state when there is some. onSaveInstanceState
 * writes them back, so mCategory, mAPI, mValue and mTitle always drive the title, the request body
 * and the extra buttons. getListData builds the request for one page, and its callback passes the
 * parsed posts to dataFetched. Item clicks and the publish button hand a post (or null) to the
 * host activity through OnPostListener, then push a detail or publish fragment.
 */
package org.renrora.xiaohehe.fragment.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.SearchActivity;
import org.renrora.xiaohehe.fragment.BaseListFragment;
import org.renrora.xiaohehe.util.ImageUtil;
import org.renrora.xiaohehe.util.TimeUtil;
import org.joda.time.DateTime;

import sh.diqi.core.model.entity.post.Post;
import sh.diqi.core.model.entity.post.PostOption;
import sh.diqi.core.network.Api;
import sh.diqi.core.network.PostApi;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class PostListFragment extends BaseListFragment<Post> {

    /**
     * Set up as a search button only in category 0.
     */
    @InjectView(R.id.nav_right_image_button) ImageView mNavRightButton;

    /**
     * The arguments bundle and the saved-state bundle use the same keys, so both restore paths
     * read identical names.
     */
    private static final String ARG_CATEGORY = "post_category";
    private static final String ARG_API = "post_api";
    private static final String ARG_VALUE = "post_value";
    private static final String ARG_TITLE = "post_title";

    /**
     * Other values leave the title unchanged, and getListData then sends an empty body to "posts"
     * with no from or size.
     */
    private int mCategory;
    /**
     * Used as the key of the request body, with mValue as its value. "type" also adds the publish
     * button, and "query" makes getListData try to send the value as an integer.
     */
    private String mAPI;
    private String mValue;
    private String mTitle;

    /**
     * Created once and then reused, so each later data list replaces the items instead of building
     * a new adapter.
     */
    private EasyAdapter<Post> mPostAdapter;

    /**
     * Set in onAttach and cleared in onDetach. Network callbacks check it for null because a reply
     * can arrive after the fragment is detached.
     */
    OnPostListener mListener;

    public PostListFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return PostListFragment
     */
    public static PostListFragment newInstance(int category, String api, String value, String title) {
        // Keeping the values in the arguments lets them survive when Android re-creates the
        // fragment with its empty constructor.
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        args.putString(ARG_API, api);
        args.putString(ARG_VALUE, value);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.nav_right_image_button)
    void onSearchButtonClicked() {
        // mValue and mAPI are passed on so the search screen starts from the current filter.
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // SearchActivity gets the current filter and value, so a new search keeps the same filter.
        intent.putExtra("search_target", "target_post");
        intent.putExtra("search_value", mValue);
        intent.putExtra("search_api", mAPI);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取参数
        if (getArguments() != null) {
            // With no arguments the fields keep their defaults: category 0 and null strings.
            mCategory = getArguments().getInt(ARG_CATEGORY);
            mAPI = getArguments().getString(ARG_API);
            mValue = getArguments().getString(ARG_VALUE);
            mTitle = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // 从savedInstanceState里恢复数据
        if (savedInstanceState != null) {
            // This runs after onCreate has already read the arguments, so saved state wins. It is
            // done before super.initView and before the title and buttons are set up.
            mCategory = savedInstanceState.getInt(ARG_CATEGORY);
            mAPI = savedInstanceState.getString(ARG_API);
            mValue = savedInstanceState.getString(ARG_VALUE);
            mTitle = savedInstanceState.getString(ARG_TITLE);
        }

        super.initView(view, savedInstanceState);

        // Category 0 uses the given title; categories 1 and 2 append mValue to a fixed prefix.
        if (mCategory == 0) {
            mNavTitle.setText(mTitle);
            mNavRightButton.setVisibility(View.VISIBLE);
            mNavRightButton.setImageResource(R.drawable.nav_search);
        } else if (mCategory == 1) {
            mNavTitle.setText("我发布的" + mValue);
        } else if (mCategory == 2) {
            mNavTitle.setText("我收藏的" + mValue);
        }

        // 如果通过type搜索，要显示发布按钮
        if ("type".equals(mAPI)) {
            // 添加MenuItem
            setHasOptionsMenu(true);

            // The publish button is built in code and pinned to the bottom-right corner. The cast
            // requires the root view to be a RelativeLayout, otherwise it throws
            // ClassCastException.
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.post_publish);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Converts 5 dp to pixels; for example, at density 2.0 the margin is 10 px.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());
            relativeLayoutParams.setMargins(0, 0, margin, margin);
            // -1 is RelativeLayout.TRUE, which turns the alignment rule on.
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            ((RelativeLayout) view).addView(imageView, relativeLayoutParams);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The options request uses the same key and value as the list request, so it
                    // fetches options for this type.
                    Map<String, Object> body = new HashMap<>();
                    body.put(mAPI, mValue);
                    // The dialog cannot be cancelled, so each of the three callbacks dismisses it.
                    final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在加载", false, false);
                    PostApi.getPostOptions(getActivity(), body, new Api.Callback<List<Map>>() {
                        @Override
                        public void onSuccess(List<Map> maps, String message) {
                            dialog.dismiss();
                            // If the fragment was detached meanwhile, nothing is pushed. The
                            // current post is set to null so that publishing starts from no
                            // existing post.
                            if (getActivity() != null && mListener != null) {
                                ArrayList<PostOption> postOptions = PostOption.parse(maps);
                                mListener.setCurrentPost(null);
                                pushFragment(PostPublishFragment.newInstance(mValue, postOptions));
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            dialog.dismiss();
                            if (getActivity() != null) {
                                // A blank server message falls back to a generic failure text.
                                Toast.makeText(getActivity(), TextUtils.isEmpty(message) ? "加载失败" : message, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        // An expired token only closes the dialog here.
                        @Override
                        public void onTokenOverdue() {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement OnPostListener, otherwise attaching fails with a
            // message naming the activity.
            mListener = (OnPostListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPostListener");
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
        // Saved under the argument keys so initView can read them back the same way.
        outState.putInt(ARG_CATEGORY, mCategory);
        outState.putString(ARG_API, mAPI);
        outState.putString(ARG_VALUE, mValue);
        outState.putString(ARG_TITLE, mTitle);
    }

    @Override
    protected EasyAdapter<Post> getAdapter(List<Post> dataList) {
        // The first call creates the adapter with PostViewHolder rows; later calls only swap the
        // list.
        if (mPostAdapter == null) {
            mPostAdapter = new EasyAdapter<>(getActivity(), PostViewHolder.class, dataList);
        } else {
            mPostAdapter.setItems(dataList);
        }
        return mPostAdapter;
    }

    @Override
    protected void onItemClicked(Post item) {
        // PostDetailFragment.newInstance takes no arguments, so the clicked post reaches it only
        // through setCurrentPost. Without a listener the click does nothing.
        if (mListener != null) {
            mListener.setCurrentPost(item);
            pushFragment(PostDetailFragment.newInstance());
        }
    }

    @Override
    protected void getListData(int from, int size) {
        // Defaults to "posts"; only category 2 switches to "collection".
        String api = "posts";
        Map<String, Object> body = new HashMap<>();
        // 分别为搜索、我发布的、我收藏的
        if (mCategory == 0) {
            body.put(mAPI, mValue);
            // For "query" the value is sent as an integer when it parses, so "42" becomes 42.
            // Otherwise the string put just above stays in place and the stack trace is printed.
            if ("query".equals(mAPI)) {
                try {
                    body.put(mAPI, Integer.parseInt(mValue));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // from and size carry the paging bounds passed in by the caller.
            body.put("from", from);
            body.put("size", size);
        } else if (mCategory == 1) {
            body.put(mAPI, mValue);
            body.put("from", from);
            body.put("size", size);
        } else if (mCategory == 2) {
            api = "collection";
            body.put(mAPI, mValue);
            body.put("from", from);
            body.put("size", size);
        }
        PostApi.getPosts(getActivity(), api, body, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> maps, String message) {
                // Unlike onFail, this path does not check getActivity before handing the posts on.
                List<Post> posts = Post.parse(maps);
                dataFetched(posts);
            }

            @Override
            public void onFail(String message) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), TextUtils.isEmpty(message) ? "加载失败" : message, Toast.LENGTH_SHORT).show();
                }
                // Loading is ended after a failure even when no toast could be shown.
                finishLoading();
            }

            @Override
            public void onTokenOverdue() {

            }
        });
    }

    /**
     * Fills one row of the list. A row shows the title, relative time, optional status, text and
     * up to four square thumbnails.
     */
    @LayoutId(R.layout.item_list_post)
    public static class PostViewHolder extends ItemViewHolder<Post> {
        @ViewId(R.id.title) TextView mTitle;
        @ViewId(R.id.time) TextView mTime;
        @ViewId(R.id.status) TextView mStatus;
        @ViewId(R.id.content) TextView mContent;
        @ViewId(R.id.image_container) RelativeLayout mImageContainer;
        @ViewId(R.id.image0) ImageView mImage0;
        @ViewId(R.id.image1) ImageView mImage1;
        @ViewId(R.id.image2) ImageView mImage2;
        @ViewId(R.id.image3) ImageView mImage3;
        @ViewId(R.id.image_count) TextView mImageCount;

        public PostViewHolder(View view) {
            super(view);
        }

        public PostViewHolder(View view, Post item) {
            super(view, item);
        }

        @Override
        public void onSetValues(Post item, PositionInfo position) {
            mTitle.setText(item.getTitle());
            // The updated time goes through a Joda DateTime to get milliseconds, which TimeUtil
            // turns into a time-until-now text.
            DateTime itemDateTime = new DateTime(item.getUpdatedTime());
            mTime.setText(TimeUtil.tillNow(itemDateTime.getMillis()));
            if (TextUtils.isEmpty(item.getStatus())) {
                // INVISIBLE hides an empty status but keeps its space in the layout.
                mStatus.setVisibility(View.INVISIBLE);
            } else {
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setText(item.getStatus());
            }
            mContent.setText(item.getDetail());
            // When a post has no images, the whole image container is removed from the layout with
            // GONE.
            int imageCount = item.getImageList().size();
            if (imageCount == 0) {
                mImageContainer.setVisibility(View.GONE);
            } else {
                mImageContainer.setVisibility(View.VISIBLE);
                int horizontalSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                        getContext().getResources().getDisplayMetrics());
                // Each thumbnail is a quarter of the screen width minus 32 dp. For example, 1080
                // px at density 3 gives (1080 - 96) / 4 = 246 px.
                int imageSize = (getContext().getResources().getDisplayMetrics().widthPixels - horizontalSpace)/4;
                // 最多显示四张
                ImageView[] images = new ImageView[] {mImage0, mImage1, mImage2, mImage3};
                // Slots below the image count are filled and the rest are made invisible, so 2
                // images fill image0 and image1 and hide the other two.
                for (int i=0; i<4; i++) {
                    if (i < imageCount) {
                        images[i].setVisibility(View.VISIBLE);
                        // The URL is requested for the thumbnail size, then resized and
                        // center-cropped to a square. Placeholder and error drawables cover
                        // loading and failure.
                        Picasso.with(getContext()).
                                load(ImageUtil.getUrl(item.getImageList().get(i), imageSize)).
                                resize(imageSize, imageSize).
                                centerCrop().
                                placeholder(R.drawable.thumbnail_loading).
                                error(R.drawable.thumbnail_failed).
                                into(images[i]);
                    } else {
                        images[i].setVisibility(View.INVISIBLE);
                    }
                }
                // With four or more images the label shows the total; for example, 6 images show
                // four thumbnails and a count of 6.
                if (imageCount >= 4) {
                    mImageCount.setVisibility(View.VISIBLE);
                    mImageCount.setText("共" + imageCount + "图");
                } else {
                    mImageCount.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
