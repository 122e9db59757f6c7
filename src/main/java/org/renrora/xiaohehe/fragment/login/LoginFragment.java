/*
 * Login screen that checks the mobile number and password, records the number in the field's
 * history, disables the button and hands the credentials to a LoginPresenter. The presenter
 * answers through onLoginSuccess or onLoginFail, which re-enable the button and, on success, tell
 * the host activity through OnLoginListener. The host must implement that interface, or attaching
 * fails. A global layout listener detects the soft keyboard and slides the header out or back in,
 * and onDestroyView removes that listener.
 */
package org.renrora.xiaohehe.fragment.login;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.CheckUtil;
import org.renrora.xiaohehe.widget.HistoryEditText;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.presenter.ILoginPresenter;
import sh.diqi.core.presenter.impl.LoginPresenter;
import sh.diqi.core.ui.view.ILoginView;

public class LoginFragment extends BaseFragment implements ILoginView {
    @InjectView(R.id.login_main)
    LinearLayout mLoginMain;
    @InjectView(R.id.login_mobile)
    HistoryEditText mLoginMobile;
    @InjectView(R.id.login_password)
    EditText mLoginPassword;
    @InjectView(R.id.login_button)
    RippleView mLoginButton;
    @InjectView(R.id.login_header_container)
    RelativeLayout mLoginHeaderContainer;

    @InjectView(R.id.login_container)
    LinearLayout mLoginContainer;
    @InjectView(R.id.school_name)
    TextView mSchoolName;
	
    /**
     * Created in initView; login() needs it to be set first.
     */
    private ILoginPresenter mLoginPresenter;
    /**
     * Prefilled mobile number taken from the fragment arguments in onCreate.
     */
    private String mMobile;
    private OnLoginListener mListener;
    /**
     * Kept so onDestroyView can remove it from the container's observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    @Override
	protected int getLayoutId() {
		return R.layout.fragment_login;
	}

    @OnCheckedChanged(R.id.check_visible)
    public void onChecked(boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if(isChecked) {
            mLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mLoginPassword.postInvalidate();
        // Changing the transformation can move the cursor, so it is put back at the end; an
        // EditText's text is Editable and therefore Spannable.
        final CharSequence text = mLoginPassword.getText();
        if(text != null) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    @OnClick(R.id.login_button)
    public void login() {
        // Stops on an invalid number, or with a toast on an empty password, before any request is
        // sent.
        if(!CheckUtil.isValidMobile(getActivity(), mLoginMobile.getText())) {
            return;
        } else if(TextUtils.isEmpty(mLoginPassword.getText())) {
            java.lang.String message = "密码不能为空";
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        mLoginMobile.updateHistory();
        // Stays disabled until onLoginSuccess or onLoginFail re-enables it, so repeated taps can't
        // send a second request.
        mLoginButton.setEnabled(false);
        mLoginPresenter.login(mLoginMobile.getText().toString(), mLoginPassword.getText().toString());
    }

    @OnClick(R.id.register_button)
    public void register() {
        String mobile = null;
        // An empty field is passed on as null rather than an empty string; the flag is false for
        // registration and true for password reset.
        if(!TextUtils.isEmpty(mLoginMobile.getText())) {
            mobile = mLoginMobile.getText().toString();
        }
        mListener.onVerifyClicked(mobile, false);
    }

    @OnClick(R.id.forget_button)
    public void resetPassword() {
        String mobile = null;
        if(!TextUtils.isEmpty(mLoginMobile.getText())) {
            mobile = mLoginMobile.getText().toString();
        }
        mListener.onVerifyClicked(mobile, true);
    }

    public static LoginFragment newInstance(String mobile) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        // Read back under the same key in onCreate.
        args.putString("mobile_number", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows with a message naming the activity, so a host without OnLoginListener fails
            // at attach time.
            mListener = (OnLoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLoginListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Removing from an observer that is no longer alive throws IllegalStateException, hence
        // the isAlive check.
        if(mKeyboardListener != null && mLoginContainer != null) {
            ViewTreeObserver observer = mLoginContainer.getViewTreeObserver();
            if(observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(mKeyboardListener);
            }
            mKeyboardListener = null;
        }
        super.onDestroyView();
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
            mMobile = getArguments().getString("mobile_number");
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mLoginPresenter = new LoginPresenter(this);
        if(!TextUtils.isEmpty(mMobile)) {
            mLoginMobile.setText(mMobile);
        }
        mNavTitle.setText("登录");

        if(CampusManager.instance().getCampusName() != null) {
            mSchoolName.setText(CampusManager.instance().getCampusName());
        }

        // Treats the gap between the root view's bottom and the visible frame's bottom as the
        // keyboard height.
        mLoginContainer.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect rect;
            private final int defaultKeyboardHeightDP = 100;
            private boolean alreadyOpen;
            private View rootView;
            {
                rect = new Rect();
                rootView = mLoginContainer.getRootView();
            }

            @Override
            public void onGlobalLayout() {
                if(mLoginContainer != null) {
                    mLoginContainer.getWindowVisibleDisplayFrame(rect);
                    int hight = rootView.getBottom();
                    // A gap over 100 counts as shown: a root bottom of 1920 with a visible bottom
                    // of 1200 gives 720, so shown; a gap of 0 means hidden.
                    boolean isShown = hight - rect.bottom > defaultKeyboardHeightDP;
                    // Layout passes fire often; acting only on a change of state gives one slide
                    // per open or close.
                    if(isShown == alreadyOpen) {
                        return;
                    }
                    alreadyOpen = isShown;
                    if(isShown) {
                        handleHeaderScroll(0, - mLoginHeaderContainer.getHeight());
                    } else {
                        handleHeaderScroll(- mLoginHeaderContainer.getHeight(), 0);
                    }
                }
            }
        });
    }

    @Override
    protected int getTitleColor() {
        return 2;
    }

    private void handleHeaderScroll(final float from, final float to) {
        // from == 0 is the hiding direction: the container rises by the header height while the
        // header fades from 1 to 0; the other call reverses both over the same 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLoginContainer, "translationY", from, to);
        ObjectAnimator alpha;
        if(from == 0f) {
            alpha = ObjectAnimator.ofFloat(mLoginHeaderContainer, "alpha", 1f, 0f);
        } else {
            alpha = ObjectAnimator.ofFloat(mLoginHeaderContainer, "alpha", 0f, 1f);
        }
        AnimatorSet set = new AnimatorSet();
        set.play(animator).with(alpha);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The background is swapped only after the slide and only while the fragment is
                // attached and visible: orange while the header is hidden, the login drawable once
                // it is back.
                if(getActivity() != null && isVisible()) {
                    if (from == 0f) {
                        mLoginMain.setBackgroundColor(getResources().getColor(
                                R.color.nav_bar_bg_light_orange));
                    } else {
                        mLoginMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_top));
                    }
                    animation.removeAllListeners();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.setDuration(300).start();
	}

    @Override
    public void onLoginSuccess() {
        // The button and listener are touched only while the fragment is attached and visible; the
        // button is re-enabled for another attempt.
        if(getActivity() != null && isVisible()) {
            if(mLoginButton != null) {
                mLoginButton.setEnabled(true);
            }
            Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
            mListener.onLoginSuccessful();
        }
    }

    @Override
    public void onLoginFail(String error) {
        if(getActivity() != null && isVisible()) {
            if(mLoginButton != null) {
                mLoginButton.setEnabled(true);
            }
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

}
