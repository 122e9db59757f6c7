/*
 * Shows the payment screen for one order. It keeps only the alipay, wechat and bestpay entries
 * from the order's payment options, lists them, and on a tap asks the presenter to start payment.
 * The presenter reports back through onPaySuccess or onPayFail, and a success hands that channel's
 * parameters to the host activity through PaymentListener. A success banner slides in when the
 * activity is created. Back navigation does nothing until the delayed hide of that banner runs;
 * after that, back asks for confirmation before popping.
 */
package org.renrora.xiaohehe.fragment.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BackEventFragment;
import org.renrora.xiaohehe.util.FormatUtil;
import sh.diqi.core.util.ParseUtil;
import org.renrora.xiaohehe.viewholder.PaymentViewHolder;

import sh.diqi.core.model.entity.order.OrderPaymentInfo;
import sh.diqi.core.model.entity.share.ShareActivity;
import sh.diqi.core.presenter.impl.PaymentPresenter;
import sh.diqi.core.ui.view.IPaymentView;

import uk.co.ribot.easyadapter.EasyAdapter;

public class PaymentFragment extends BackEventFragment implements IPaymentView {

    public static final String ALI_PAY = "alipay";
    public static final String WE_CHAT = "wechat";
    public static final String BEST_PAY = "bestpay";

    /**
     * Bundle key under which newInstance stores the order and onCreate reads it back.
     */
    private static final String ARG_ORDER_PAYMENT_INFO = "arg_order_payment_info";

    private PaymentListener mListener;
    private OrderPaymentInfo mOrderPaymentInfo;

    /**
     * Stays false until the delayed banner hide runs; both back paths check it.
     */
    private boolean canPressBack;
    private PaymentPresenter mPaymentPresenter;

    /**
     * Filtered payment entries, also the adapter's backing data, so the list shows only these.
     */
    private List<Map> mPaymentList = new ArrayList<>();

    @InjectView(R.id.success_hint)
    TextView mSuccess;

    @InjectView(R.id.result)
    TextView mResult;

    @InjectView(R.id.list)
    ListView mListView;

    EasyAdapter<Map> mAdapter;

    public PaymentFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment;
    }

    /**
     * The order travels as a Serializable argument, so the fragment can rebuild it from its
     * arguments when it is recreated.
     */
    public static PaymentFragment newInstance(OrderPaymentInfo orderPaymentInfo) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_PAYMENT_INFO, orderPaymentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and requestPay read mOrderPaymentInfo without a null check, so the fragment
        // must be created through newInstance.
        if (getArguments() != null) {
            mOrderPaymentInfo = (OrderPaymentInfo) getArguments().getSerializable(ARG_ORDER_PAYMENT_INFO);
            // Clearing first keeps a repeated onCreate from adding each entry twice.
            mPaymentList.clear();
            for (Map payment : mOrderPaymentInfo.getPayments()) {
                String key = ParseUtil.parseString(payment, "key");
                // Any other key is dropped; for example, options keyed alipay, wechat and one
                // unknown key leave two rows.
                if (ALI_PAY.equals(key) || WE_CHAT.equals(key) || BEST_PAY.equals(key)) {
                    mPaymentList.add(payment);
                }
            }
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // The presenter is created before any row can be clicked, so requestPay always has one; it
        // reports results back to this fragment as the IPaymentView.
        mPaymentPresenter = new PaymentPresenter(this);
        mNavTitle.setText("在线支付");
        mResult.setText("￥" + FormatUtil.parseMoney(mOrderPaymentInfo.getTotal()));
        mAdapter = new EasyAdapter<>(getActivity(), PaymentViewHolder.class, mPaymentList);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The adapter is backed by mPaymentList, so the key here is always one of the
                // three kept channels.
                Map payment = (Map) parent.getAdapter().getItem(position);
                String key = ParseUtil.parseString(payment, "key");
                requestPay(key);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any failure of the cast is rethrown as a ClassCastException that names the activity.
            mListener = (PaymentListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PaymentListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnimationSet animationSet = new AnimationSet(true);
        // Arguments are fromX, toX, fromY, toY in pixels: the banner starts one nav-bar height
        // above its place and drops into it while fading in over 700 ms; fill-after keeps it
        // there.
        TranslateAnimation translateAnimation = new TranslateAnimation(1.0f, 0,
                -getResources().getDimensionPixelSize(R.dimen.nav_bar_height), 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(700);
        animationSet.setFillAfter(true);
        mSuccess.startAnimation(animationSet);

        // After 5 seconds the banner slides back up and fades out over 500 ms, and back navigation
        // is unlocked only then. A fragment detached or without its view by then (a rotation)
        // does nothing: the screen shown next posts its own hide.
        mSuccess.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without an activity, getResources would fail, and without the view there is
                // nothing to animate.
                if (getActivity() == null || mSuccess == null) return;
                AnimationSet animationSet = new AnimationSet(true);
                // The reverse move: from its place up by one nav-bar height while fading out, and
                // fill-after keeps it hidden.
                TranslateAnimation translateAnimation = new TranslateAnimation(1.0f, 0, 1.0f,
                        -getResources().getDimensionPixelSize(R.dimen.nav_bar_height));
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(500);
                animationSet.setFillAfter(true);
                mSuccess.startAnimation(animationSet);

                canPressBack = true;
            }
        }, 5000);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public PaymentPresenter getPaymentPresenter() {
        return mPaymentPresenter;
    }

    /**
     * A shop id prefixed "fdj:" pays through orderPay with the shop and order number; any other
     * shop pays through pay with the order id. Both calls pass the channel key.
     */
    private void requestPay(String paymentType) {
        String shop = mOrderPaymentInfo.getShop();
        if (shop.startsWith("fdj:")) {
            mPaymentPresenter.orderPay(shop, mOrderPaymentInfo.getNbr(), paymentType);
        } else {
            mPaymentPresenter.pay(paymentType, mOrderPaymentInfo.getId());
        }
    }

    @Override
    public void onPaySuccess(Map paymentParams, ShareActivity share, String paymentType) {
        // Results that arrive after the fragment is detached or hidden are dropped.
        if (getActivity() == null || !isVisible()) return;
        // Each channel reads its own field from paymentParams, keyed by the channel name: a string
        // for alipay and bestpay, a map for wechat. Any other type gets no callback.
        if (ALI_PAY.equals(paymentType)) {
            if (mListener != null)
                mListener.onAlipay(ParseUtil.parseString(paymentParams, ALI_PAY), share, paymentType);
        } else if (WE_CHAT.equals(paymentType)) {
            if (mListener != null)
                mListener.onWechat(ParseUtil.parseMap(paymentParams, WE_CHAT), share, paymentType);
        } else if (BEST_PAY.equals(paymentType)) {
            if (mListener != null)
                mListener.onBestPay(ParseUtil.parseString(paymentParams, BEST_PAY), share, paymentType);
        }
    }

    @Override
    public void onPayFail(String msg) {
        if (getActivity() == null || !isVisible()) return;
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNavBackButtonClicked() {
        // Before the banner hides, the nav back button does nothing.
        if (canPressBack) showDialog();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true whether or not the dialog is shown.
        if (canPressBack) showDialog();
        return true;
    }

    /**
     * Only the positive button pops the fragment; the negative one leaves the user on this screen.
     */
    private void showDialog() {
        new MaterialDialog.Builder(getActivity()).content("订单尚未支付，是否确认退出？").negativeText("否").positiveText("是")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        popFragment();
                    }
                }).show();
    }

    /**
     * Implemented by the host activity. Each method gets the channel-specific payment parameter,
     * the share data and the channel key.
     */
    public interface PaymentListener {
        void onAlipay(String paymentParam, ShareActivity share, String paymentType);

        void onWechat(Map paymentParam, ShareActivity share, String paymentType);

        void onBestPay(String paymentParam, ShareActivity share, String paymentType);
    }
}
