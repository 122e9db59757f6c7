/*
 * Shows an about screen with the app version and a button that asks the update library for a newer
 * build. initView sets the title and the version label once the base view is built. A click on the
 * check button opens a progress HUD, configures the update agent, registers a listener and forces
 * a check. The listener then closes the HUD and reacts to the result code.
 */
package org.renrora.xiaohehe.fragment.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.DeviceUtil;
import org.renrora.xiaohehe.widget.ProgressHUD;

/**
 * 关于我们
 */
public class AboutFragment extends BaseFragment {

    @InjectView(R.id.version)TextView mVersion;
    /**
     * Get the res layout id
     * @return Res layout id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @OnClick(R.id.check_version) public void onCheckVersionClicked() {
        // The HUD is held in a final local so that the listener, which runs later, can dismiss it
        // whatever the result code.
        final ProgressHUD dialog = ProgressHUD.show(getActivity(), "正在获取版本");

        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateUIStyle(0);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int i, UpdateResponse updateResponse) {
                // The dismiss runs before the switch, so codes other than 0 and 1 still close the
                // HUD and then fall through to the default branch.
                dialog.dismiss();
                switch (i) {
                    case 0: // has update
                        // The fragment may be detached by the time the check returns, so
                        // getActivity is checked again before it is used as a context.
                        if (getActivity() != null) {
                            UmengUpdateAgent.showUpdateDialog(getActivity(), updateResponse);
                        }
                        break;
                    case 1: // has no update
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(getActivity());
    }

    /**
     * Init view by user custom origin view and bundle
     * @param origin Custom view instance
     * @param savedInstanceState Bundle instance
     */
    @Override
    protected void initView(View origin, Bundle savedInstanceState) {
        super.initView(origin, savedInstanceState);
        mNavTitle.setText("关于");
        String version = DeviceUtil.getVersion(getActivity());
        // A null or empty version hides the label with INVISIBLE, which keeps its layout space.
        // For example, version "1.2" is shown as "v1.2".
        if (!TextUtils.isEmpty(version)) {
            mVersion.setVisibility(View.VISIBLE);
            mVersion.setText("v" + version);
        } else {
            mVersion.setVisibility(View.INVISIBLE);
        }
    }
}
