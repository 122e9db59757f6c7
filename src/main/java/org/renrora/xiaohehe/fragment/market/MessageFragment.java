/*
 * Shows a message's image pager, title, price and description, offers call and conversation
 * buttons, and fades the navigation bar in as the content scrolls. The message either arrives
 * serialized in the arguments or, when absent, is loaded by id through the presenter, which calls
 * back onLoadMessageSuccess or onLoadMessageFail. Both routes end in refresh, which fills the
 * views from mMessage. initView sizes the image container to a square of screen width and creates
 * the presenter before any load. onScrollChanged then uses that container's measured height as the
 * fade distance.
 */
package org.renrora.xiaohehe.fragment.market;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.ImageFragment;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.MiuiStatusBarUtil;
import org.renrora.xiaohehe.widget.ObservableScrollView;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.message.Message;
import sh.diqi.core.presenter.impl.MessagePresenter;
import sh.diqi.core.ui.view.IMessageView;

public class MessageFragment extends BaseFragment implements ObservableScrollView.ObservableScrollViewListener, IMessageView {
    public static final String TAG = "MessageFragment";
    private Message mMessage;
    /**
     * Used only when no Message was passed, to load one through the presenter.
     */
    private String mMessageId;
    private MessagePresenter mMessagePresenter;

    @InjectView(R.id.content)
    ObservableScrollView mContent;
    @InjectView(R.id.empty)
    View mEmpty;

    @InjectView(R.id.btn_back)
    ImageView mBackImage;

    @InjectView(R.id.image_container)
    RelativeLayout mImageContainer;
    @InjectView(R.id.image_viewpager)
    ViewPager mImageViewpager;
    @InjectView(R.id.image_count)
    TextView mImageCount;

    @InjectView(R.id.message_name)
    TextView mMessageName;
    @InjectView(R.id.price_container)
    RelativeLayout mPriceContainer;
    @InjectView(R.id.price)
    TextView mPrice;
    @InjectView(R.id.message_desc)
    TextView mMessageDesc;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @OnClick(R.id.reload)
    void onReloadClicked() {
        loadMessage();
    }

    @OnClick(R.id.btn_back)
    protected void onBackButtonClicked() {
        popFragment();
    }

    @OnClick(R.id.call_btn)
    public void onCallBtnClicked() {
        try {
            // Any exception here, including one thrown because no message has loaded yet, is
            // caught and shown as a long toast instead of crashing.
            String uri = "tel:" + mMessage.getContact();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.conversation_btn)
    public void onConversationBtnClicked() {
        // Only runs the login check against the current activity. Nothing else happens on this
        // tap.
        UserManager.instance().checkLogin(getActivity());
    }

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_MESSAGE_ID = "message_id";

    /**
     * Pass a Message to show it directly, or null together with an id to have it loaded.
     */
    public static MessageFragment newInstance(Message message, String messageid) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MESSAGE, message);
        args.putString(ARG_MESSAGE_ID, messageid);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMessage = (Message) getArguments().getSerializable(ARG_MESSAGE);
            mMessageId = getArguments().getString(ARG_MESSAGE_ID);
        }
    }

    @Override
    protected void setStatusBgViewBg() {
        // Only on MIUI, and only when the host is a BaseActivity, the status bar background is set
        // to white.
        if (getActivity() instanceof BaseActivity && MiuiStatusBarUtil.isMiUI()) {
            MiuiStatusBarUtil.setStatusBgViewBgColor((BaseActivity) getActivity(), Color.WHITE);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mMessagePresenter = new MessagePresenter(this);

        // 计算imageContainer 的布局宽度 位正方形
        int width = getResources().getDisplayMetrics().widthPixels;
        // The image area is a square of the screen width, so a 1080-pixel-wide screen gives
        // 1080×1080. The LinearLayout params mean the container is expected to sit inside a
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        mImageContainer.setLayoutParams(params);

        if (mMessage == null) {
            // 由 mMessageId 加载消息
            loadMessage();
        } else {
            refresh();
        }
        mContent.addListener(this);
        // The back icon starts fully opaque, which matches a scroll offset of 0 in
        // onScrollChanged.
        mBackImage.getDrawable().setAlpha(255);
    }

    private void loadMessage() {
        // Hides the error view before requesting; onLoadMessageFail shows it again if the load
        // fails.
        mEmpty.setVisibility(View.INVISIBLE);
        mMessagePresenter.loadMessage(mMessageId);
    }

    private void refresh () {
        // With no message, the empty view replaces the content, for example when refresh runs
        // before any load has succeeded.
        if (mMessage == null) {
            mEmpty.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.INVISIBLE);
        } else {
            mEmpty.setVisibility(View.INVISIBLE);
            mContent.setVisibility(View.VISIBLE);
            // Requires a non-null image list. The counter starts at "1/N" because the pager is
            // reset to the first image.
            if (mMessage.getImageList().size() > 0) {
                ImageAdapter adapter = new ImageAdapter(getChildFragmentManager(), mMessage.getImageList());
                mImageViewpager.setAdapter(adapter);
                mImageViewpager.setCurrentItem(0);

                mImageCount.setVisibility(View.VISIBLE);
                mImageCount.setText("1/" + mMessage.getImageList().size());

                mImageViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Page indexes are 0-based, so selecting index 2 of 5 images shows "3/5".
                        mImageCount.setText((i + 1) + "/" + mMessage.getImageList().size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            } else {
                // An empty adapter replaces any earlier one, so the pager shows no images and the
                // counter is hidden.
                ImageAdapter adapter = new ImageAdapter(getChildFragmentManager(), new ArrayList<String>(0));
                mImageViewpager.setAdapter(adapter);
                mImageViewpager.setCurrentItem(0);
                mImageCount.setVisibility(View.GONE);
            }

            mMessageName.setText(mMessage.getTitle());

            // A price of exactly 0 hides the price row. The else branch never sets it visible
            // again, so the row keeps whatever visibility it already had.
            if (mMessage.getPrice() == 0) {
                mPriceContainer.setVisibility(View.GONE);
            } else {
                mPrice.setText("￥" + FormatUtil.parseDouble(mMessage.getPrice()));
            }

            String detail = mMessage.getDetail();
            if (TextUtils.isEmpty(detail)) {
                mMessageDesc.setText("无");
            } else {
                mMessageDesc.setText(detail);
            }
        }
    }


    @Override
    public void onScrollChanged(int deltaX, int deltaY) {
        int color;
        // A negative offset, when the content is pulled above its top, leaves the bar fully
        // transparent.
        if (mContent.getScrollY() < 0) {
            // 低于顶部
            color = Color.argb(0, 249, 249, 249);
            mNavDivider.setVisibility(View.GONE);
        } else if (mContent.getScrollY() <= mImageContainer.getMeasuredHeight()) {
            // The bar's alpha grows linearly across the image height. With a height of 1000 and
            // scrollY of 250, alpha is 250*255/1000 = 63.
            int alpha = mContent.getScrollY() * 255 / mImageContainer.getMeasuredHeight();
            color = Color.argb(alpha, 249, 249, 249);
            mNavDivider.setVisibility(View.GONE);

            // The back icon crossfades between two drawables. Over the first half of the image the
            // dark icon fades from 255 toward 0 (scrollY 250 of 1000 gives 255-127 = 128), and
            // over the second half the light icon fades back in (scrollY 750 gives 382-255 = 127).
            if (mContent.getScrollY() < mImageContainer.getMeasuredHeight() / 2) {
                mBackImage.setImageResource(R.drawable.ic_detail_back);
                mBackImage.getDrawable().setAlpha(255 - mContent.getScrollY() * 255 * 2 / mImageContainer.getMeasuredHeight());
            } else {
                mBackImage.setImageResource(R.drawable.nav_back_light);
                mBackImage.getDrawable().setAlpha(mContent.getScrollY() * 255 * 2 / mImageContainer.getMeasuredHeight() - 255);
            }
        } else {
            // Once scrolled past the image, the bar is fully opaque and the divider appears below
            // it.
            color = Color.argb(255, 249, 249, 249);
            mNavDivider.setVisibility(View.VISIBLE);
        }
        mNavBar.setBackgroundColor(color);
    }


    @Override
    public void onRequestChildFocus(View view, View view1) {

    }

    @Override
    public void onLoadMessageSuccess(Message message) {
        // Results that arrive after the fragment is detached or hidden are ignored, and mMessage
        // is left unchanged.
        if (getActivity() == null || !isVisible()) {
            return;
        }

        mMessage = message;
        refresh();
    }

    @Override
    public void onLoadMessageFail(String errorMessage) {
        if (getActivity() == null || !isVisible()) {
            return;
        }

        // A failed load shows the empty view and the error message; mMessage stays as it was.
        mEmpty.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds an ImageFragment for each image string on demand. FragmentStatePagerAdapter lets
     * pages that are off screen have their fragments destroyed and their state saved.
     */
    class ImageAdapter extends FragmentStatePagerAdapter {
        private final List<String> images;

        ImageAdapter(FragmentManager fm, List<String> imageList) {
            super(fm);

            images = imageList;
        }


        @Override
        public Fragment getItem(int i) {
            return  ImageFragment.newInstance(images.get(i));
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }
}
