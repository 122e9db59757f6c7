/*
 * Shows a paged, titled collection of market items fetched with caller-supplied query parameters,
 * laid out as a list or a grid depending on mode. newInstance packs the parameters, title and mode
 * into the fragment arguments, and onCreate reads them back. The base class drives paging through
 * getListData, which sends a GET to items and hands the parsed results to dataFetched. Each resume
 * refreshes the adapter and restores a saved scroll position once. Row buy taps add one unit to
 * the cart while the base class animates the tapped picture.
 */
package org.renrora.xiaohehe.fragment.market;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.fragment.BaseMarketCollectionFragment;
import org.renrora.xiaohehe.viewholder.GoodsGridViewHolder;
import org.renrora.xiaohehe.viewholder.GoodsViewHolder;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.network.Api;

import uk.co.ribot.easyadapter.EasyAdapter;

public class ItemCollectionFragment extends BaseMarketCollectionFragment<Item> {
    private static final String ARG_PARAMS = "ARG_PARAMS";
    private static final String ARG_TITLE = "ARG_TITLE";

    private HashMap<String, Object> mParams;
    private String mTitle;

    public static ItemCollectionFragment newInstance(HashMap<String, Object> params, String title,
                    int mode) {
        ItemCollectionFragment fragment = new ItemCollectionFragment();
        Bundle args = new Bundle();
        // The parameter map travels as a Serializable in the arguments and comes back through a
        // HashMap cast in onCreate.
        args.putSerializable(ARG_PARAMS, params);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParams = (HashMap<String, Object>) getArguments().getSerializable(ARG_PARAMS);
            mTitle = getArguments().getString(ARG_TITLE);
            // Without arguments, mParams, mTitle and mMode keep their defaults.
            mMode = getArguments().getInt(ARG_MODE);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mNavTitle.setText(mTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateListing();
    }

    @Override
    protected View getHeaderView() {
        // Returning null gives the collection no header view.
        return null;
    }

    /**
     * Any mode other than list or grid falls back to the list holder; both holders share
     * mGoodsListener.
     */
    @Override
    protected EasyAdapter<Item> getAdapter(List<Item> data) {
        // mode 0 is list, mode 1 is grid
        return mMode == MODE_LIST ? new EasyAdapter<Item>(getActivity(),
                        GoodsViewHolder.class, data, mGoodsListener)
                        : mMode == MODE_GRID ? new EasyAdapter<Item>(getActivity(),
                                        GoodsGridViewHolder.class, data, mGoodsListener)
                                        : new EasyAdapter<Item>(getActivity(),
                                                        GoodsViewHolder.class,
                                                        data, mGoodsListener);
    }

    @Override
    protected void onItemClicked(Item item) {
        // Item taps push an ItemFragment for the item, with null as its second argument.
        pushFragment(ItemFragment.newInstance(item, null));
    }

    @Override
    protected void getListData(int skip, int limit) {
        // Copies the caller's parameters so city, shop and paging keys are added per request
        // without changing mParams. Example: skip 20 and limit 10 ask for the third page of ten.
        Map<String, Object> params = new HashMap<String, Object>(mParams);
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("shop", CampusManager.instance().getShopId());
        params.put("skip", skip);
        params.put("limit", limit);
        Api.call("GET", "items", params, null, new Api.Callback<List<Map>>() {

            @Override
            public void onSuccess(List<Map> data, String message) {
                // Results arriving after the fragment is detached are dropped; a hidden fragment
                // still receives its page.
                if (getActivity() == null) {
                    return;
                }
                List<Item> items = Item.parse(data);
                dataFetched(items);
            }

            @Override
            public void onFail(String error) {
                // When the fragment is hidden or detached, a failure returns before both the toast
                // and finishLoading.
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                finishLoading();
            }

            @Override
            public void onTokenOverdue() {
                ItemCollectionFragment.this.onTokenOverdue();
            }
        });
    }

    /**
     * Called on every resume: it refreshes the adapter, then restores mLastPosition once. Example:
     * with mLastPosition 12 in list mode, the list jumps to row 12 and the value becomes -1, so
     * the next resume leaves the scroll alone. In any other mode the value is cleared without
     * scrolling.
     */
    private void updateListing() {
        notifyDataSetChanged();
        if (mLastPosition >= 0) {
            if (mMode == MODE_LIST) {
                mListContent.setSelection(mLastPosition);
            } else if (mMode == MODE_GRID) {
                mGridContent.setSelection(mLastPosition);
            }
            mLastPosition = -1;
        }
    }

    /**
     * Row callbacks: item taps reuse the fragment's own onItemClicked, and buy taps add one unit
     * to the server cart.
     */
    GoodsViewHolder.ItemListener mGoodsListener = new GoodsViewHolder.ItemListener() {

        @Override
        public void onItemClicked(Item item) {
            ItemCollectionFragment.this.onItemClicked(item);
        }

        @Override
        public void onBuyButtonClicked(final Item item, final ImageView goods) {
            // Only a logged-in user gets the dialog, the request and the animation.
            if (UserManager.instance().checkLogin(getActivity())) {
                final ProgressHUD dialog = ProgressHUD.show(getActivity(), "");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("delta", 1);

                Map<String, Object> getParams = new HashMap<String, Object>();
                getParams.put("city", CampusManager.instance().getCampusCity());
                getParams.put("campus", CampusManager.instance().getCampusId());

                // Sends the same cart request as the home list: one more unit of this item in its
                // shop, with city and campus alongside.
                Api.call("PUT",
                                String.format("cart/shops/%s/items/%s",
                                                item.getShop().getObjectId(), item.getObjectId()),
                                getParams, params, new Api.Callback<Map>() {

                                    @Override
                                    public void onSuccess(Map data, String message) {
                                        // The dialog is dismissed and the cart updated even when
                                        // the fragment is hidden; a detached fragment's dialog
                                        // went with its activity's window.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        dialog.dismiss();
                                        Cart.instance().addGoods(item, 1);
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        dialog.dismiss();
                                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
                                                        .show();
                                    }

                                    @Override
                                    public void onTokenOverdue() {
                                        // Token expiry closes the dialog and goes to the base
                                        // class's handler.
                                        dialog.dismiss();
                                        ItemCollectionFragment.this.onTokenOverdue();
                                    }
                                });

                // The animation starts as soon as the request is sent, not when it succeeds, so it
                // plays even if the request later fails.
                startAnimation(goods);
            }
        }
    };
}
