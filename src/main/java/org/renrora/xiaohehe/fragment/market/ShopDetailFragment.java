/*
 * Shows one shop's name, description, QQ contact and tag list, and opens the dialer with the
 * shop's phone number. The Shop arrives through newInstance as a Serializable argument and is read
 * back in onCreate. initView fills every view from that Shop. The tag list uses an EasyAdapter
 * with the nested ShopTagViewHolder, which draws each tag as coloured text inside an outlined box,
 * with its description beside it.
 */
package org.renrora.xiaohehe.fragment.market;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.widget.NoScrollListView;

import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.model.entity.market.Tag;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class ShopDetailFragment extends BaseFragment {
    /**
     * Key shared by newInstance and onCreate.
     */
    private static final String ARG_SHOP = "shop_data";

    /**
     * Set in onCreate from the arguments. Both initView and onMobileButtonClicked read it.
     */
    private Shop mShop;

    @InjectView(R.id.nav_title)
    TextView mNavTitle;
    @InjectView(R.id.shop_name)
    TextView mShopName;
    @InjectView(R.id.shop_auth)
    ImageView mShopAuth;
    @InjectView(R.id.shop_detail)
    TextView mShopDetail;
    @InjectView(R.id.list)
    NoScrollListView listView;
    @InjectView(R.id.contact_qq)
    TextView mContactQQ;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_detail;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ShopDetailFragment.
     */
    public static ShopDetailFragment newInstance(Shop shop) {
        ShopDetailFragment fragment = new ShopDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SHOP, shop);
        fragment.setArguments(args);
        return fragment;
    }

    public ShopDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShop = (Shop) getArguments().getSerializable(ARG_SHOP);
        }
    }

    @OnClick(R.id.contact_mobile)
    void onMobileButtonClicked() {
        try {
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and does not
            // place the call. For example, phone 12345 becomes "tel:12345".
            String num = "tel:" + mShop.getProfile().getPhone();
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(num)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The nav title is a fixed Chinese label rather than the shop name.
        mNavTitle.setText("店铺详情");
        mShopName.setText(mShop.getName());
        // TextUtils.isEmpty treats both null and "" as empty, so a missing detail shows the
        // placeholder "无" (none).
        if (TextUtils.isEmpty(mShop.getProfile().getDetail())) {
            mShopDetail.setText("无");
        } else {
            mShopDetail.setText(mShop.getProfile().getDetail());
        }

        // The QQ row is hidden when there is no number. Otherwise it is made visible explicitly,
        // so an earlier GONE state can't persist.
        if (TextUtils.isEmpty(mShop.getProfile().getQq())) {
            mContactQQ.setVisibility(View.GONE);
        } else {
            mContactQQ.setVisibility(View.VISIBLE);
            mContactQQ.setText(mShop.getProfile().getQq());
        }
        // Each Tag from the shop's tag list becomes one row rendered by ShopTagViewHolder.
        EasyAdapter<Tag> adapter = new EasyAdapter<Tag>(getActivity(),
                ShopTagViewHolder.class, mShop.getTagList());
        listView.setAdapter(adapter);
    }

    @LayoutId(R.layout.item_list_shop_tag)
    public static class ShopTagViewHolder extends ItemViewHolder<Tag> {
        @ViewId(R.id.tag)
        TextView mTag;
        @ViewId(R.id.desc)
        TextView mDesc;

        public ShopTagViewHolder(View view) {
            super(view);
        }

        public ShopTagViewHolder(View view, Tag object) {
            super(view, object);
        }

        @Override
        public void onSetValues(Tag tag, PositionInfo positionInfo) {
            mTag.setText(tag.getKey());
            // OR-ing with 0xff000000 sets the alpha byte so the colour is opaque; for example
            // 0x00ff0000 becomes 0xffff0000.
            mTag.setTextColor(tag.getColor() | 0xff000000);
            // A transparent fill with a 1-pixel stroke in the same opaque tag colour and a corner
            // radius of 4 pixels gives an outlined rounded box around the tag text.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.TRANSPARENT);
            gd.setCornerRadius(4);
            gd.setStroke(1, tag.getColor() | 0xff000000);
            mTag.setBackgroundDrawable(gd);

            // Same "无" placeholder rule as the shop detail: a null or empty description shows it.
            if (TextUtils.isEmpty(tag.getDesc())){
                mDesc.setText("无");
            }else {
                mDesc.setText(tag.getDesc());
            }
        }
    }


}
