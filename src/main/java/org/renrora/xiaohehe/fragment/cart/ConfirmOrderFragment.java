/*
 * Drives the checkout screen for the cart's shared PaymentOrder. A list header holds phone,
 * campus, address and the payment-type choice, and each list row below it is one shop with a
 * nested list of its goods. Row actions go through PaymentShopListener to the fragment, which
 * edits the shared PaymentShop state (delivery index, voucher index, remarks) and refreshes the
 * rows and the total. Submit checks the phone, the address and that every shop has a delivery
 * time, then buy sends a nested order map. A cash reply finishes at once, while alipay and wechat
 * go through pay and on to the host activity.
 */
package org.renrora.xiaohehe.fragment.cart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.api.Api;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.data.campus.Campus;
import org.renrora.xiaohehe.data.cart.Cart;
import org.renrora.xiaohehe.data.cart.Voucher;
import org.renrora.xiaohehe.data.cart.payment.PaymentGoods;
import org.renrora.xiaohehe.data.cart.payment.PaymentOrder;
import org.renrora.xiaohehe.data.cart.payment.PaymentShop;
import org.renrora.xiaohehe.util.CheckUtil;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.ImageUtil;
import org.renrora.xiaohehe.util.ParseUtil;
import org.renrora.xiaohehe.widget.HistoryEditText;
import org.renrora.xiaohehe.widget.NoScrollListView;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

public class ConfirmOrderFragment extends BaseFragment {

	public static final String TAG = ConfirmOrderFragment.class.getSimpleName();
	
	/**
	 * Set from the host activity in onAttach and nulled in onDetach, so each async callback checks
	 * it before use.
	 */
	OnCartListener mListener;

	@InjectView(R.id.payment_list) ListView paymentShopListView;

	/**
	 * The header fields are looked up by hand in initView because they live in the inflated list
	 * header, not in the injected fragment layout.
	 */
	HistoryEditText phoneEditText;
	
	TextView campusTextView;
	HistoryEditText addressEditText;

	NoScrollListView paymentTypeListView;
	/**
	 * Items are the order's payment type names; the rows ignore the item value and read by
	 * position instead.
	 */
	EasyAdapter<String> paymentTypeAdapter;
	/**
	 * Items are shop ids from the order; each row looks up its PaymentShop by that id.
	 */
	EasyAdapter<String> paymentShopAdapter;

	@InjectView(R.id.cart_bar_total_price) 	TextView totalPriceTextView;
	@InjectView(R.id.cart_bar_submit)		Button   submitButton;

	/**
	 * Row for one shop. Every bind re-reads all values from the PaymentOrder singleton, so
	 * refreshing the adapter is enough to show any state change.
	 */
	@LayoutId(R.layout.item_list_payment_shop)
	static class PaymentShopViewHolder extends ItemViewHolder<String> {

		/**
		 * Implemented by the fragment's mPaymentShopListener; each call passes the row's shop id
		 * so the fragment can find the PaymentShop.
		 */
		public interface PaymentShopListener {
			public void onExpressClicked(String shopId);
			public void onVoucherClicked(String shopId);
			public void onRemarksChanged(String shopId, String remarks);
			public void onNotifyChanged(String shopId);
		}
		
		@ViewId(R.id.order_shop_name)				TextView nameTextView;
		@ViewId(R.id.order_remarks)					EditText remarksEditText;
		@ViewId(R.id.order_express_btn)				Button   expressButton;
		@ViewId(R.id.order_express_hint)			TextView expressHint;
		@ViewId(R.id.order_express_info)			TextView expressInfo;
		@ViewId(R.id.order_voucher_layout)			RelativeLayout voucherLayout;
		@ViewId(R.id.order_voucher_btn)				Button voucherButton;
		@ViewId(R.id.order_voucher_hint)			TextView voucherHint;
		@ViewId(R.id.order_voucher_info)			TextView voucherInfo;
		@ViewId(R.id.order_goods_list)				NoScrollListView listView;

		@ViewId(R.id.order_summary_quantity)		TextView summaryQuantityTextView;
		@ViewId(R.id.order_summary_price)			TextView summaryPriceTextView;
		@ViewId(R.id.order_express_fee)				TextView expressFeeTextView;
		
		/**
		 * Created on the first bind; later binds of a reused holder swap in the new shop's goods
		 * list instead.
		 */
		EasyAdapter<PaymentGoods> paymentGoodsAdapter;

		public PaymentShopViewHolder(View view) {
			super(view);
		}
		
		/**
		 * Listeners are set once per holder and call getItem() when the event fires, so they act
		 * on whichever shop is bound at that moment.
		 */
		@Override
		public void onSetListeners() {
			super.onSetListeners();
			
			remarksEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				// Also fires when onSetValues calls setText with the stored remarks, which just
				// writes the same text back. Edits go straight into the PaymentShop without a
				// refresh.
				@Override
				public void afterTextChanged(Editable s) {
					PaymentShopListener listener = getListener(PaymentShopListener.class);
					if (listener != null) {
						listener.onRemarksChanged(getItem(), s.toString());
					}
				}
			});
			
			expressButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PaymentShopListener listener = getListener(PaymentShopListener.class);
					if (listener != null) {
						listener.onExpressClicked(getItem());
					}
				}
			});
			
			voucherButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PaymentShopListener listener = getListener(PaymentShopListener.class);
					if (listener != null) {
						listener.onVoucherClicked(getItem());
					}
				}
			});
		}

		@Override
		public void onSetValues(String shopId, PositionInfo positionInfo) {
			// The id must exist in the order. Both index fields use -1 to mean nothing has been
			// chosen.
			PaymentShop paymentShop = Cart.instance().getPaymentOrder().getPaymentShop(shopId);
			nameTextView.setText(paymentShop.getShop().getName());
			
			// With no delivery time picked, a red prompt is shown. Otherwise the index picks the
			// label from the shop's duration list.
			if (paymentShop.getExpressDurationIndex() == -1) {
				expressHint.setText("点击选择配送时间");
				expressHint.setTextColor(getContext().getResources().getColor(R.color.color_red));
				expressInfo.setText("");
			} else {
				expressHint.setText("配送时间");
				expressHint.setTextColor(getContext().getResources().getColor(R.color.font_tips));
				expressInfo.setText(paymentShop.getExpressDurationList().get(paymentShop.getExpressDurationIndex()));
			}
			
			// The whole voucher area is hidden when the shop has no vouchers. If it has any, the
			// area shows either the chosen voucher or a prompt.
			if (paymentShop.getVoucherList() == null || paymentShop.getVoucherList().size() <= 0) {
				voucherLayout.setVisibility(View.GONE);
			} else {
				voucherLayout.setVisibility(View.VISIBLE);
				if (paymentShop.getVoucherIndex() != -1) {
					voucherHint.setText("现金券");
					Voucher voucher = paymentShop.getVoucherList().get(paymentShop.getVoucherIndex());
					voucherInfo.setText("(" + voucher.getDesc() + ") -￥" + FormatUtil.parseMoney(voucher.getValue()));
				} else {
					voucherHint.setText("点击使用现金券");
					voucherInfo.setText("");
				}
			}
			
			remarksEditText.setText(paymentShop.getRemarks());
			summaryQuantityTextView.setText("" + paymentShop.getTotalQuantity());
			// The subtotal comes from finalPrice(). The delivery fee is shown on its own line, and
			// a fee of 0 shows a free-delivery label instead of an amount.
			summaryPriceTextView.setText("￥" + FormatUtil.parseMoney(paymentShop.finalPrice()));

			if (paymentShop.expressFee() == 0) {
				expressFeeTextView.setText("免运费");
			} else {
				expressFeeTextView.setText("运费￥" + FormatUtil.parseMoney(paymentShop.expressFee()));		
			}		

			if (paymentGoodsAdapter == null) {
				paymentGoodsAdapter = new EasyAdapter<PaymentGoods>(getContext(), PaymentGoodsViewHolder.class, paymentShop.getPaymentGoodsList());
				listView.setAdapter(paymentGoodsAdapter);
			} else {
				paymentGoodsAdapter.setItems(paymentShop.getPaymentGoodsList());
				paymentGoodsAdapter.notifyDataSetChanged();
			}
			
		}
		
	}
	
	/**
	 * Read-only row for one goods line. The thumbnail of the first image loads only when the goods
	 * has at least one image.
	 */
	@LayoutId(R.layout.item_list_payment_goods)
	static class PaymentGoodsViewHolder extends ItemViewHolder<PaymentGoods> {
		
		@ViewId(R.id.payment_goods_photo)			ImageView photoImageView;
		@ViewId(R.id.payment_goods_name)			TextView nameTextView;
		@ViewId(R.id.payment_goods_price)			TextView priceTextView;
		@ViewId(R.id.payment_goods_quantity)		TextView quantityTextView;

		public PaymentGoodsViewHolder(View view) {
			super(view);
		}

		@Override
		public void onSetValues(PaymentGoods paymentGoods, PositionInfo positionInfo) {

			List<String> goodsImages = paymentGoods.getGoods().getImageList();
			if (goodsImages != null && goodsImages.size() > 0) {
				String imageUrl = ImageUtil.getThumbnail(goodsImages.get(0));
				Picasso.with(getContext()).load(imageUrl).noFade().into(photoImageView);
			}
			nameTextView.setText(paymentGoods.getGoods().getName());
			priceTextView.setText("￥" + FormatUtil.parseMoney(paymentGoods.getGoods().getPrice().getCurrent()));
			// Quantity is shown as "x " plus the count, for example "x 3".
			quantityTextView.setText("x " + paymentGoods.getQuantity());
		}

	}

	/**
	 * Row for one payment type. The name comes from the order's type list at the row position, and
	 * the check icon is on when that position equals the selected type index; with type 1
	 * selected, the second row is checked.
	 */
	@LayoutId(R.layout.item_list_payment_type)
	static class PaymentTypeViewHolder extends ItemViewHolder<String> {
		
		@ViewId(R.id.payment_type_btn)			ImageView btnImageView;
		@ViewId(R.id.payment_type_name)			TextView nameTextView;
		
		public PaymentTypeViewHolder(View view) {
			super(view);
		}

		@Override
		public void onSetValues(String object, PositionInfo positionInfo) {
			PaymentOrder paymentOrder = Cart.instance().getPaymentOrder();
			nameTextView.setText(paymentOrder.getPaymentTypeList().get(positionInfo.getPosition()));
			if (positionInfo.getPosition() == paymentOrder.getPaymentType()) {
				btnImageView.setImageResource(R.drawable.btn_check_on);
			} else {
				btnImageView.setImageResource(R.drawable.btn_check_off);
			}
		}
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_confirm_order;
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast. buy runs only when all of
	 * them pass.
	 */
	@OnClick(R.id.cart_bar_submit)
	public void onSubmitClicked() {
		if (!CheckUtil.isValidMobile(getActivity(), phoneEditText.getText())) {
			Toast.makeText(getActivity(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (TextUtils.isEmpty(addressEditText.getText())) {
			Toast.makeText(getActivity(), "地址不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		PaymentOrder paymentOrder = Cart.instance().getPaymentOrder();
		// index counts shops in list order. setSelection adds 1 because the header takes position
		// 0 of the list, so a second shop with no delivery time scrolls to position 2.
		int index = 0;
		for (String key : paymentOrder.getPaymentShopIdList()) {
			PaymentShop shop = paymentOrder.getPaymentShop(key);
			if (shop.getExpressDurationIndex() == -1) {
				Toast.makeText(getActivity(), "请选择商家 " + shop.getShop().getName() + " 的配送时间", Toast.LENGTH_SHORT).show();
				paymentShopListView.setSelection(index + 1);  // header
				return;
			}
			index++;
		}
		
		buy();
	}
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment ConfirmOrderFragment.
	 */
	public static ConfirmOrderFragment newInstance() {
		ConfirmOrderFragment fragment = new ConfirmOrderFragment();
		return fragment;
	}
	
	public ConfirmOrderFragment() {
	}
	
	@Override
	protected void initActionBar(ActionBar actionBar) {
		super.initActionBar(actionBar);
		actionBar.setTitle("确认订单");
	}

	/**
	 * The host must implement OnCartListener. The rethrow keeps the exception type but names the
	 * offending activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnCartListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnCartListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The header is added before setAdapter, since ListView on older platform versions rejects
	 * headers added after an adapter is set.
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);
		
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_list_confirm_order, null);
		paymentShopListView.addHeaderView(header);
		
		phoneEditText = (HistoryEditText)header.findViewById(R.id.order_mobile);
		campusTextView = (TextView)header.findViewById(R.id.order_campus);
		addressEditText = (HistoryEditText)header.findViewById(R.id.order_address);
		paymentTypeListView = (NoScrollListView)header.findViewById(R.id.order_payment_list);

		paymentTypeAdapter = new EasyAdapter<String>(getActivity(), PaymentTypeViewHolder.class, Cart.instance().getPaymentOrder().getPaymentTypeList());
		paymentTypeListView.setAdapter(paymentTypeAdapter);
		paymentTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is stored. notifyDataSetChanged makes the rows re-read which
				// type is selected.
				Cart.instance().getPaymentOrder().setPaymentType(position);
				paymentTypeAdapter.notifyDataSetChanged();
			}
		});

		// mPaymentShopListener is handed to the adapter so shop rows can reach it through
		// getListener.
		paymentShopAdapter = new EasyAdapter<String>(getActivity(), PaymentShopViewHolder.class, Cart.instance().getPaymentOrder().getPaymentShopIdList(), mPaymentShopListener);
		paymentShopListView.setAdapter(paymentShopAdapter);
		
		campusTextView.setText(Campus.currentCampus().getName());
		// The amount payable is goods total plus total delivery fees, the same sum refresh shows.
		totalPriceTextView.setText("实付款：￥" + FormatUtil.parseMoney(Cart.instance().getPaymentOrder().totalPrice() + Cart.instance().getPaymentOrder().totalExpressFee()));
		
	}
	
	/**
	 * The callbacks use paymentShopAdapter and totalPriceTextView through refresh, so they depend
	 * on initView having run.
	 */
	private PaymentShopViewHolder.PaymentShopListener mPaymentShopListener = new PaymentShopViewHolder.PaymentShopListener() {

		@Override
		public void onExpressClicked(String shopId) {
			final PaymentShop paymentShop = Cart.instance().getPaymentOrder().getPaymentShop(shopId);
			// Dialog items are the shop's delivery duration labels, and the chosen position
			// becomes the shop's delivery index.
			CustomListDialog.Builder builder = new CustomListDialog.Builder(getActivity(), "请选择配送时间",
					paymentShop.getExpressDurationList().toArray(new String[paymentShop.getExpressDurationList().size()]));
			builder.titleColorRes(R.color.font_title);
			builder.itemColorRes(R.color.font_highlight);
			final CustomListDialog customListDialog = builder.build();
			customListDialog.show();
			
			customListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
				@Override
				public void onListItemSelected(int position, String[] values, String value) {
					paymentShop.setExpressDurationIndex(position);
					refresh();
				}
			});
		}

		@Override
		public void onVoucherClicked(String shopId) {
			final PaymentShop paymentShop = Cart.instance().getPaymentOrder().getPaymentShop(shopId);
			// One slot per voucher plus a final "don't use" entry. With 2 vouchers, count is 3:
			// positions 0 and 1 are vouchers and 2 clears the choice.
			final int count = paymentShop.getVoucherList().size() + 1;
			String[] voucherArray = new String[count];
			for (int i = 0; i < count - 1; i++) {
				voucherArray[i] = "￥" + paymentShop.getVoucherList().get(i).getValue() + "(" + paymentShop.getVoucherList().get(i).getDesc() + ")";
			}
			voucherArray[count - 1] = "不使用"; 
			CustomListDialog.Builder builder = new CustomListDialog.Builder(getActivity(), "请选择使用的现金券", voucherArray);
			builder.titleColorRes(R.color.font_title);
			builder.itemColorRes(R.color.font_highlight);
			final CustomListDialog customListDialog = builder.build();
			customListDialog.show();
			
			customListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
				@Override
				public void onListItemSelected(int position, String[] values, String value) {
					// Clearing releases the current voucher's id from the order-wide set. It does
					// nothing if no voucher was chosen.
					if (position == count - 1) { // 选择了不使用
						if (paymentShop.getVoucherIndex() != -1) {
							Voucher voucher = paymentShop.getVoucherList().get(paymentShop.getVoucherIndex());
							Cart.instance().getPaymentOrder().getChoosedVoucherIdSet().remove(voucher.getObjectId());
							paymentShop.setVoucherIndex(-1);
							refresh();
						}
					} else {
						Voucher voucher = paymentShop.getVoucherList().get(position);
						// Picking the already chosen voucher does nothing. The order-wide id set
						// keeps each voucher on at most one shop, so an id already in it is
						// refused.
						if (paymentShop.getVoucherIndex() != position) {
							if (Cart.instance().getPaymentOrder().getChoosedVoucherIdSet().contains(voucher.getObjectId())) {
								Toast.makeText(getActivity(), "你选择的现金券已使用在其他商家", Toast.LENGTH_SHORT).show();
							} else {
								// The threshold is checked against getTotalPrice(). For example, a
								// required amount of 50 with a shop total of 45 is refused.
								if (paymentShop.getTotalPrice() < voucher.getRequired()) {
									Toast.makeText(getActivity(), "未达到该现金券的使用条件", Toast.LENGTH_SHORT).show();
								} else {
									// The old voucher's id is released before the new one is
									// recorded, so the set never holds two vouchers for one shop.
									if (paymentShop.getVoucherIndex() != -1) {
										Voucher oldVoucher = paymentShop.getVoucherList().get(paymentShop.getVoucherIndex());
										Cart.instance().getPaymentOrder().getChoosedVoucherIdSet().remove(oldVoucher.getObjectId());
									}
									paymentShop.setVoucherIndex(position);
									Cart.instance().getPaymentOrder().getChoosedVoucherIdSet().add(voucher.getObjectId());
									refresh();
								}
							}
						}
					}
				}
			});
		}

		@Override
		public void onRemarksChanged(String shopId, String remarks) {
			PaymentShop paymentShop = Cart.instance().getPaymentOrder().getPaymentShop(shopId);
			paymentShop.setRemarks(remarks);
		}

		@Override
		public void onNotifyChanged(String shopId) {
			refresh();
		}
	};
	
	/**
	 * Rebinds every shop row and recomputes the amount payable after any change to shop state.
	 */
	private void refresh() {
		paymentShopAdapter.notifyDataSetChanged();
		totalPriceTextView.setText("实付款：￥" + FormatUtil.parseMoney(Cart.instance().getPaymentOrder().totalPrice() + Cart.instance().getPaymentOrder().totalExpressFee()));
	}
	
	/**
	 * Builds the order map keyed by shop object id. Each shop entry holds its name, delivery time,
	 * fee and free-threshold as strings, remarks, the voucher id if one is chosen, a fixed type
	 * "3", and a goods map keyed by goods object id with name, mount, unit and price.
	 */
	private void buy() {
		final PaymentOrder paymentOrder = Cart.instance().getPaymentOrder();
		Map<String, Object> detail = new HashMap<String, Object>();
		for (String shopId : paymentOrder.getPaymentShopIdList()) {
			PaymentShop shop = paymentOrder.getPaymentShop(shopId);
			
			Map<String, Object> shopDetail = new HashMap<String, Object>();
			shopDetail.put("name", shop.getShop().getName());
			Map<String, Object> delivery = new HashMap<String, Object>();
			// The delivery index is not -1 here, because onSubmitClicked refuses to call buy while
			// any shop lacks a delivery time.
			String expressTime = shop.getExpressDurationList().get(shop.getExpressDurationIndex());
			delivery.put("time", expressTime);
			delivery.put("fees", String.valueOf(shop.getShop().getDelivery().getFees()));
			delivery.put("free", String.valueOf(shop.getShop().getDelivery().getFree()));
			shopDetail.put("delivery", delivery);
			shopDetail.put("remarks", shop.getRemarks());
			if (shop.getVoucherIndex() != -1) {
				Voucher v = shop.getVoucherList().get(shop.getVoucherIndex());
				shopDetail.put("voucher", v.getObjectId());
			}
			shopDetail.put("type", String.valueOf(3));
			
			Map<String, Object> goodsDetail = new HashMap<String, Object>();
			for (PaymentGoods goods : shop.getPaymentGoodsList()) {
				Map<String, Object> wantedGoods = new HashMap<String, Object>();
				wantedGoods.put("name", goods.getGoods().getName());
				wantedGoods.put("mount", String.valueOf(goods.getQuantity()));
				wantedGoods.put("unit", goods.getGoods().getPrice().getCurrent());
				wantedGoods.put("price", goods.getTotalPrice());
				goodsDetail.put(goods.getGoods().getObjectId(), wantedGoods);
			}
			
			shopDetail.put("goods", goodsDetail);
			detail.put(shop.getShop().getObjectId(), shopDetail);
		}
		
		// The progress dialog cannot be cancelled. Every reply path dismisses it, either here or
		// inside pay.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在提交订单", true, false);
		// The payment tag is read from the tag list at the selected type index, the same index
		// used for the type names.
		Api.buy(getActivity(), Campus.currentCampus().getKey(),
				detail, phoneEditText.getText().toString(),
				addressEditText.getText().toString(), paymentOrder.getPaymentTagList().get(paymentOrder.getPaymentType()),
				new Api.Callback<Map>() {
					@Override
					public void onSuccess(Map result) {
						// After a successful order the bought items leave the cart, and the phone
						// and address are saved to history before the branch on the payment method
						// the server returns.
						Cart.instance().removeBoughtItems();
						phoneEditText.updateHistory();
						addressEditText.updateHistory();
						
						List<String> ids = ParseUtil.parseStringList(result, "ids");
						String payment = ParseUtil.parseString(result, "payment");
						String tradeNo = ParseUtil.parseString(result, "out_trade_no");
						// Cash needs no second step. alipay and wechat request payment data
						// through pay, and any other value only closes the dialog.
						if ("cash".equals(payment)) {
							dialog.dismiss();
							if (mListener != null) {
								mListener.onOrderFinish();
							}
						} else if ("alipay".equals(payment)) {
							pay(dialog, payment, ids, tradeNo);
						} else if ("wechat".equals(payment)) {
							pay(dialog, payment, ids, tradeNo);
						} else {
							dialog.dismiss();
						}
					}
					
					@Override
					public void onFail(String message) {
						dialog.dismiss();
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
				}
		);
	}
	
	/**
	 * Sends a second request for the order ids. On success it closes the dialog and passes the
	 * alipay order string, or the wechat fields plus the trade number from buy, to the host
	 * activity.
	 */
	private void pay(final ProgressDialog dialog, final String payment, List<String> orderIdList, final String tradeNo) {
		Api.pay(getActivity(), orderIdList, payment, new Api.Callback<Map>() {
			@Override
			public void onSuccess(Map result) {
				dialog.dismiss();
				if ("alipay".equals(payment)) {
					String orderInfo = (String)result.get("alipay");
					if (mListener != null) {
						mListener.onAlipay(orderInfo);
					}
				} else if ("wechat".equals(payment)) {
					// Expects a nested map under "wechat" whose listed keys hold strings.
					Map wechat = (Map)result.get("wechat");
					String partnerid = (String)wechat.get("partnerid");
					String prepayid = (String)wechat.get("prepayid");
					String packageV = (String)wechat.get("package");
					String noncestr = (String)wechat.get("noncestr");
					String timestamp = (String)wechat.get("timestamp");
					String sign = (String)wechat.get("sign");
					if (mListener != null) {
						mListener.onWechat(partnerid, prepayid, packageV, noncestr, timestamp, sign, tradeNo);
					}
				}
			}
			
			@Override
			public void onFail(String message) {
				dialog.dismiss();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
