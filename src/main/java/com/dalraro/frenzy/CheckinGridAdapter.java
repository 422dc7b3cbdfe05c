/*
 * Backs a grid with a list of day labels, one cell per string, using the item_checkin_day layout.
 * Ids are plain positions, and the list is kept, not copied.
 */
package com.dalraro.frenzy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CheckinGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> days;

    public CheckinGridAdapter(Context context, ArrayList<String> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; only its dayText is set again, so any other state left
        // from its old position stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checkin_day, parent, false);
        }
        TextView dayText = convertView.findViewById(R.id.dayText);
        dayText.setText(days.get(position));
        return convertView;
    }
}
