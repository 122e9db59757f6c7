/*
 * Groups plain holder classes for location list rows: hot cities in a grid, the current city and
 * campus, letters, cities, campuses and districts. They have public fields and no behaviour; the
 * code that builds each row has to fill them in.
 */
package org.renrora.xiaohehe.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.widget.NoScrollGridView;

import sh.diqi.core.model.entity.location.City;

import uk.co.ribot.easyadapter.EasyAdapter;

public class ViewHolders {

    public static class ViewHolderHot {
        //热门城市item
        public NoScrollGridView mGridView;
        /**
         * Starts as an empty list, so it is not null unless reassigned. The grid adapter, by
         * contrast, stays null until something assigns it.
         */
        public List<City> mHotList = new ArrayList<>();
        public EasyAdapter<City> mGridAdapter;
    }

    public static class ViewHolderCurrentCity {
        //当前城市
        public RelativeLayout mCity;
        public TextView mName;
        public ImageView mIcon;
        public ImageView mRefresh;
    }

    public static class ViewHolderCurrentCampus {
        public TextView mName;
        public TextView mMessage;
        public ImageView mIcon;
        public View mStatus;
        public View mRefresh;
    }

    public static class ViewHolderLetter {
        public TextView mTextView;
    }

    public static class ViewHolderCity {
        public TextView mTextView;
    }

    public static class ViewHolderCampus {
        public TextView mName;
        public View mStatus;
    }


    public static class ViewHolderDistrict {
        public TextView mTextView;
    }


}
