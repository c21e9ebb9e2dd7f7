/*
 * Adapts parallel arrays of labels and icon IDs to list rows. The superclass holds the labels and
 * supplies getItem, while getView reuses or inflates a list_single row and fills its label and
 * icon from the same position.
 */
package com.obmera.everythingfb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * List adapter whose rows show an icon beside a label; labels and imageId are parallel arrays.
 */
public class CustomList extends ArrayAdapter<String> {

    private final Integer[] imageId;

    public CustomList(Activity context, String[] labels, Integer[] imageId) {
        super(context, R.layout.list_single, labels);
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already has the list_single layout, so only its contents are replaced;
        // inflating with attach set to false lets the list add the row itself.
        View row = view != null ? view
                : LayoutInflater.from(getContext()).inflate(R.layout.list_single, parent, false);
        ((TextView) row.findViewById(R.id.categoryLabel)).setText(getItem(position));
        ((ImageView) row.findViewById(R.id.categoryIcon)).setImageResource(imageId[position]);
        return row;
    }
}
