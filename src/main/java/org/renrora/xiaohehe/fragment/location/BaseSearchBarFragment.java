/*
 * Base for fragments whose screen has a search bar over a separate result list. Subclasses supply
 * the result adapter, refill mSearchList in filterSearchItems on each keyword change, and handle a
 * chosen result in onSearchItemClicked. While the bar is being edited, the result list is shown,
 * and two animators registered with the bar collapse and restore the nav bar's height. On MIUI,
 * the status bar color is switched to match.
 */
package org.renrora.xiaohehe.fragment.location;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.location.adapter.BaseSearchAdapter;
import org.renrora.xiaohehe.util.MiuiStatusBarUtil;
import org.renrora.xiaohehe.widget.SearchBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class BaseSearchBarFragment<T> extends BaseFragment
		implements SearchBar.SearchBarListener {

	/**
	 * getSearchAdapter must also create mSearchList, because onSearchBarBeginEdit clears it and
	 * this class never assigns it.
	 */
	protected BaseSearchAdapter<T> mSearchAdapter;
	protected List<T> mSearchList;

	private ValueAnimator mInAnimator;
	private ValueAnimator mOutAnimator;

	@InjectView(R.id.search_bar)
	protected SearchBar mSearchBar;

	@InjectView(R.id.search_list)
	protected StickyListHeadersListView mSearchListView;

	@Override
	protected void initView(View view,
			Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);

		mSearchAdapter = getSearchAdapter();
		mSearchListView.setVisibility(View.GONE);
		mSearchListView.setAdapter(mSearchAdapter);
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				Object obj = adapterView.getAdapter().getItem(i);
				// The cast is unchecked, so the adapter must hold items of type T.
				onSearchItemClicked((T) obj);
			}
		});

		// Example: if nav_bar_height is 48 px, this animator steps mNavBar's height from 48 down
		// to 0, writing each value back through the layout params. The out animator runs from 0 up
		// to 48.
		mInAnimator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(
				R.dimen.nav_bar_height), 0);
		mInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()

		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				ViewGroup.LayoutParams params = mNavBar.getLayoutParams();
				params.height = (Integer) valueAnimator.getAnimatedValue();
				mNavBar.setLayoutParams(params);
			}
		});

		mOutAnimator = ValueAnimator.ofInt(0, getResources().
				getDimensionPixelSize(R.dimen.nav_bar_height));
		mOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				ViewGroup.LayoutParams params = mNavBar.getLayoutParams();
				params.height = (Integer) valueAnimator.getAnimatedValue();
				mNavBar.setLayoutParams(params);
			}
		});
		mSearchBar.addInAnimator(mInAnimator);
		mSearchBar.addOutAnimator(mOutAnimator);
		mSearchBar.setListener(this);
	}

	@Override
	public void onSearchBarBeginEdit() {
		mSearchListView.setVisibility(View.VISIBLE);
		// Old results are cleared so the list starts empty until text is typed.
		mSearchList.clear();
		mSearchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSearchBarEndEdit() {
		mSearchListView.setVisibility(View.GONE);
		if (MiuiStatusBarUtil.isMiUI() && isVisible()) {
			// A getTitleColor of 0 restores the dark nav bar color and 1 restores the normal one.
			// Any other value leaves the status bar color unchanged.
			if (getTitleColor() == 0) {
				MiuiStatusBarUtil.setStatusBgViewBgColor(getActivity(),
						getResources().getColor(R.color.nav_bar_bg_light_dark));
			} else if (getTitleColor() == 1) {
				MiuiStatusBarUtil.setStatusBgViewBgColor(getActivity(),
						getResources().getColor(R.color.nav_bar_bg));
			}
		}
	}

	@Override
	public void onSearchBarTextChanged(String keyword) {
		filterSearchItems(keyword);
		mSearchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onInAnimationEnd() {
		// The status bar is tinted to end_bg only on MIUI and only while this fragment is visible.
		if (MiuiStatusBarUtil.isMiUI() && isVisible()) {
			MiuiStatusBarUtil.setStatusBgViewBgColor(getActivity(),
					getResources().getColor(R.color.end_bg));
		}
	}

	protected abstract BaseSearchAdapter getSearchAdapter();

	protected abstract void filterSearchItems(String keyword);

	protected abstract void onSearchItemClicked(T obj);
}
