/*
 * Builds the service and feedback page from the current campus's contact data in CampusManager.
 * initView fills in the contact texts and hides each row, together with its spacer, whose value is
 * empty. onClicked copies a contact value to the clipboard, opens the dialer, or opens a help page
 * in WebActivity.
 */
package org.renrora.xiaohehe.fragment.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.WebActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.ClipBoardUtil;

import sh.diqi.core.manager.CampusManager;

public class ServiceFeedbackFragment extends BaseFragment {
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_servicefeedback;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		mNavTitle.setText("服务与反馈");
		((TextView) view.findViewById(R.id.tv_contact)).setText(CampusManager
				.instance().getCampusQQ());

		// An empty group value hides both the row and its spacer, so no gap is left. The group
		// text is only set when there is a value.
		if (TextUtils.isEmpty(CampusManager.instance().getCampusQQGroup())) {
			view.findViewById(R.id.groupcontact_container).setVisibility(
					View.GONE);
			view.findViewById(R.id.space_group).setVisibility(View.GONE);
		} else {
			((TextView) view.findViewById(R.id.tv_group_contact))
					.setText(CampusManager.instance().getCampusQQGroup());
		}
		if (TextUtils.isEmpty(CampusManager.instance().getCampusPhone())) {
			view.findViewById(R.id.phone_container).setVisibility(View.GONE);
			view.findViewById(R.id.space_phone).setVisibility(View.GONE);
		}
		// The tv_contact text was already set above in either case; this check only hides the row
		// when that value is empty.
		if (TextUtils.isEmpty(CampusManager.instance().getCampusQQ())) {
			view.findViewById(R.id.contact_container).setVisibility(View.GONE);
			view.findViewById(R.id.space_contact).setVisibility(View.GONE);
		}

	}

	@OnClick({ R.id.contact_container, R.id.groupcontact_container,
			R.id.phone_container, R.id.common_container })
	void onClicked(View view) {
		switch (view.getId()) {
		case R.id.contact_container:
			ClipBoardUtil.setClipText(getActivity(), CampusManager.instance()
					.getCampusQQ());
			break;
		case R.id.groupcontact_container:
			ClipBoardUtil.setClipText(getActivity(), CampusManager.instance()
					.getCampusQQGroup());
			break;
		case R.id.phone_container:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			// The phone row is GONE when the number is empty, so it cannot be tapped with an empty
			// number.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ CampusManager.instance().getCampusPhone()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.common_container:
			// The page address and title are passed to WebActivity as the web_url and web_title
			// extras.
			Intent intent1 = new Intent(getActivity(), WebActivity.class);
			intent1.putExtra("web_url",
					"https://help.example/board/qa");
			intent1.putExtra("web_title", "常见问题");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
