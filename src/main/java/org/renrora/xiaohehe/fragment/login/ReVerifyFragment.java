/*
 * Asks the user to verify a mobile number with a code. newInstance stores the number in the
 * arguments, onCreate reads it back, and initView prefills the mobile field and sets the title and
 * label. verify checks the number through CheckUtil, then checks that the code is non-empty and
 * all digits, returning with a toast at the first code failure. startCountDown disables the
 * request button for a sixty-second CountDownTimer. onDetach and enableRequestCode cancel that
 * timer and set the field back to null.
 */
package org.renrora.xiaohehe.fragment.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.CheckUtil;
import org.renrora.xiaohehe.widget.HistoryEditText;

public class ReVerifyFragment extends BaseFragment {

    /**
     * Seconds; multiplied by 1000 because CountDownTimer takes milliseconds.
     */
    private static final int COUNT_DOWN = 60;

    private String mMobile;

    @InjectView(R.id.nav_title)
    TextView mNavTitle;
    @InjectView(R.id.verify_mobile)
    HistoryEditText mVerifyMobile;
    @InjectView(R.id.verify_code)
    EditText mVerifyCode;
    @InjectView(R.id.button_verify)
    Button mRequestCode;
    @InjectView(R.id.content_next)
    TextView mContentNext;

    private OnLoginListener mListener;
    private ProgressDialog mProgressDialog;
    /**
     * Set by startCountDown; enableRequestCode and onDetach cancel it and set it back to null.
     */
    private CountDownTimer mCountDownTimer;

    @OnClick(R.id.button_verify)
    public void request() {
    }

    @OnClick(R.id.button_next)
    public void verify() {
        // If CheckUtil rejects the number, verify returns here with no toast of its own.
        if (!CheckUtil.isValidMobile(getActivity(), mVerifyMobile.getText())) {
            return;
        }
        // This check must come first, because TextUtils.isDigitsOnly returns true for an empty
        // string.
        if (TextUtils.isEmpty(mVerifyCode.getText())) {
            Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trim lets " 1234 " pass, while "12a4" fails.
        if (!TextUtils.isDigitsOnly(mVerifyCode.getText().toString().trim())) {
            Toast.makeText(getActivity(), "验证码格式有误", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    public static ReVerifyFragment newInstance(String mobile) {
        ReVerifyFragment fragment = new ReVerifyFragment();
        Bundle args = new Bundle();
        args.putString("mobile_number", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    public ReVerifyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMobile = getArguments().getString("mobile_number");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // With no number passed in, the field keeps whatever text it already has.
        if (!TextUtils.isEmpty(mMobile)) {
            mVerifyMobile.setText(mMobile);
        }

        mContentNext.setText("验证手机号");
        mNavTitle.setText("验证手机号");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnLoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLoginListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Cancelling stops ticks from firing after the fragment is detached.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * 开始计时
     */
    private void startCountDown() {
        // mRequestCode is null before inject or after reset; with no button to update, no timer is
        // started.
        if (mRequestCode == null) {
            return;
        }
        mRequestCode.setEnabled(false);
        // 60 × 1000 = 60,000 ms in all, with a tick every 1,000 ms.
        mCountDownTimer = new CountDownTimer(COUNT_DOWN * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can arrive after reset has cleared the button, so each callback checks for
                // null.
                if (mRequestCode != null) {
                    // Integer division truncates, so 59,400 ms left shows as 59 seconds.
                    mRequestCode.setText("剩余" + millisUntilFinished / 1000 + "秒");
                }
            }

            @Override
            public void onFinish() {
                if (mRequestCode != null) {
                    mRequestCode.setEnabled(true);
                    mRequestCode.setText("重新获取");
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 停止计时
     */
    private void enableRequestCode() {
        // Ends any running countdown at once and leaves the button in the same state onFinish
        // does.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mRequestCode != null) {
            mRequestCode.setEnabled(true);
            mRequestCode.setText("重新获取");
        }
    }
}
