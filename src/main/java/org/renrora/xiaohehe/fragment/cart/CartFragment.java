/*
 * Reuses the cart tab screen as a pushed page that shows a back button and pops itself off the
 * fragment stack when that button is tapped.
 */
package org.renrora.xiaohehe.fragment.cart;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.fragment.tab.TabCartFragment;

public class CartFragment extends TabCartFragment {
	public static CartFragment newInstance() {
		return new CartFragment();
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		mBackButton.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.nav_back_button)
	void onBackButtonClicked() {
		popFragment();
	}
}
