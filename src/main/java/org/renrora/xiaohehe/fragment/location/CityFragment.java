/*
 * Shows a pull-to-refresh, sectioned list of cities with a letter index and a search bar, and
 * opens the campus screen for the chosen city. initView builds the adapter with empty data and
 * starts a refresh, and the refresh listener asks CityPresenter for cities. The presenter answers
 * through onCityListFetched (fill the adapter), updateIndexTool (letters and jumps) or showError
 * (a toast, plus the empty view when there are no rows). Search filtering reads the adapter's
 * current rows. While started, the fragment is registered on the default EventBus and redraws the
 * list on each location event.
 */
package org.renrora.xiaohehe.fragment.location;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.fragment.location.adapter.BaseSearchAdapter;
import org.renrora.xiaohehe.fragment.location.adapter.CityAdapter;
import org.renrora.xiaohehe.fragment.location.adapter.CitySearchAdapter;
import org.renrora.xiaohehe.widget.CircleTextView;
import org.renrora.xiaohehe.widget.QuickLocationIndexView;

import sh.diqi.core.event.Events;
import sh.diqi.core.manager.LocationManager;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.entity.location.City;
import sh.diqi.core.model.entity.location.CityItem;
import sh.diqi.core.presenter.impl.CityPresenter;
import sh.diqi.core.ui.view.ICityView;

public class CityFragment extends BaseSearchBarFragment<City> implements CityAdapter.CityClickedListener, ICityView {
  public static final String TAG = "CityFragment";

  @InjectView(R.id.list_container)
  PullToRefreshPinnedSectionListView mListContainer;
  /**
   * Taken from mListContainer in initView; the adapter, item clicks and index jumps all act on
   * this list.
   */
  ListView mCityListView;

  @InjectView(R.id.indexer)
  QuickLocationIndexView mIndexTool;

  @InjectView(R.id.empty)
  View mEmptyView;

  @InjectView(R.id.letter_select)
  CircleTextView letterSelect;

  private CityPresenter mCityPresenter;
  private CityAdapter mCityAdapter;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_city;
  }

  public static CityFragment newInstance() {
    return new CityFragment();
  }

  @OnClick(R.id.nav_back_button)
  void onBackButtonClicked() {
    popFragment();
  }

  @OnClick(R.id.reload)
  void onReloadButtonClicked() {
    // setRefreshing(true) puts the container into its refreshing state, which fires the refresh
    // listener set in initView, so a reload runs refresh() again.
    mEmptyView.setVisibility(View.INVISIBLE);
    mListContainer.setRefreshing(true);
  }

  @Override
  protected int getTitleColor() {
    // Returns 0 when a shop id is set and 1 otherwise; initView uses 0 to pick the light close
    // icon.
    return ShopManager.instance().getShopId() != null ? 0 : 1;
  }

  @Override
  protected void initView(View view, Bundle savedInstanceState) {
    super.initView(view, savedInstanceState);

    // The presenter receives this fragment as its ICityView, so its results come back through the
    // callbacks below.
    mCityPresenter = new CityPresenter(this);
    letterSelect.setBackGroundColor(getResources().getColor(R.color.circle_color));

    mNavTitle.setText("选择城市");
    if (ShopManager.instance().getShopId() == null) {
      mNavBackButton.setVisibility(View.INVISIBLE);
    } else {
      mNavBackButton.setVisibility(View.VISIBLE);
      mNavBackButton.setText("关闭");
      mNavBackButton.setCompoundDrawablesWithIntrinsicBounds(getTitleColor() == 0 ? R.drawable.nav_close_light : R.drawable.nav_close, 0, 0, 0);
    }

    mCityListView = mListContainer.getRefreshableView();
    // Starts with two empty lists; onCityListFetched later swaps in the fetched data.
    mCityAdapter = new CityAdapter(getActivity(), Collections.emptyList(), Collections.emptyList(), this);
    mCityListView.setAdapter(mCityAdapter);
    mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row is cast to CityItem; a row whose city is null opens nothing.
        City city = ((CityItem) parent.getAdapter().getItem(position)).city;
        if (city != null) {
          pushFragment(CampusFragment.newInstance(city));
        }
      }
    });

    mSearchBar.setHint("查找城市");
    mListContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
      }
    });
    // Triggers the refresh listener above, which performs the first load.
    mListContainer.setRefreshing(true);
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
    // Location events are not received while stopped, because onStop unregisters, so the list is
    // redrawn on every start.
    mCityAdapter.notifyDataSetChanged();
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  /**
   * EventBus finds this handler by its onEvent name and parameter type; each location change only
   * redraws the list.
   */
  public void onEvent(Events.LocationEvent event) {
    mCityAdapter.notifyDataSetChanged();
  }

  private void refresh() {
    mEmptyView.setVisibility(View.INVISIBLE);
    mCityPresenter.getCities();
  }

  @Override
  public void updateIndexTool(final List<String> indexList, final List<CityItem> cityList) {
    // Presenter callbacks may arrive after the fragment is detached; view updates are skipped
    // then. (The first answer can come before the screen is attached to its window, when the
    // fragment does not count as visible yet, and must still be shown.)
    if (getActivity() == null || !isAdded()) return;

    mIndexTool.setLetters(indexList.toArray(new String[indexList.size()]));
    mIndexTool.setOnTouchingLetterChangedListener(new QuickLocationIndexView.OnTouchingLetterChangedListener() {
      @Override
      public void onTouchingLetterChanged(String letter) {
        // The "热门城市" entry always jumps to fixed position 3 and shows no letter bubble.
        if (letter.equals("热门城市")) {
          letterSelect.setVisibility(View.GONE);
          mCityListView.setSelection(3);
        } else {
          // index counts every item in cityList, including items with a null city, so it stays
          // that item's position in the list. For example, with [null-city row, Anqing, Beijing]
          // and the letter "B", index reaches 2, the list jumps to 2 and the loop stops at that
          // first match.
          int index = -1;
          for (CityItem cityItem : cityList) {
            index++;
            if (cityItem.city == null) {
              continue;
            }
            String cityLetter = String.valueOf(cityItem.city.getFirstLetter().charAt(0));
            if (letter.equals(cityLetter)) {
              letterSelect.setVisibility(View.VISIBLE);
              letterSelect.setText(letter);
              mCityListView.setSelection(index);
              break;
            }
          }
        }
      }

      @Override
      public void onActionUp() {
        // Lifting the finger hides the letter bubble.
        letterSelect.setVisibility(View.GONE);
      }
    });
    mIndexTool.requestLayout();
  }

  @Override
  public void onCityClicked(City city) {
    // A null city means LocationManager's current city is used; if that is null too, nothing
    // opens.
    if (city == null) {
      City currentCity = LocationManager.instance().getCity();
      if (currentCity != null) {
        pushFragment(CampusFragment.newInstance(currentCity));
      }
    } else {
      pushFragment(CampusFragment.newInstance(city));
    }
  }

  @Override
  public void showError(String errorMessage) {
    // The null checks make an error that arrives after the views are gone do nothing.
    if (getActivity() != null && mListContainer != null) {
      mListContainer.onRefreshComplete();
      Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
      // The empty view and hidden search bar appear only when the city adapter has no rows.
      if (mEmptyView != null && mSearchBar != null && mCityAdapter.getCount() == 0) {
        mEmptyView.setVisibility(View.VISIBLE);
        mSearchBar.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onCityListFetched(List<CityItem> items, List<City> cityList) {
    if (getActivity() == null || !isAdded()) return;

    // Stops the spinner, hides the empty view and restores the search bar that showError may have
    // hidden, then swaps in the new data.
    mListContainer.onRefreshComplete();
    mEmptyView.setVisibility(View.INVISIBLE);
    mSearchBar.setVisibility(View.VISIBLE);
    mCityAdapter.replaceData(items, cityList);
  }

  @Override
  protected BaseSearchAdapter getSearchAdapter() {
    // Replaces mSearchList with a new empty list on each call; filterSearchItems then clears and
    // refills it.
    mSearchList = new ArrayList<>();
    return new CitySearchAdapter(getActivity(), mSearchList);
  }

  @Override
  protected void filterSearchItems(String query) {
    mSearchList.clear();
    for (CityItem item : mCityAdapter.getItems()) {
      // Only type-3 rows are searched, and their city is dereferenced without a null check.
      if (item.mType == 3 && item.city.containKeyword(query)){
        mSearchList.add(item.city);
      }
    }
  }

  @Override
  protected void onSearchItemClicked(City item) {
    // A search hit opens the campus screen in the same way a list tap does.
    pushFragment(CampusFragment.newInstance(item));
  }
}
