/*
 * Runs product search in one screen that switches between a search-history list and a results
 * list, tracked by mMode. Submitting text through search() switches to result mode, records the
 * text in HistoryEditText's history, clears old results and asks SearchPresenter for the first
 * page of 10. onLoadDataSuccess appends pages and attaches a scroll listener while full pages keep
 * coming. Buying from a result row adds to the shared Cart and plays an animation that ends in
 * onAnimationEnd, which updates the floating cart count. mMode and mKeywords are saved in
 * onSaveInstanceState and restored in initView, which reruns the search in result mode.
 */
package org.renrora.xiaohehe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.CartActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.manager.AnimationManager;
import org.renrora.xiaohehe.viewholder.GoodsViewHolder;
import org.renrora.xiaohehe.widget.EndlessScrollListener;
import org.renrora.xiaohehe.widget.FloatCart;
import org.renrora.xiaohehe.widget.HistoryEditText;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.presenter.impl.SearchPresenter;
import sh.diqi.core.ui.view.ISearchView;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class SearchFragment extends BaseFragment implements AnimationManager.BuyAnimationManager.OnAnimationListener, ISearchView {

    public static final String ARG_SHOP_ID = "arg_shop_id";
    public static final int MODE_HISTORY = 0;
    public static final int MODE_RESULT = 1;

    /**
     * MODE_HISTORY or MODE_RESULT. It decides which of mHistoryListView and mResultContainer is
     * visible.
     */
    int mMode;
    String mShopId;
    /**
     * The text of the last submitted search. Later pages reuse it, so typing after a search does
     * not change what those pages query.
     */
    String mKeywords;

    @InjectView(R.id.editText)
    HistoryEditText mEditText;

    @InjectView(R.id.result_container)
    RelativeLayout mResultContainer;

    @InjectView(R.id.list)
    ListView mListView;

    @InjectView(R.id.list_history)
    ListView mHistoryListView;

    @InjectView(R.id.float_cart)
    FloatCart mFloatCart;

    View mFooter;
    View mHeader;

    /**
     * Views handed to the buy animation inside mResultContainer. Each is removed in
     * onAnimationEnd, and any left over are removed in onStart.
     */
    List<View> mAnimationViewList = new ArrayList<>();

    List<String> mHistoryList = new ArrayList<>();
    List<Item> mGoodsList = new ArrayList<>();

    private SearchPresenter mSearchPresenter;

    public GoodsViewHolder.ItemListener mItemListener = new GoodsViewHolder.ItemListener() {
        @Override
        public void onBuyButtonClicked(Item item, ImageView buyButton) {
            // addGoods returns a code. Codes 1 and 2 each show their own toast and skip the
            // animation, and any other value starts the fly-to-cart animation from the buy button.
            int code = Cart.instance().addGoods(item, 1);
            if (code == 1) {
                Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
            } else if (code == 2) {
                Toast.makeText(getContext(), "该商品已达到限购上限", Toast.LENGTH_SHORT).show();
            } else {
                AnimationManager.BuyAnimationManager.startAnimation(item, getActivity(), SearchFragment.this,
                        mResultContainer, buyButton, mAnimationViewList, buyButton, mFloatCart);
            }
        }

        @Override
        public void onItemClicked(Item item) {
            Intent intent = new Intent(getActivity(), MarketActivity.class);
            intent.putExtra("arg_target", MarketActivity.TARGET_ITEM);
            intent.putExtra("arg_item", item);
            startActivity(intent);
        }
    };
    EasyAdapter<Item> mGoodsAdapter;
    EasyAdapter<String> mHistoryAdapter;

    public static SearchFragment newInstance(String shopId) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOP_ID, shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @OnClick(R.id.search)
    void onSearchButtonClicked() {
        search();
    }

    @OnClick(R.id.float_cart)
    void onFloatCartClicked() {
        Intent intent = new Intent(getActivity(), CartActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null shop id means the search is not tied to one shop, and the hint set in initView
        // reflects that.
        if (getArguments() != null) {
            mShopId = getArguments().getString(ARG_SHOP_ID);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears animation views left behind when an animation did not reach onAnimationEnd, for
        // example because the fragment stopped first.
        for (View view : mAnimationViewList) {
            mResultContainer.removeView(view);
        }
        mAnimationViewList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the count from the shared Cart, so changes made on the cart screen show up on
        // return.
        mFloatCart.setQuantity(Cart.instance().getTotalQuantity());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("mode");
            mKeywords = savedInstanceState.getString("keyword");
        }
        mSearchPresenter = new SearchPresenter(this);

        // Loads the stored history in reversed order. The watcher below rebuilds it the same way
        // whenever the text is emptied.
        mHistoryList.clear();
        mHistoryList.addAll(mEditText.getHistory());
        Collections.reverse(mHistoryList);

        mGoodsAdapter = new EasyAdapter<>(getActivity(), GoodsViewHolder.class, mGoodsList,
                mItemListener);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Both views are inflated against the history list only for layout parameters (attach is
        // false). They are added as header and footer before setAdapter, which older Android
        // versions require.
        mHeader = inflater.inflate(R.layout.header_search_history,
                mHistoryListView, false);
        mFooter = inflater.inflate(R.layout.footer_search_history,
                mHistoryListView, false);
        mFooter.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(getActivity())
                        .content("是否清除搜索历史？")
                        .negativeText("取消")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Clears both the stored history and the list behind the adapter,
                                // then hides the list so the header and footer do not stay on
                                // screen alone.
                                mEditText.clearHistory();
                                mHistoryList.clear();
                                mHistoryListView.setVisibility(View.INVISIBLE);
                                mHistoryAdapter.notifyDataSetChanged();
                            }
                        }).show();
            }
        });
        mHistoryListView.addHeaderView(mHeader);
        mHistoryListView.addFooterView(mFooter);
        mListView.setAdapter(mGoodsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == mHeader || view == mFooter) {
                    return;
                }
                // Goes through parent.getAdapter() rather than mGoodsAdapter, so the position is
                // taken as given by the list view itself.
                Item item = (Item) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), MarketActivity.class);
                intent.putExtra("arg_target", MarketActivity.TARGET_ITEM);
                intent.putExtra("arg_item", item);
                startActivity(intent);
            }
        });
        mHistoryAdapter = new EasyAdapter<>(getActivity(), HistoryViewHolder.class, mHistoryList);
        mHistoryListView.setAdapter(mHistoryAdapter);

        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The history list has a header, so the list wraps its adapter in a
                // HeaderViewListAdapter. Asking parent.getAdapter() therefore applies the header
                // offset, while mHistoryAdapter.getItem(position) would be off by one.
                mEditText.setText((String) parent.getAdapter().getItem(position));
                mEditText.dismissDropDown();
                onSearchButtonClicked();
            }
        });

        // Result mode keeps this first choice. History mode replaces it below with GONE when there
        // is no history.
        if (mHistoryList.size() == 0) {
            mHistoryListView.setVisibility(View.INVISIBLE);
        } else {
            mHistoryListView.setVisibility(View.VISIBLE);
        }
        if (mMode == MODE_HISTORY) {
            mResultContainer.setVisibility(View.INVISIBLE);
            if (mHistoryList.size() == 0) {
                mHistoryListView.setVisibility(View.GONE);
            } else {
                mHistoryListView.setVisibility(View.VISIBLE);
            }
        } else if (mMode == MODE_RESULT) {
            mResultContainer.setVisibility(View.VISIBLE);
            mHistoryListView.setVisibility(View.INVISIBLE);
        }
        // The text is cleared before the watcher below is added, so a restored mMode stays.
        mEditText.setText("");
        mEditText.setHint(mShopId != null ? "搜索该店铺商品" : "搜索所有商品");
        mEditText.setSingleLine(true);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keycode, KeyEvent keyEvent) {
                // Returning true consumes the keyboard's search action. Other actions fall through
                // to the default handling.
                if (keycode == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only when the text becomes empty. It returns to history mode and reloads
                // the history, which now includes any searches just made, while non-empty edits
                // change nothing until search() runs.
                if (TextUtils.isEmpty(s)) {
                    mMode = MODE_HISTORY;
                    mResultContainer.setVisibility(View.INVISIBLE);
                    mHistoryList.clear();
                    mHistoryList.addAll(mEditText.getHistory());
                    Collections.reverse(mHistoryList);

                    if (mHistoryList.size() == 0) {
                        mHistoryListView.setVisibility(View.GONE);
                    } else {
                        mHistoryListView.setVisibility(View.VISIBLE);
                    }
                    mHistoryAdapter.notifyDataSetChanged();
                }
            }
        });
        // Reruns the restored search from offset 0 after a recreation, using mKeywords from the
        // saved state.
        if (mMode == MODE_RESULT) {
            loadData(0, 10);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read at the top of initView.
        outState.putInt("mode", mMode);
        outState.putString("keyword", mKeywords);
    }

    private void search() {
        // With empty text, only a toast is shown and mode, history and results stay as they were.
        if (TextUtils.isEmpty(mEditText.getText())) {
            Toast.makeText(getActivity(), "请输入关键词", Toast.LENGTH_SHORT).show();
        } else {
            mMode = MODE_RESULT;
            mHistoryListView.setVisibility(View.INVISIBLE);
            mResultContainer.setVisibility(View.VISIBLE);
            // Records the text in the history before it is copied into mKeywords.
            mEditText.updateHistory();
            mKeywords = mEditText.getText().toString();
            // The old results are cleared and shown as cleared before the first page is requested,
            // so the new results never mix with the old ones.
            mGoodsList.clear();
            mGoodsAdapter.notifyDataSetChanged();
            loadData(0, 10);
        }
    }

    private void loadData(int start, int len) {
        mSearchPresenter.loadData(mKeywords, start, len, mShopId);
    }

    @Override
    public void onLoadDataSuccess(List<Item> goodsList, int page) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        // Only an empty first page counts as "nothing found". An empty later page just ends
        // paging.
        if (page == 0 && goodsList.size() == 0) {
            Toast.makeText(getActivity(), "没有找到符合条件的商品", Toast.LENGTH_SHORT).show();
        }
        if (goodsList.size() > 0) {
            mGoodsList.addAll(goodsList);
            mGoodsAdapter.notifyDataSetChanged();
        }
        // Exactly 10 items means a full page, so more may follow. For example, a page of 10
        // attaches a fresh EndlessScrollListener, whose onLoadMore passes its second argument as
        // the start offset, while a page of 7 removes the listener so paging stops.
        if (goodsList.size() == 10) {
            mListView.setOnScrollListener(new EndlessScrollListener(2) {
                @Override
                public void onLoadMore(int i, int i2) {
                    loadData(i2, 10);
                }
            });
        } else {
            mListView.setOnScrollListener(null);
        }
    }

    @Override
    public void onLoadDataFail(String message) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAnimationEnd(Item goods, ImageView endView) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        // Drops the flying image from both the container and the tracking list, so onStart will
        // not try to remove it again.
        mResultContainer.removeView(endView);
        mAnimationViewList.remove(endView);
        // Shifts the cart down by 20% of its own height over 100 ms, without setFillAfter, so it
        // snaps back when done, then shows the new total from Cart.
        TranslateAnimation cartAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.2f);
        cartAnim.setDuration(100);
        mFloatCart.startAnimation(cartAnim);
        mFloatCart.setQuantity(Cart.instance().getTotalQuantity());
    }

    @LayoutId(R.layout.item_list_search_history)
    public static class HistoryViewHolder extends ItemViewHolder<String> {

        public HistoryViewHolder(View view) {
            super(view);
        }

        public HistoryViewHolder(View view, String item) {
            super(view, item);
        }

        @ViewId(R.id.name)
        TextView mName;

        @Override
        public void onSetValues(String s, PositionInfo positionInfo) {
            mName.setText(s);
        }
    }
}
