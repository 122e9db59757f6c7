/*
 * Lists city search results under sticky letter headers: getView draws each city's name and
 * getHeaderView draws its first letter, both reusing views through tagged holders. The inflater
 * and mSearchList come from BaseSearchAdapter. Grouping follows getHeaderId, so results should
 * arrive sorted by first letter for each letter to get a single header.
 */
package org.renrora.xiaohehe.fragment.location.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.viewholder.ViewHolders;

import sh.diqi.core.model.entity.location.City;

public class CitySearchAdapter extends BaseSearchAdapter<City> {

    public CitySearchAdapter(Context context, List<City> cityList) {
        super(context, cityList);
    }

    @Override
    public View getHeaderView(int position, View convertView,
            ViewGroup parent) {
        ViewHolders.ViewHolderLetter holder = null;
        if (convertView == null) {
            holder = new ViewHolders.ViewHolderLetter();
            convertView = mInflater.inflate(R.layout.item_list_city_letter, parent, false);
            holder.mTextView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders.ViewHolderLetter) convertView.getTag();
        }
        // Reads the same position as the row, so the header shows the letter of the first city in
        // its group.
        City city = mSearchList.get(position);
        //set header text to the city's first letter
        String headerText = city.getFirstLetter();
        holder.mTextView.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        //headers are grouped by the city's first letter
        return mSearchList.get(position).getFirstLetter().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolders.ViewHolderCity holder;
        if (convertView == null) {
            holder = new ViewHolders.ViewHolderCity();
            convertView = mInflater.inflate(R.layout.item_list_city_city, parent, false);
            holder.mTextView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders.ViewHolderCity) convertView.getTag();
        }
        City city = mSearchList.get(position);
        holder.mTextView.setText(city.getName());

        return convertView;
    }

}
