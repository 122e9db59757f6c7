// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the conversation screen.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A support Fragment that says the chat service is unavailable in this build. */
public class ConversationFragment extends Fragment {

    private Uri mUri;
    private TextView mText;

    public ConversationFragment() {
    }

    /** The conversation to show (rong://package/conversation/type?targetId=...). */
    public void setUri(Uri uri) {
        mUri = uri;
        updateText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mText = new TextView(inflater.getContext());
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.GRAY);
        mText.setPadding(32, 32, 32, 32);
        updateText();
        return mText;
    }

    @Override
    public void onDestroyView() {
        mText = null;
        super.onDestroyView();
    }

    private void updateText() {
        if (mText == null) {
            return;
        }
        String target = mUri == null ? null : mUri.getQueryParameter("targetId");
        mText.setText("聊天服务不可用（此版本没有聊天服务器）"
                + (target == null ? "" : "\n" + target));
    }
}
