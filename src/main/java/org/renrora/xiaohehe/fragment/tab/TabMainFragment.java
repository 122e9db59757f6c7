/*
 * Home tab. initView sets the shop name as the title, adds HomeItemsFragment once, draws the
 * campus entries and starts a presenter refresh. A successful refresh posts EventRefreshHomeItems
 * on EventBus. While the fragment is started it receives that event itself and redraws the title
 * and entries. Buy results are passed on as events or toasts.
 */
package org.renrora.xiaohehe.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.fragment.main.HomeItemsFragment;
import org.renrora.xiaohehe.util.SchemeUtil;

import sh.diqi.core.event.Events;
import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.presenter.impl.TabMainPresenter;
import sh.diqi.core.ui.view.IHomeItemsView;
import sh.diqi.core.ui.view.ITabMainView;
import sh.diqi.core.util.ParseUtil;

/**
 * The home tab: the campus page's entries (each opened through SchemeUtil) above the campus's
 * home items, refreshed through TabMainPresenter.
 */
public class TabMainFragment extends TabFragment implements ITabMainView, IHomeItemsView {

    /**
     * A new presenter is created each time the view is built.
     */
    private TabMainPresenter mPresenter;
    /**
     * Null until initView runs; onEvent uses it to tell whether the view exists.
     */
    private LinearLayout mEntries;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_main;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The layout must have the back button and title, since both are used without null checks;
        // the home tab hides its back button.
        mNavBackButton.setVisibility(View.GONE);
        mNavTitle.setText(ShopManager.instance().getShopName());
        mEntries = (LinearLayout) view.findViewById(R.id.home_entries);
        // The child manager restores HomeItemsFragment after recreation, so it is added only when
        // missing.
        if (getChildFragmentManager().findFragmentById(R.id.home_items) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.home_items, new HomeItemsFragment()).commit();
        }
        showEntries();
        mPresenter = new TabMainPresenter(this);
        mPresenter.refreshList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events are handled only while the tab is
        // started; onEvent must stay public for EventBus to find it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void showEntries() {
        // Cleared first because onEvent redraws the entries into the same container.
        mEntries.removeAllViews();
        List<Map> entries = CampusManager.instance().getCampusHome();
        // A null campus home list leaves the container empty.
        if (entries == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final Map entry : entries) {
            TextView entryView = (TextView) inflater.inflate(R.layout.item_home_entry, mEntries, false);
            // An entry without a title shows an empty string.
            entryView.setText(ParseUtil.parseString(entry, "title", ""));
            entryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.handleItemClick(entry, getActivity());
                }
            });
            mEntries.addView(entryView);
        }
    }

    public void onEvent(Events.EventRefreshHomeItems event) {
        // An event that arrives before initView finds mEntries null and is ignored.
        if (mEntries != null) {
            mNavTitle.setText(ShopManager.instance().getShopName());
            showEntries();
        }
    }

    @Override
    public void onRefreshListSuccess(Map result) {
        // Posted on the bus rather than drawn directly, so this fragment and any other subscriber
        // refresh the same way.
        EventBus.getDefault().post(new Events.EventRefreshHomeItems());
    }

    @Override
    public void onRefreshListFail(String msg) {
        // The toast is skipped once the fragment is detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBuySuccess(ImageView imageView) {
        // The image view is not used here; the event alone reports the drop into the cart.
        EventBus.getDefault().post(new Events.EventGoodsDropInCart());
    }

    @Override
    public void onBuyFail(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
