/*
 * Shows a paged list of goods for the current campus, filtered by one key and value that the
 * caller passes to newInstance. onCreate reads those arguments back. Each page request becomes an
 * Api.getGoods call, and the map results are parsed into Goods and passed to dataFetched. A
 * failure shows a toast and ends loading. Tapping a row pushes a detail fragment, and a row's buy
 * button calls startAnimation on its image.
 */
package org.renrora.xiaohehe.fragment.market;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.api.Api;
import org.renrora.xiaohehe.data.campus.Campus;
import org.renrora.xiaohehe.data.cart.base.Goods;
import org.renrora.xiaohehe.fragment.BaseMarketListFragment;
import org.renrora.xiaohehe.viewholder.GoodsViewHolder;

import uk.co.ribot.easyadapter.EasyAdapter;

public class GoodListFragment extends BaseMarketListFragment<Goods> {
    /**
     * Bundle keys; newInstance and onCreate must use the same constants.
     */
    private static final String ARG_API = "goods_api";
    private static final String ARG_VALUE = "goods_value";
    private static final String ARG_TITLE = "goods_title";
    private String mAPI;
    private int mValue;
    private String mTitle;

    /**
     * The arguments go into a Bundle, not the constructor, so they are restored when the system
     * recreates the fragment through the empty constructor.
     */
    public static GoodListFragment newInstance(String api, int value, String title) {
        GoodListFragment fragment = new GoodListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_API, api);
        args.putInt(ARG_VALUE, value);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public GoodListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and 0, so getListData puts a null filter key into
        // the map.
        if (getArguments() != null) {
            mAPI = getArguments().getString(ARG_API);
            mValue = getArguments().getInt(ARG_VALUE);
            mTitle = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateListing();
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);

        actionBar.setTitle(mTitle);
    }

    @Override
    protected EasyAdapter<Goods> getAdapter(List<Goods> list) {
        return new EasyAdapter<Goods>(getActivity(), GoodsViewHolder.class, list, mGoodsListener);
    }

    @Override
    protected void onItemClicked(Goods goods) {

        // Replace the fragment
        final GoodDetailFragment fragment = GoodDetailFragment.newInstance(goods);
        pushFragment(fragment);

    }

    @Override
    protected void getListData(int from, int size) {
        Map<String, Object> param = new HashMap<String, Object>();
        // The campus is read on every request, so a changed campus takes effect from the next page
        // on.
        param.put("area", Campus.currentCampus().getKey());
        // filter key and value given by the caller
        param.put(mAPI, mValue);
        param.put("from", from);
        param.put("size", size);

        Api.getGoods(getActivity(),
                param,
                new Api.Callback<List<Map>>() {
                    @Override
                    public void onSuccess(List<Map> ret) {
                        List<Goods> goodsList = Goods.parse(ret);

                        dataFetched(goodsList);
                    }

                    @Override
                    public void onFail(String error) {

                        // The callback may arrive after the fragment is detached, when
                        // getActivity() returns null and no toast can be shown.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), TextUtils.isEmpty(error) ? "加载失败" : error, Toast.LENGTH_SHORT).show();
                        // This runs whether or not the toast was shown, so loading still ends
                        // without an activity.
                        finishLoading();
                    }
                }
        );
    }

    GoodsViewHolder.GoodsListener mGoodsListener = new GoodsViewHolder.GoodsListener(){
        @Override
        public void onBuyButtonClicked(ImageView image) {
            startAnimation(image);
        }
    };


    private void updateListing() {
        notifyDataSetChanged();
    }

}
