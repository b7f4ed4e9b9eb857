package sr.amarastha.adapter;

import android.content.Context;

/**
 * Home screen contact tiles, drawn like the service tiles.
 */
public class ImageAdapterBottom extends ImageAdapterTop {

    public ImageAdapterBottom(Context context, String[] labels, int[] images) {
        super(context, labels, images);
    }
}
