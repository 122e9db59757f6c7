/*
 * Drives a screen where a user enters a mobile number, requests an SMS or voice code, then
 * registers or resets a password, chosen by a registered flag in the fragment arguments. Clicks
 * validate input and hand each request to a VerifyFragmentPresenter created in initView, which
 * answers through the IVerifyFragmentView callbacks at the end of the class. A successful code
 * request starts a countdown that disables both code buttons. A successful register or reset is
 * passed to the hosting activity's OnLoginListener, obtained in onAttach.
 */
package org.renrora.xiaohehe.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.WebActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.CheckUtil;
import org.renrora.xiaohehe.widget.HistoryEditText;

import sh.diqi.core.presenter.impl.VerifyFragmentPresenter;
import sh.diqi.core.ui.view.IVerifyFragmentView;

public class VerifyFragment extends BaseFragment implements IVerifyFragmentView {
    private static final String ARG_REGISTERED = "mobile_registered";
    @InjectView(R.id.verify_mobile)
    HistoryEditText mVerifyMobile;
    @InjectView(R.id.verify_code)
    EditText mVerifyCode;
    @InjectView(R.id.button_verify)
    Button mRequestCode;
    @InjectView(R.id.account_password)
    EditText mPassword;
    private String mMobile;
    /**
     * Chooses reset or register everywhere: the purpose string of code requests, the title, and
     * which presenter call nextStep makes.
     */
    private boolean hasRegistered;
    @InjectView(R.id.voice_button)
    TextView mVoice;
    @InjectView(R.id.tv_extra)
    TextView mExtra;

    // countdown length in seconds
    private static final int COUNT_DOWN = 60;
    /**
     * Created anew on each successful code request and cancelled in onDetach.
     */
    private CountDownTimer mCountDownTimer;
    private OnLoginListener mListener;
    /**
     * Set only in initView, so the click handlers depend on initView having run.
     */
    private VerifyFragmentPresenter mVerifyPresenter;
    @InjectView(R.id.agreement_container)
    View mAgreementContainer;

    @OnClick(R.id.button_verify)
    public void verifyMobile() {
        if (CheckUtil.isValidMobile(getActivity(), mVerifyMobile.getText())) {
            // The purpose is "reset" for a registered number and "register" otherwise; the last
            // argument picks "sms" here and "voice" in onVoice. Nothing is sent if CheckUtil
            // rejects the number.
            mVerifyPresenter.getCode("", mVerifyMobile.getText().toString(), hasRegistered ? "reset" : "register", "sms");
        }
    }

    @OnClick(R.id.button_next)
    public void nextStep() {
        if (!CheckUtil.isValidMobile(getActivity(), mVerifyMobile.getText())) {
            Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mVerifyCode.getText())) {
            Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty codes are already rejected above, so this only catches non-digit characters; the
        // trim applies to this check, while the presenter receives the code as entered.
        if (!TextUtils.isDigitsOnly(mVerifyCode.getText().toString().trim())) {
            Toast.makeText(getActivity(), "验证码格式有误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPassword.getText())) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Argument order differs between the two calls: resetPassword takes the password before
        // the code, register takes the code before the password.
        if (hasRegistered) {
            mVerifyPresenter.resetPassword("", mVerifyMobile.getText().toString(), mPassword.getText().toString(), mVerifyCode.getText().toString());
        } else {
            mVerifyPresenter.register("", mVerifyMobile.getText().toString(), mVerifyCode.getText().toString(), mPassword.getText().toString());
        }
    }

    @OnClick(R.id.voice_button)
    public void onVoice() {
        if (CheckUtil.isValidMobile(getActivity(), mVerifyMobile.getText())) {
            mVerifyPresenter.getCode("", mVerifyMobile.getText().toString(), hasRegistered ? "reset" : "register", "voice");
        }
    }

    @OnCheckedChanged(R.id.check_visible)
    public void onChecked(boolean isChecked) {
        if (isChecked) {
            //显示为普通格式
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //显示为密码格式
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mPassword.postInvalidate();
        //切换后将EditText光标置于末尾
        CharSequence charSequence = mPassword.getText();
        if (charSequence != null) {
            // An EditText's text is an Editable, which is a Spannable, so this cast holds.
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    @OnClick(R.id.agreement)
    public void onAgreementClicked(View view) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("web_title", getString(R.string.agreementB));
        intent.putExtra("web_url", "https://app.example/board/agreement");
        startActivity(intent);
    }

    /**
     * The mobile may be null or empty; initView then leaves the number field as it is.
     */
    public static VerifyFragment newInstance(String mobile, boolean hasRegistered) {
        VerifyFragment fragment = new VerifyFragment();
        Bundle args = new Bundle();
        args.putString("mobile_number", mobile);
        args.putBoolean(ARG_REGISTERED, hasRegistered);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mMobile stays null and hasRegistered false, so the screen opens in
        // register mode.
        if (getArguments() != null) {
            mMobile = getArguments().getString("mobile_number");
            hasRegistered = getArguments().getBoolean(ARG_REGISTERED, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // A new presenter is made each time the view is built, with this fragment as its view.
        mVerifyPresenter = new VerifyFragmentPresenter(this);
        if (!TextUtils.isEmpty(mMobile)) {
            mVerifyMobile.setText(mMobile);
        }
        if (hasRegistered) {
            mNavTitle.setText("重置密码");
        } else {
            mNavTitle.setText("注册");
        }
        // The agreement block is hidden in both modes.
        mAgreementContainer.setVisibility(View.GONE);
        mRequestCode.setText("发送短信验证码");
        // Replaces the paint flags with underline alone, so the voice prompt reads as a link.
        mVoice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mVoice.setText("若短信收不到，点击此处获取语音验证码进行验证");
        mExtra.setText("稍后您将收到语音来电，请记录电话提示的验证码");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement OnLoginListener; otherwise attaching fails with
            // a ClassCastException naming the activity.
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
        // Cancelling stops ticks and onFinish from touching the buttons after the fragment leaves
        // its activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Does nothing once mRequestCode is null. Both code buttons stay disabled until onFinish,
     * which also blocks a second request while the timer runs.
     */
    private void startCountDown() {
        if (mRequestCode != null) {
            mRequestCode.setEnabled(false);
            mVoice.setEnabled(false);
            // COUNT_DOWN * 1000L gives 60000 ms in total, with a tick every 1000 ms.
            mCountDownTimer = new CountDownTimer(COUNT_DOWN * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mRequestCode != null) {
                        // Integer division truncates: 59400 ms left shows 59 seconds.
                        String text = "剩余" + (millisUntilFinished / 1000) + "秒";
                        mRequestCode.setText(text);
                    }
                }

                @Override
                public void onFinish() {
                    if (mRequestCode != null) {
                        mRequestCode.setEnabled(true);
                        mVoice.setEnabled(true);
                        mRequestCode.setText("重新获取");
                    }
                }
            };
            mCountDownTimer.start();
        }
    }

    @Override
    public void onGetCodeSucceed() {
        // Results that arrive while the fragment has no activity or is not visible are dropped: no
        // toast and no countdown.
        if (getActivity() != null && isVisible()) {
            Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
            startCountDown();
        }
    }

    @Override
    public void onGetCodeFailed(String description) {
        if (getActivity() != null && isVisible()) {
            Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRegisterSucceed() {
        if (getActivity() != null && isVisible()) {
            Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
            // isVisible is false once the fragment is detached, so this call never runs after
            // onDetach has set mListener to null.
            mListener.onLoginSuccessful();
        }
    }

    @Override
    public void onRegisterFailed(String description) {
        if (getActivity() != null && isVisible()) {
            Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResetPasswordSucceed() {
        if (getActivity() != null && isVisible()) {
            Toast.makeText(getActivity(), "重置密码成功", Toast.LENGTH_SHORT).show();
            // As with registration, a successful reset hands control to the hosting activity
            // through the listener.
            mListener.onLoginSuccessful();
        }
    }

    @Override
    public void onResetPasswordFailed(String description) {
        if (getActivity() != null && isVisible()) {
            Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
        }
    }
}
