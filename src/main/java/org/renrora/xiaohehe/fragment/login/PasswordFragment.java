/*
 * Shows a screen for setting a login password for a mobile number. newInstance packs the number
 * and a verify code into the arguments, and onCreate reads them back into fields. initView shows
 * the number, then chooses between registration labels and change-password labels depending on
 * whether a code was given. onAttach requires the host activity to implement OnLoginListener and
 * holds it until onDetach. confirm rejects an empty password with a toast.
 */
package org.renrora.xiaohehe.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * 设置登录密码
 */
public class PasswordFragment extends BaseFragment {

    /**
     * Arguments key for the code; the mobile key is a literal written in newInstance and read in
     * onCreate, so both places must change together.
     */
    private static final String ARG_CODE = "verify_code";

    private String mMobile;
    private String mCode;
    private OnLoginListener mListener;

    @InjectView(R.id.account_mobile)
    TextView mAccountMobile;
    @InjectView(R.id.account_password)
    EditText mAccountPassword;
    @InjectView(R.id.nav_title)
    TextView mNavTitle;
    @InjectView(R.id.confirm_content)
    TextView mConfirmContent;

    @OnClick(R.id.nav_back_button)
    void onBackButtonClicked() {
        popFragment();
    }

    @OnCheckedChanged(R.id.check_visible)
    public void onChecked(boolean checked) {
        // Checked swaps in HideReturnsTransformationMethod so the text shows as typed; unchecked
        // masks it with PasswordTransformationMethod.
        if (checked) {
            //显示密码
            mAccountPassword.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            mAccountPassword.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        mAccountPassword.postInvalidate();

        //切换后将EditText光标置于末尾
        CharSequence charSequence = mAccountPassword.getText();
        if (charSequence != null) {
            // The cast holds because an EditText's text is an Editable, which is Spannable.
            Spannable spanText = (Spannable) charSequence;
            // Puts the caret after the last character, e.g. at 6 for a 6-character password, so
            // the user keeps typing at the end after the toggle.
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    @OnClick(R.id.button_confirm)
    public void confirm() {
        // A null or zero-length text counts as empty; a password of only spaces passes this check.
        if (TextUtils.isEmpty(mAccountPassword.getText())) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    public static PasswordFragment newInstance(String mobile, String code) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        // This key must match the one onCreate reads.
        args.putString("mobile_number", mobile);
        args.putString(ARG_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    public PasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-argument constructor is used directly; mobile and code
        // then stay null, and initView shows the registration labels.
        if (getArguments() != null) {
            mMobile = getArguments().getString("mobile_number");
            mCode = getArguments().getString(ARG_CODE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_password;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        if (!TextUtils.isEmpty(mMobile)) {
            mAccountMobile.setText("当前账号：" + mMobile);
        }

        // A null or empty code selects registration; any non-empty code, e.g. "1234", sets both
        // the title and the button to change-password.
        if (TextUtils.isEmpty(mCode)) {
            mConfirmContent.setText("注册");
            mNavTitle.setText("注册");
        } else {
            //设置内容为修改密码
            mConfirmContent.setText("修改密码");
            mNavTitle.setText("修改密码");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnLoginListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the activity, so attaching to a host without
            // OnLoginListener fails at once.
            throw new ClassCastException(activity.toString()
                    + " must implement OnLoginListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }


}
