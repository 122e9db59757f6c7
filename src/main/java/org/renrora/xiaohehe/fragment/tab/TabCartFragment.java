/*
 * Shows the shared shopping cart as a list of shops, keeps a bottom bar of totals and shipping
 * text in step with it, and passes checkout to a presenter. Every user action (checking, plus or
 * minus, delete, the edit toggle) first changes the Cart singleton, then calls
 * notifyDataSetChanged on the adapter and refreshBar. refreshBar rereads Cart and ShopManager to
 * set the totals and to choose between the checkout bar, the batch-edit bar and the empty-cart
 * images. isEditing is the mode flag shared with the row view holders through the listener.
 * TabcartPresenter answers a submit through onSubmitSuccess or onSubmitFail.
 */
package org.renrora.xiaohehe.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.LocalOrderActivity;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.viewholder.CartViewHolders;

import sh.diqi.core.event.Events;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.model.entity.cart.CartShop;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.order.LocalOrder;
import sh.diqi.core.presenter.impl.TabcartPresenter;
import sh.diqi.core.ui.view.ITabcartView;

import uk.co.ribot.easyadapter.EasyAdapter;

public class TabCartFragment extends TabFragment implements ITabcartView {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_cart;
	}

	TabcartPresenter mTabcartPresenter;

	@InjectView(R.id.nav_back_button)
	public TextView mBackButton;
	@InjectView(R.id.nav_title)
	protected TextView mTitle;
	@InjectView(R.id.nav_right_text_button)
	protected TextView mEditButton;

	/**
	 * Rows read the mode through mShopListener.isEditing, so the adapter must be refreshed to
	 * redraw them before the bar switches layouts.
	 */
	@OnClick(R.id.nav_right_text_button)
	public void onEditButtonClicked() {
		if (isEditing) {
			isEditing = false;
		} else {
			isEditing = true;
		}
		mShopAdapter.notifyDataSetChanged();
		refreshBar();
	}

	@InjectView(R.id.list_container)
	PullToRefreshListView mListContainer;

	@InjectView(R.id.cart_empty_image)
	ImageView mEmptyImageView;
	@InjectView(R.id.cart_empty_hint)
	ImageView mEmptyHintView;
	@InjectView(R.id.cart_bar)
	RelativeLayout mCartBar;
	@InjectView(R.id.check_layout)
	LinearLayout mCheckBar;
	@InjectView(R.id.cart_bar_total_price)
	TextView cartShopTotalPrice;
	@InjectView(R.id.cart_bar_total_quantity)
	TextView cartShopTotalQuantity;
	@InjectView(R.id.cart_bar_total_express)
	TextView cartShopTotalExpress;
	@InjectView(R.id.btn_check)
	ImageButton mBtnCheckEdit;

	/**
	 * The checks run in this order: a logged-out user is sent to the login screen, then an invalid
	 * cart or a cart spanning more than one shop is rejected with a toast. Items are collected
	 * only when all checks pass.
	 */
	@OnClick(R.id.cart_bar_submit)
	public void onSubmitClicked() {
		if(!UserManager.hasLoggedIn()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("page_enum", LoginActivity.Page.LOGIN);
			startActivity(intent);
		} else if (!Cart.instance().isValid()) {
			Toast.makeText(getActivity(), "购物车无可结算商品", Toast.LENGTH_SHORT).show();
		} else if(Cart.instance().getCartShopMap().size() > 1) {
			Toast.makeText(getContext(), "不支持多店铺下单,请先移除一个店铺商品", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Integer> items = new HashMap<>();
			String cartShopId = null;
			// The map is keyed by item object id and holds its count, and unchecked items are
			// skipped. Since carts with more than one shop were rejected above, cartShopId ends as
			// the id of the only shop, or stays null if there is none.
			for(CartShop shop : Cart.instance().getCartShopMap().values()) {
				for(CartItem item : shop.getCartItemMap().values()) {
					if(item.isCheck()) {
						items.put(item.getObjectId(), item.getCount());
					}
				}
				cartShopId = shop.getObjectId();
			}
			mTabcartPresenter.submit(items, cartShopId);
		}
	}

	/**
	 * This is the select-all button of the edit bar, and refreshBar sets its selected state from
	 * Cart.isAllCheck.
	 */
	@OnClick(R.id.btn_check)
	public void onCheckButtonClicked() {
		Cart.instance().checkAllShop();
		mShopAdapter.notifyDataSetChanged();
		refreshBar();
	}

	/**
	 * Checked items are deleted only after the positive button is pressed; cancelling leaves the
	 * cart as it was.
	 */
	@OnClick(R.id.btn_delete)
	public void onDeleteButtonClicked() {
		new MaterialDialog.Builder(getActivity()).title("移除商品")
				.content("是否将选中商品从购物车中移除？").negativeText("取消").positiveText("确定")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull DialogAction which) {
						Cart.instance().deleteAllCheck();
						mShopAdapter.notifyDataSetChanged();
						refreshBar();
					}
				}).show();
	}

	/**
	 * initView creates this adapter, and onResume and every handler use it, so initView must run
	 * before any of them.
	 */
	EasyAdapter<String> mShopAdapter;
	ListView mShopListView;

	/**
	 * refreshBar forces this back to false whenever the cart holds no items, so an emptied cart
	 * always leaves edit mode.
	 */
	private boolean isEditing;

	private CartViewHolders.CartShopViewHolder.ShopListener mShopListener = new CartViewHolders.CartShopViewHolder.ShopListener() {
		@Override
		public boolean isEditing() {
			return isEditing;
		}

		@Override
		public void onShopCheckClicked(CartShop shop) {
			Cart.instance().checkCartShop(shop);
			refreshBar();
			mShopAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemCheckClicked(CartItem item) {
			Cart.instance().checkCartGoods(item);
			refreshBar();
			mShopAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemMinusClicked(CartItem item) {
			Item goods = Item.parseCartItem(item);
			Cart.instance().removeGoods(goods, 1);
			refreshBar();
			mShopAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemPlusClicked(CartItem item) {
			Item goods = Item.parseCartItem(item);
			// addGoods returns 1 for out of stock and 2 for the purchase limit, and each of these
			// shows a toast without redrawing. Any other value counts as success and refreshes the
			// bar and the list.
			int result = Cart.instance().addGoods(goods, 1);
			if (result == 1) {
				Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT)
						.show();
			} else if (result == 2) {
				Toast.makeText(getContext(), "该商品已达到限购上限", Toast.LENGTH_SHORT)
						.show();
			} else {
				refreshBar();
				mShopAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onItemDeleteClicked(final CartItem item) {
			new MaterialDialog.Builder(getActivity()).title("移除商品")
					.content("是否将商品 " + item.getName() + " 从购物车中移除？")
					.negativeText("取消").positiveText("确定")
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							// The views refresh only when deleteGoods returns true.
							if (Cart.instance().deleteGoods(item)) {
								refreshBar();
								mShopAdapter.notifyDataSetChanged();
							}
							Toast.makeText(getActivity(), "删除成功",
									Toast.LENGTH_SHORT).show();
						}
					}).show();
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEvent receive EventUpdateRequireAndFees. The matching unregister in
		// onDestroy stops the bus from keeping a reference to the destroyed fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public static final String TAG = "TabCartFragment";

	@Override
	public void onResume() {
		super.onResume();
		// Cart is a shared singleton, so the list and the bar are rebuilt from it each time the
		// fragment resumes.
		mShopAdapter.notifyDataSetChanged();
		refreshBar();
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		mTabcartPresenter = new TabcartPresenter(this);
		mBackButton.setVisibility(View.INVISIBLE);
		mTitle.setText("购物车");
		mShopListView = mListContainer.getRefreshableView();
		// The adapter gets the list returned by getCartSupplierIdList, so rows show whatever that
		// list holds when notifyDataSetChanged runs.
		mShopAdapter = new EasyAdapter<>(getActivity(),
				CartViewHolders.CartShopViewHolder.class, Cart.instance()
						.getCartSupplierIdList(), mShopListener);
		mShopListView.setAdapter(mShopAdapter);

		// The pull gesture is turned off, and the widget serves only as the holder of the inner
		// ListView.
		mListContainer.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * Shipping is free only when ShopManager has a free threshold and the total price reaches it.
	 * For example, with a threshold of 50, a total of 50 shows the free message because the test
	 * uses >=, while 49 shows the fee.
	 */
	private void refreshBar() {
		cartShopTotalPrice.setText("￥"
				+ FormatUtil.parseMoney(Cart.instance().getTotalPrice()));
		if (ShopManager.instance().hasFree()
				&& Cart.instance().getTotalPrice() >= ShopManager.instance()
						.getFree()) {
			cartShopTotalExpress.setText("您已享受免运费优惠");
		} else {
			cartShopTotalExpress.setText("运费"
					+ FormatUtil.parseMoney(ShopManager.instance()
							.getFees()) + "元");
		}
		cartShopTotalQuantity.setText("总计"
				+ Cart.instance().getTotalCheckQuantity() + "件");

		// An empty cart hides both bars and shows the empty images. Otherwise isEditing picks the
		// check bar or the checkout bar, and the images become INVISIBLE, so they still take up
		// their space.
		if (0 == Cart.instance().getTotalQuantity()) {
			isEditing = false;
			mCartBar.setVisibility(View.GONE);
			mCheckBar.setVisibility(View.GONE);

			mEmptyImageView.setVisibility(View.VISIBLE);
			mEmptyHintView.setVisibility(View.VISIBLE);
		} else {
			if (isEditing) {
				mCartBar.setVisibility(View.GONE);
				mCheckBar.setVisibility(View.VISIBLE);
				mBtnCheckEdit.setSelected(Cart.instance().isAllCheck());
			} else {
				mCartBar.setVisibility(View.VISIBLE);
				mCheckBar.setVisibility(View.GONE);
			}
			mEmptyImageView.setVisibility(View.INVISIBLE);
			mEmptyHintView.setVisibility(View.INVISIBLE);
		}

		// The edit button appears only for a logged-in user when the adapter has at least one shop
		// row. Its label depends on isEditing.
		if (UserManager.hasLoggedIn()
				&& mShopAdapter.getCount() > 0) {
			mEditButton.setVisibility(View.VISIBLE);
			if (isEditing) {
				mEditButton.setText("完成");
			} else {
				mEditButton.setText("编辑");
			}
		} else {
			mEditButton.setVisibility(View.GONE);
		}
	}


	/**
	 * EventBus calls this by its method name and event type, and the update refreshes only the
	 * list and the shipping text, not the totals or the bar visibility.
	 */
	public void onEvent(Events.EventUpdateRequireAndFees Event) {
		updateRequireAndFees();
	}
	
	/**
	 * This repeats refreshBar's free-shipping rule, so the two must change together.
	 */
	private void updateRequireAndFees() {
		mShopAdapter.notifyDataSetChanged();
		if (ShopManager.instance().hasFree()
				&& Cart.instance().getTotalPrice() >= ShopManager.instance()
						.getFree()) {
			cartShopTotalExpress.setText("您已享受免运费优惠");
		} else {
			cartShopTotalExpress.setText("运费"
					+ FormatUtil.parseMoney(ShopManager.instance()
							.getFees()) + "元");
		}
	}

	@Override
	public void onSubmitSuccess(Address address, ArrayList<String> payments) {
		// The do/while(false) lets each break skip the rest: nothing happens when the fragment is
		// detached or hidden, and a toast stops checkout when the total is below
		// ShopManager.getRequire. Only past all checks does LocalOrderActivity start, with a
		// LocalOrder built from the returned address and payments.
		do {
			if(getActivity() == null) {
				break;
			}
			if (!isVisible()) {
				break;
			}
			if(Cart.instance().getTotalPrice() < ShopManager.instance().getRequire()) {
				Toast.makeText(getContext(), "未达起送价，不可结算", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(getActivity(), LocalOrderActivity.class);
			LocalOrder localOrder = new LocalOrder(address, null, 0);
			localOrder.setPayments(payments);
			intent.putExtra("local_order", localOrder);
			startActivity(intent);
		} while (false);
	}

	@Override
	public void onSubmitFail(String msg) {
		// The same attached-and-visible guards apply, and the presenter's message is shown only
		// when both pass.
		do {
			if(getActivity() == null) {
				break;
			}
			if (!isVisible()) {
				break;
			}
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		} while (false);
	}
}
