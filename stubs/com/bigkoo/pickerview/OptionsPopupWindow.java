// Stand-in for the Android-PickerView library's OptionsPopupWindow (com.bigkoo.pickerview), which
// no package registry serves: a small working replacement written from the app's calls alone. A
// PopupWindow listing the given options (built in code); tapping one reports its index and
// closes the window.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A one-column option picker. The preselected option is highlighted; a tap on an option calls
 * onOptionsSelect(index, 0, 0) and dismisses; "取消" dismisses without a call. Show it with the
 * inherited showAtLocation.
 */
public class OptionsPopupWindow extends PopupWindow {

    /** Told the index of the tapped option; the second and third are always 0 (one column). */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private static final int VISIBLE_ROWS = 6;

    private final Context mContext;
    private final ListView mListView;
    private final OptionAdapter mAdapter = new OptionAdapter();
    private final ArrayList<String> mOptions = new ArrayList<String>();
    private int mSelected = -1;
    private OnOptionsSelectListener mListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        mContext = context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(Color.GRAY);
        cancel.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        cancel.setPadding(dp(16), 0, dp(16), 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        // A tap reports the choice at once and closes the window; the library's picker instead
        // reports the option under its wheel when its confirm button is pressed.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelected = position;
                mAdapter.notifyDataSetChanged();
                OnOptionsSelectListener listener = mListener;
                dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(position, 0, 0);
                }
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** The options to offer, in order. */
    public void setPicker(ArrayList<String> options) {
        mOptions.clear();
        if (options != null) {
            mOptions.addAll(options);
        }
        ViewGroup.LayoutParams lp = mListView.getLayoutParams();
        lp.height = dp(48) * Math.max(1, Math.min(VISIBLE_ROWS, mOptions.size()));
        mListView.setLayoutParams(lp);
        mAdapter.notifyDataSetChanged();
    }

    /** Preselects option1 (highlighted and scrolled to); option2 is ignored (one column). */
    public void setSelectOptions(int option1, int option2) {
        mSelected = option1;
        mAdapter.notifyDataSetChanged();
        if (option1 >= 0 && option1 < mOptions.size()) {
            mListView.setSelection(option1);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics()));
    }

    private final class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return mOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : null;
            if (row == null) {
                row = new TextView(mContext);
                row.setGravity(Gravity.CENTER);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                row.setMinHeight(dp(48));
                row.setLayoutParams(new ListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            }
            row.setText(mOptions.get(position));
            boolean selected = position == mSelected;
            row.setTextColor(selected ? Color.BLACK : Color.GRAY);
            row.setBackgroundColor(selected ? 0xFFEEEEEE : Color.TRANSPARENT);
            return row;
        }
    }
}
