/*
 * Turns an array of labels into tile views and draws the image with the same index above each
 * label. Labels and images are matched only by position, so images needs at least as many entries
 * as there are labels.
 */
package sr.amarastha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import sr.amarastha.R;

/**
 * Home screen tiles: each label with its image above it.
 */
public class ImageAdapterTop extends ArrayAdapter<String> {

    private final int[] images;

    public ImageAdapterTop(Context context, String[] labels, int[] images) {
        super(context, R.layout.tile, labels);
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tile = (TextView) super.getView(position, convertView, parent);
        // The zeros leave the left, right and bottom without a drawable.
        tile.setCompoundDrawablesWithIntrinsicBounds(0, images[position], 0, 0);
        return tile;
    }
}
