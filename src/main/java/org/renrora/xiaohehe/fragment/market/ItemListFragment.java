/*
 * Lists market items for a query map and title taken from the arguments, and lets the user open an
 * item or buy it straight from its row. The base list class drives paging: getListData forwards
 * page and offset together with mParams to the presenter, which reports back through
 * onGetListDataSuccess or onGetListDataFail. A buy tap passes a login check, records the item in
 * mBuyItem and asks the presenter to buy it, and onBuySuccess then animates that item from the
 * tapped button. The presenter is created in initView, so loading and buying depend on initView
 * having run first.
 */
package org.renrora.xiaohehe.fragment.market;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import org.renrora.xiaohehe.fragment.BaseMarketListFragment;
import org.renrora.xiaohehe.viewholder.GoodsViewHolder;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.presenter.impl.ItemListPresenter;
import sh.diqi.core.ui.view.IItemListView;

import uk.co.ribot.easyadapter.EasyAdapter;

public class ItemListFragment extends BaseMarketListFragment<Item>implements IItemListView {
    private ItemListPresenter mItemListPresenter;
    /**
     * Query parameters passed unchanged to the presenter for every page. If no arguments were
     * given, this stays null.
     */
    private HashMap<String, Object> mParams;

    private String mTitle;
    /**
     * Holds only the most recent item sent to buy. onBuySuccess reads it, so with overlapping buys
     * the animation uses whichever item was tapped last.
     */
    private Item mBuyItem;

    private static final String ARG_PARAMS = "goods_params";
    private static final String ARG_TITLE = "goods_title";

    /**
     * The row view takes the tap itself, so its callback opens the item. Buy only proceeds after
     * checkLogin passes.
     */
    GoodsViewHolder.ItemListener mGoodsListener = new GoodsViewHolder.ItemListener() {
        @Override
        public void onItemClicked(Item item) {
            ItemListFragment.this.onItemClicked(item);
        }

        @Override
        public void onBuyButtonClicked(Item item, ImageView buttonImageView) {
            // When the login check fails, nothing is sent and mBuyItem keeps its previous value.
            if (UserManager.instance().checkLogin(getActivity())) {
                mBuyItem = item;
                mItemListPresenter.buy(item, buttonImageView);
            }
        }
    };

    /**
     * Title and params are stored in the arguments Bundle, so a recreated fragment reads them back
     * in onCreate.
     */
    public static ItemListFragment newInstance(HashMap<String, Object> params, String title) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAMS, params);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public ItemListFragment() {
        // Required empty public constructor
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
        mItemListPresenter = new ItemListPresenter(this);
        mNavTitle.setText(mTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume only redraws the rows already held by the adapter. It does not start a new
        // fetch.
        updateListing();
    }

    @Override
    protected EasyAdapter<Item> getAdapter(List<Item> datas) {
        // Every row receives mGoodsListener, so row taps and buy-button taps come back to this
        // fragment.
        return new EasyAdapter<>(getActivity(), GoodsViewHolder.class, datas, mGoodsListener);
    }

    @Override
    protected void onItemClicked(Item item) {
        pushFragment(ItemFragment.newInstance(item, null));
    }

    @Override
    protected void getListData(int page, int offset) {
        // The base handling runs before the presenter request is sent.
        super.getListData(page, offset);
        mItemListPresenter.getListData(mParams, page, offset);
    }

    private void updateListing() {
        notifyDataSetChanged();
    }

    @Override
    public void onGetListDataSuccess(List<Item> list, int page) {
        // Results that arrive after the fragment is detached or hidden are dropped without being
        // applied to the list.
        if (getActivity() == null || !isVisible()) {
            return;
        }

        mEmptyView.setVisibility(View.INVISIBLE);
        dataFetched(list);
        // The "empty list" notice appears only when the first page (page 0) leaves the adapter
        // with no rows. An empty later page keeps the rows already loaded and marks the footer as
        // successful.
        if (mListEmpty != null && page == 0 && getAdapter().getCount() == 0) {
            mListEmpty.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.GONE);
        } else {
            mListEmpty.setVisibility(View.INVISIBLE);
            mFooter.setLoadSuccessUIStatus();
        }
    }

    @Override
    public void onGetListDataFail(String errorMessage) {
        if (getActivity() == null) {
            return;
        }

        // The full-screen error view appears only when no rows are loaded and the empty-list
        // notice is not showing. For example, if page 2 fails with 20 rows already loaded, only
        // the footer switches to its failed state.
        if (mEmptyView != null && getAdapter().getCount() == 0 && (mListEmpty.getVisibility() == View.INVISIBLE
                || mListEmpty.getVisibility() == View.GONE)) {
            mEmptyView.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.GONE);
        } else {
            mFooter.setLoadFailUIStatus();
        }

        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        // Loading is ended on every failure, after the toast, whichever view showed the error.
        finishLoading();
    }

    @Override
    public void onBuySuccess(ImageView buttonImageView) {
        if (getActivity() == null || !isVisible()) {
            return;
        }

        // The animation starts from the tapped button's image and uses the item stored when the
        // buy began.
        startAnimation(mBuyItem, buttonImageView);
    }

    @Override
    public void onBuyFail(String errorMessage) {
        if (getActivity() == null) {
            return;
        }

        // A failed buy only shows the message. mBuyItem is left unchanged.
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }
}
