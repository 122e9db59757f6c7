/*
 * Lists the campuses of one city in a pull-to-refresh list and switches to the campus the user
 * picks. A refresh asks CampusPresenter for the city's campuses. handleData merges those with the
 * located nearby campuses into a flat list of headers and rows for CampusAdapter. Picking a
 * campus, from the list or from the search results, requests that campus's home; a warning is
 * shown first when the cart holds items for another shop.
 */
package org.renrora.xiaohehe.fragment.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.fragment.location.adapter.BaseSearchAdapter;
import org.renrora.xiaohehe.fragment.location.adapter.CampusAdapter;
import org.renrora.xiaohehe.fragment.location.adapter.CampusSearchAdapter;
import org.renrora.xiaohehe.widget.SearchBar;

import sh.diqi.core.event.Events;
import sh.diqi.core.manager.LocationManager;
import sh.diqi.core.manager.SettingManager;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.model.entity.location.CampusItem;
import sh.diqi.core.model.entity.location.City;
import sh.diqi.core.presenter.impl.CampusPresenter;
import sh.diqi.core.ui.view.ICampusView;

public class CampusFragment extends BaseSearchBarFragment<Campus> implements
		SearchBar.SearchBarListener, ICampusView {
	public static final String TAG = "CampusFragment";

	private static final String ARG_CITY = "arg_city";

	private City mCity;

	/**
	 * The host activity, cast in onAttach; attaching to an activity that does not implement
	 * ArgListener throws ClassCastException. It is null after onDetach.
	 */
	private ArgListener mListener;
	/**
	 * Set on each campus pick and read by onGetHomeSuccess to decide whether settings and the cart
	 * are reset.
	 */
	private boolean isSameCampus;

	public interface ArgListener {
		int getArg();
	}

	@InjectView(R.id.list_container)
	PullToRefreshPinnedSectionListView mListContainer;
	/**
	 * Not injected; initView takes it from mListContainer.getRefreshableView().
	 */
	ListView mCampusListView;

	@InjectView(R.id.empty)
	View mEmptyView;

	private CampusAdapter mCampusAdapter;
	/**
	 * Holds the last campus list from the server, which handleData regroups whenever location data
	 * arrives.
	 */
	private List<Campus> mCampuses = new ArrayList<>();

	private CampusPresenter mCampusPresenter;

	/**
	 * The city goes into the arguments so it survives recreation. initView calls mCity.getName(),
	 * so this argument is required.
	 */
	public static CampusFragment newInstance(City campus) {
		CampusFragment fragment = new CampusFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_CITY, campus);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_campus;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (ArgListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCity = (City) getArguments().getSerializable(ARG_CITY);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The fragment is registered only between onStart and onStop, so LocationEvents that
		// arrive while it is stopped never rebuild the list.
		EventBus.getDefault().register(this);
		mCampusAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		// Ends any running pull-to-refresh so the indicator is not left spinning.
		mListContainer.onRefreshComplete();
		super.onStop();
	}

	public void onEvent(Events.LocationEvent event) {
		handleData();
	}

	@Override
	protected int getTitleColor() {
		// Read by BaseSearchBarFragment.onSearchBarEndEdit. It is 0 when a shop is already chosen
		// and 1 otherwise.
		return ShopManager.instance().getShopId() != null ? 0 : 1;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);

		mCampusPresenter = new CampusPresenter(this);

		mNavTitle.setText(mCity.getName());

		mCampusAdapter = new CampusAdapter(getActivity(),
				Collections.<CampusItem> emptyList());
		mCampusListView = mListContainer.getRefreshableView();
		mCampusListView.setAdapter(mCampusAdapter);
		mCampusListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						Object obj = adapterView.getAdapter().getItem(i);
						Campus campus = ((CampusItem) obj).campus;
						// Header rows and placeholder rows carry no campus, so tapping them does
						// nothing.
						if (campus != null) {
							isSameCampus = campus.getObjectId().equals(
									ShopManager.instance().getShopId());
							// The warning appears only when the cart holds items and the campus
							// differs from the current shop, because switching to another campus
							// resets the cart.
							if ((Cart.instance().getTotalQuantity() > 0)
									&& !isSameCampus) {
								showWarningDialog(campus);
							} else {
								switchCampus(campus);
							}
						}
					}
				});

		mListContainer
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
						refresh();
					}
				});

		mSearchBar.setHint("查找店铺");
		// The refresh listener is set above, so this call starts the first load through refresh().
		mListContainer.setRefreshing(true);
	}

	private void showWarningDialog(final Campus campus) {
		// Only the positive button switches the campus.
		new MaterialDialog.Builder(getActivity()).content(R.string.warning)
				.title(R.string.notice).negativeText("取消").positiveText("确定")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						switchCampus(campus);
					}
				}).show();
	}

	private void switchCampus(Campus campus) {
		mCampusPresenter.getHome(campus);
	}

	@OnClick(R.id.reload)
	void onReloadButtonClicked() {
		mListContainer.setRefreshing(true);
	}

	private void refresh() {
		// The empty view stays hidden while loading. onGetCampusesFail shows it again only if the
		// list is empty.
		mEmptyView.setVisibility(View.INVISIBLE);
		mCampusPresenter.getCampuses(mCity.getObjectId());
	}

	private void campusDataFetched(List<CampusItem> campuses) {
		mCampusAdapter.replaceData(campuses);
		if (mListContainer.isRefreshing()) {
			mListContainer.onRefreshComplete();
		}
		mEmptyView.setVisibility(View.INVISIBLE);
		mSearchBar.setVisibility(View.VISIBLE);
		mCampusAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetCampusesSuccess(List<Campus> result) {
		// Results that arrive after the fragment is hidden or detached are dropped.
		if (getActivity() == null || !isVisible()) {
			return;
		}
		mCampuses.clear();
		if (result != null && !result.isEmpty()) {
			mCampuses.addAll(result);
		}

		// With a successful location fix, getPOI is requested and building the list is left to
		// onEvent. Without a fix, the list is built at once.
		if (LocationManager.instance().getLocationState() == LocationManager.STATE_SUCCESS) {
			LocationManager.instance().getPOI();
			return;
		}

		handleData();
	}

	private void handleData() {
		// item types: 0 = nearby campus, 1 = section header, 2 = campus in a district
		List<CampusItem> campusItems = new ArrayList<>();
		// index numbers the items in order. Example: with a location fix, nearby campuses N1 and
		// N2, and mCampuses A and B in district X then C in Y, the result is header 0, N1 1, N2 2,
		// header X 3, A 4, B 5, header Y 6, C 7.
		int index = 0;
		campusItems.add(new CampusItem(1, index++));
		if (LocationManager.instance().getLocationState() == LocationManager.STATE_SUCCESS) {
			// With a fix but no nearby campus, one type-0 item without a campus is still added,
			// just as when there is no fix.
			if (LocationManager.instance().getCampusList().size() == 0) {
				campusItems.add(new CampusItem(0, index++));
			} else {
				for (Campus campus : LocationManager.instance().getCampusList()) {
					CampusItem item = new CampusItem(0, index++);
					item.campus = campus;
					campusItems.add(item);
				}
			}
		} else {
			campusItems.add(new CampusItem(0, index++));
		}
		String currentDistrict = "";
		for (Campus campus : mCampuses) {
			String district = campus.getDistrict();
			// A header is added only when the district changes from the previous campus, so the
			// grouping depends on the server order.
			if (!currentDistrict.equals(district)) {
				CampusItem districtItem = new CampusItem(1, index++);
				districtItem.district = district;
				campusItems.add(districtItem);
				currentDistrict = district;
			}
			CampusItem item = new CampusItem(2, index++);
			item.campus = campus;
			campusItems.add(item);
		}
		campusDataFetched(campusItems);
	}

	@Override
	public void onGetCampusesFail(String error) {
		if (getActivity() != null && mListContainer != null) {
			mListContainer.onRefreshComplete();
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			// On failure an existing list is kept. The empty view replaces the search bar only
			// when the adapter has no items.
			if ((mEmptyView != null) && (mSearchBar != null)) {
				if (mCampusAdapter.getCount() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
					mSearchBar.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onGetHomeSuccess() {
		if (getActivity() == null || !isVisible()) {
			return;
		}
		// Settings and the cart are reset only when moving to a different campus.
		if (!isSameCampus) {
			SettingManager.getInstance().reset();
			Cart.instance().reset();
		}
		UserManager.bindTokenWithShop(getActivity().getApplicationContext());
		getActivity().setResult(Activity.RESULT_OK);
		// Arg 0 means the main screen has to be launched; otherwise the caller gets RESULT_OK
		// and the home is refreshed for the chosen campus.
		if (mListener.getArg() == 0) {
			getActivity().startActivity(
					new Intent(getActivity(), MainTabBarActivity.class));
		} else {
			EventBus.getDefault().post(new Events.EventRefreshHome());
		}
		getActivity().finish();
	}

	@Override
	public void onGetHomeFail(String error) {
		if (getActivity() == null || !isVisible()) {
			return;
		}
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected BaseSearchAdapter getSearchAdapter() {
		// Also creates mSearchList, which the base class clears and filterSearchItems fills. This
		// method is called from the base initView.
		mSearchList = new ArrayList<>();
		return new CampusSearchAdapter(getActivity(), mSearchList);
	}

	@Override
	protected void filterSearchItems(String keyword) {
		mSearchList.clear();
		// Only type-2 rows are searched, so nearby campuses and headers never appear in the
		// results.
		for (CampusItem item : mCampusAdapter.getItems()) {
			if ((item.mType == 2)
					&& item.campus.containKeyword(keyword)) {
				mSearchList.add(item.campus);
			}
		}
	}

	@Override
	protected void onSearchItemClicked(Campus obj) {
		// Applies the same pick rules as a tap on the main list.
		Campus campus = obj;
		if (campus != null) {
			isSameCampus = campus.getObjectId().equals(
					ShopManager.instance().getShopId());
			if ((Cart.instance().getTotalQuantity() > 0) && !isSameCampus) {
				showWarningDialog(campus);
			} else {
				switchCampus(campus);
			}
		}
	}
}
