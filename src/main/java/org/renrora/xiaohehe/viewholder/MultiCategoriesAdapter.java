/*
 * Shows a flat list of categories in a RecyclerView, where an entry of type 1 becomes a
 * second-level row with a colored marker and every other type a third-level row. getItemViewType
 * returns the category type, onCreateViewHolder picks the layout from it, and onBindViewHolder
 * fills the name and attaches a click handler. A tap reaches the listener only after UserManager's
 * login check passes for the activity.
 */
package org.renrora.xiaohehe.viewholder;

import android.app.Activity;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.renrora.xiaohehe.R;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.market.Category;

public class MultiCategoriesAdapter extends RecyclerView.Adapter {

    private List<Category> categories;
    private Activity activity;
    private LayoutInflater inflater;
    private OnCategoriesClickListener listener;

    public MultiCategoriesAdapter(Activity activity, List<Category> categories, OnCategoriesClickListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The category's type doubles as the view type; only the value 1 is treated specially.
        return categories.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Views are inflated without a parent.
            return new SecondCatViewHolder(inflater.inflate(R.layout.item_list_category_second, null, false));
        } else {
            return new ThirdCatViewHolder(inflater.inflate(R.layout.item_list_category_third, null, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SecondCatViewHolder) {
            ((SecondCatViewHolder) holder).categoryName.setText(categories.get(position).getName());
            TypedArray colors = activity.getResources().obtainTypedArray(R.array.category_color);

            // count ends as the zero-based rank of this row among type-1 entries up to and
            // including it, e.g. types [1, 2, 1] at position 2 give count 1. The modulo 12 wraps
            // that rank, so the thirteenth type-1 row reuses the first color.
            int count = -1;
            for (int i = 0; i <= Math.min(position, categories.size()); i++) {
                if (categories.get(i).getType() == 1) count++;
            }
            ((SecondCatViewHolder) holder).catView.setBackgroundDrawable(colors.getDrawable((count < 0 ? 0 : count) % 12));

            attachClickListener(((SecondCatViewHolder) holder).container, position);
        } else if (holder instanceof ThirdCatViewHolder) {
            ((ThirdCatViewHolder) holder).categoryName.setText(categories.get(position).getName());
            attachClickListener(((ThirdCatViewHolder) holder).categoryName, position);
        }

    }

    /**
     * The position is captured at bind time, so the tap reports the category found at that index
     * when the tap happens.
     */
    private void attachClickListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a login or with a null listener the tap is ignored.
                if (UserManager.instance().checkLogin(activity)) {
                    if (MultiCategoriesAdapter.this.listener != null) {
                        MultiCategoriesAdapter.this.listener.onCategoriesClick(categories.get(position));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories != null ? categories.size() : 0;
    }

    /**
     * Holds the name, the colored marker view and the clickable container of a type-1 row.
     */
    static class SecondCatViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        View catView;
        View container;

        SecondCatViewHolder(View rootView) {
            super(rootView);
            categoryName = (TextView) rootView.findViewById(R.id.second_cat_name);
            catView = rootView.findViewById(R.id.second_cat_view);
            container = rootView.findViewById(R.id.second_cat_container);
        }
    }

    static class ThirdCatViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;

        ThirdCatViewHolder(View rootView) {
            super(rootView);
            categoryName = (TextView) rootView.findViewById(R.id.third_cat_name);
        }
    }

    public interface OnCategoriesClickListener {
        public void onCategoriesClick(Category category);
    }

}
