/*
 * Spinner adapter that draws every row, both the closed selection and each drop-down item, from
 * the same layout resource, filling its spinnerIcon with icons[position] and its spinnerText with
 * names[position]. The icons array must be at least as long as names, or a row past its end
 * throws.
 */
package com.dalraro.frenzy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private final int resource;
    private final String[] names;
    private final int[] icons;

    public SpinnerAdapter(Context context, int resource, String[] names, int[] icons) {
        super(context, resource, names);
        this.resource = resource;
        this.names = names;
        this.icons = icons;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Both entry points go through row, so the closed spinner and its list look the same.
        return row(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    private View row(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only the icon and text are set again; the layout passed in
        // must contain spinnerIcon and spinnerText.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ImageView spinnerIcon = convertView.findViewById(R.id.spinnerIcon);
        TextView spinnerText = convertView.findViewById(R.id.spinnerText);
        spinnerIcon.setImageResource(icons[position]);
        spinnerText.setText(names[position]);
        return convertView;
    }
}
