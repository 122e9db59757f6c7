/*
 * Holds two row binders for picking a location: a plain building-name row and a dorm row. When its
 * Dorm is checked, the dorm row shows a divider and a white background and reports its position to
 * an OnDormListCheckedListener.
 */
package org.renrora.xiaohehe.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.renrora.xiaohehe.R;

import sh.diqi.core.model.entity.location.Dorm;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class DormViewHolder {

    @LayoutId(R.layout.item_list_building)
    public static class BuildingListViewHolder extends ItemViewHolder<String> {

        @ViewId(R.id.building_name)
        TextView nameText;

        public BuildingListViewHolder(View view) {
            super(view);
        }

        @Override
        public void onSetValues(String building, PositionInfo positionInfo) {
            nameText.setText(building);
        }
    }

    @LayoutId(R.layout.item_list_dorm)
    public static class DormListViewHolder extends ItemViewHolder<Dorm> {

        @ViewId(R.id.dorm_name)
        TextView nameText;
        @ViewId(R.id.dorm_list_bottom_divider)
        View bottomDividerView;

        public DormListViewHolder(View view) {
            super(view);
        }

        @Override
        public void onSetValues(Dorm dorm, PositionInfo positionInfo) {
            nameText.setText(dorm.getName());
            // The checked row reports its position on every bind, including rebinds after
            // scrolling, so the listener can be called again for the same position.
            if (dorm.isChecked()) {
                bottomDividerView.setVisibility(View.VISIBLE);
                nameText.setBackgroundColor(Color.WHITE);
                OnDormListCheckedListener onDormListCheckedListener = getListener(OnDormListCheckedListener.class);
                onDormListCheckedListener.onDormListChecked(positionInfo.getPosition());
            } else {
                // Unchecked rows reset the divider and background, which recycled rows need.
                bottomDividerView.setVisibility(View.GONE);
                nameText.setBackgroundColor(0x00000000);
            }
        }

        public interface OnDormListCheckedListener {
            public void onDormListChecked(int position);
        }
    }
}
