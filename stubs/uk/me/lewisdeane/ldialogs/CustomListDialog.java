// Stand-in for the L-Dialogs library's CustomListDialog (uk.me.lewisdeane.ldialogs), which no
// package registry serves: a small working replacement written from the app's calls alone. A
// dialog (built in code) with a title and a list of items; a tap reports the item and dismisses.
package uk.me.lewisdeane.ldialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** A titled list dialog; build it with {@link Builder}. */
public class CustomListDialog extends Dialog {

    /** Told the tapped item's index, all items, and the tapped item. */
    public interface ListClickListener {
        void onListItemSelected(int position, String[] items, String item);
    }

    /** Collects the title, the items and their colours. */
    public static class Builder {
        private final Context mContext;
        private final String mTitle;
        private final String[] mItems;
        private Integer mTitleColor;
        private Integer mItemColor;

        public Builder(Context context, String title, String[] items) {
            mContext = context;
            mTitle = title;
            mItems = items == null ? new String[0] : items;
        }

        /** Title text colour, as a colour resource id. */
        public Builder titleColorRes(int colorRes) {
            mTitleColor = color(colorRes);
            return this;
        }

        /** Item text colour, as a colour resource id. */
        public Builder itemColorRes(int colorRes) {
            mItemColor = color(colorRes);
            return this;
        }

        public CustomListDialog build() {
            return new CustomListDialog(this);
        }

        @SuppressWarnings("deprecation")
        private Integer color(int colorRes) {
            try {
                return mContext.getResources().getColor(colorRes);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
    }

    private final String[] mItems;
    private ListClickListener mListener;

    private CustomListDialog(final Builder builder) {
        super(builder.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mItems = builder.mItems;
        Context context = builder.mContext;
        final int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics()));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText(builder.mTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(builder.mTitleColor != null ? builder.mTitleColor : Color.BLACK);
        title.setPadding(pad, pad, pad, pad / 2);
        root.addView(title);

        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                if (row instanceof TextView && builder.mItemColor != null) {
                    ((TextView) row).setTextColor(builder.mItemColor);
                }
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListClickListener listener = mListener;
                dismiss();
                if (listener != null) {
                    listener.onListItemSelected(position, mItems, mItems[position]);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    public void setListClickListener(ListClickListener listener) {
        mListener = listener;
    }
}
