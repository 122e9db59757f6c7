/*
 * Lists shops that match a filter given at creation and opens a ShopFragment for the shop tapped.
 * getListData, declared by BaseListFragment, takes an offset and limit, copies the stored filter,
 * adds the campus city, shop, skip and limit, and hands the parsed shops to dataFetched. The
 * footer, the empty-list hint and the error view are switched by whether the page is the first and
 * whether any shop is listed. ShopViewHolder draws one shop's logo, name, intro, coloured tag
 * badges and status label.
 */
package org.renrora.xiaohehe.fragment.market;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.fragment.BaseListFragment;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.model.entity.market.Tag;
import sh.diqi.core.network.Api;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class ShopListFragment extends BaseListFragment<Shop> {

    private static final String ARG_PARAMS = "shop_params";
    private static final String ARG_TITLE = "shop_title";

    private HashMap<String, Object> mParams;
    private String mTitle;

    /**
     * The filter map travels in the arguments bundle as a Serializable, which HashMap is, and
     * onCreate reads it and the title back.
     */
    public static ShopListFragment newInstance(HashMap<String, Object> params, String title) {
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAMS, params);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParams = (HashMap<String, Object>) getArguments().getSerializable(ARG_PARAMS);
            mTitle = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mNavTitle.setText(mTitle);
        mListContent.setPadding(0, 0, 0, 0);
        mListContent.addFooterView(mFooter.getView());
    }

   @Override
    public void onResume() {
        super.onResume();
        updateListing();
    }

    @Override
    protected EasyAdapter<Shop> getAdapter(List<Shop> mList) {
        return new EasyAdapter<Shop>(getActivity(), ShopViewHolder.class, mList);
    }

    @Override
    protected void onItemClicked(Shop shop) {
        pushFragment(ShopFragment.newInstance(shop.getObjectId()));
    }

    @Override
    protected void getListData(final int from, int limit) {
        // The first page hides the footer; later pages show its loading state while the request
        // runs.
        if (from == 0) {
            mFooter.setVisibility(View.GONE);
        } else {
            mFooter.setLoadingUIStatus();
        }

        // A copy, so the added keys never reach the stored filter; a filter key named city, shop,
        // skip or limit is overwritten here. Example: filter {k: 1} with from 20 and limit 10
        // sends k, city, shop, skip 20 and limit 10.
        Map<String, Object> params = new HashMap<String, Object>(mParams);
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("shop", CampusManager.instance().getShopId());
        params.put("skip", from);
        params.put("limit", limit);

        Api.call("GET", "shops", params, null, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> result, String responseString) {
                if (getActivity() != null && isVisible()) {
                    mEmptyView.setVisibility(View.INVISIBLE);
                    List<Shop> shops = Shop.parse(result);
                    dataFetched(shops);
                    // Checked after dataFetched, so the count includes this page: an empty first
                    // page shows the empty hint and hides the footer; anything else shows the
                    // footer's success state.
                    if (from == 0 && getAdapter().getCount() == 0) {
                        mListEmpty.setVisibility(View.VISIBLE); // 没有内容了的提示
                        mFooter.setVisibility(View.GONE);
                    } else {
                        mListEmpty.setVisibility(View.INVISIBLE);
                        mFooter.setLoadSuccessUIStatus();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    // The error view replaces the list only when the first page fails, nothing is
                    // listed and the empty hint is not showing; otherwise the footer shows failure
                    // and the rows stay visible.
                    if (from == 0 && getAdapter().getCount() == 0 && (mListEmpty.getVisibility() == View.INVISIBLE || mListEmpty.getVisibility() == View.GONE)) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mFooter.setVisibility(View.GONE);
                    } else {
                        mFooter.setLoadFailUIStatus();
                    }
                    finishLoading();
                }
            }

            @Override
            public void onTokenOverdue() {
                ShopListFragment.this.onTokenOverdue();
            }
        });
    }

    private void updateListing() {
        notifyDataSetChanged();
    }

    /************************* view holder *************************/
    @LayoutId(R.layout.item_list_shop)
    public static class ShopViewHolder extends ItemViewHolder<Shop> {
        @ViewId(R.id.shop_icon)
        ImageView mIcon;
        @ViewId(R.id.shop_name)
        TextView mName;
        @ViewId(R.id.shop_intro)
        TextView mIntro;
        @ViewId(R.id.shop_status_layout)
        RelativeLayout mStatusLayout;
        @ViewId(R.id.shop_status)
        TextView mStatusTextView;
        @ViewId(R.id.shop_status_top)
        View mStatusTopLine;
        @ViewId(R.id.shop_status_bottom)
        View mStatusBottomLine;
        @ViewId(R.id.shop_tags)
        LinearLayout mTagLayout;

        public ShopViewHolder(View view) {
            super(view);
        }

        public ShopViewHolder(View view, Shop shop) {
            super(view, shop);
        }

        @Override
        public void onSetValues(Shop shop, PositionInfo positionInfo) {
            // The logo is resized to a square of size_shop_icon pixels and centre-cropped, with
            // one drawable shown while loading and another on error.
            Picasso.with(getContext())
                .load(shop.getLogo())
                .resize(
                    getContext().getResources().getDimensionPixelSize(R.dimen.size_shop_icon),
                    getContext().getResources().getDimensionPixelSize(R.dimen.size_shop_icon))
                .centerCrop()
                .placeholder(R.drawable.thumbnail_loading)
                .error(R.drawable.thumbnail_failed)
                .into(mIcon);
            mName.setText(shop.getName());

            List<Tag> tagList = shop.getTagList();
            int size = tagList.size();
            if (size > 0) {
                mTagLayout.setVisibility(View.VISIBLE);
                // Adapter rows are reused, so old badges are removed before this shop's are added;
                // with no tags the layout is hidden but keeps its space.
                mTagLayout.removeAllViews();
                for (Tag tag : tagList) {
                    TextView textView = new TextView(getContext());
                    textView.setText(tag.getKey());
                    // Adding 0xff000000 sets a full alpha byte on an RGB value, so 0x336699
                    // becomes 0xff336699; the border below uses the same value.
                    textView.setTextColor(tag.getColor() + 0xff000000);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textView.setGravity(Gravity.CENTER);

                    // set border color
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(0x0);
                    // Radius 4 and stroke width 1 are raw pixels, unlike the dp sizes below.
                    drawable.setCornerRadius(4);
                    drawable.setStroke(1, tag.getColor() + 0xff000000);
                    textView.setBackgroundDrawable(drawable);

                    // Each badge is 15dp square with a 5dp gap to its right; at density 2 that is
                    // 30 px and 10 px.
                    int dp15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
                    int dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp15, dp15);
                    params.setMargins(0, 0, dp5, 0); // 右边
                    mTagLayout.addView(textView, params);
                }
            } else {
                mTagLayout.setVisibility(View.INVISIBLE);
            }

            mIntro.setText(shop.getDesc());
            // 状态 相应处理
            if (shop.isPreparingOpen() && shop.getStatus() == 3) { // 筹备中
                mStatusLayout.setVisibility(View.VISIBLE);
                mStatusTextView.setText("筹备中");
                mStatusTextView.setTextColor(0xff999999);
                mStatusTopLine.setBackgroundColor(0xff999999);
                mStatusBottomLine.setBackgroundColor(0xff999999);
            } else if (shop.getStatus() == 0) { // 休息中
                mStatusLayout.setVisibility(View.VISIBLE);
                mStatusTextView.setText("休息中");
                mStatusTextView.setTextColor(0xffff7026);
                mStatusTopLine.setBackgroundColor(0xffff7026);
                mStatusBottomLine.setBackgroundColor(0xffff7026);
            } else {
                mStatusLayout.setVisibility(View.GONE);
            }
        }
    }
}
