package sr.amarastha.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import sr.amarastha.R;
import sr.amarastha.view.OrderViewModel;

/**
 * Orders, a row each, showing the text of its view model.
 */
public class CustomAdapterService extends ArrayAdapter<OrderViewModel> {

    public CustomAdapterService(Context context, ArrayList<OrderViewModel> items) {
        super(context, R.layout.grid_row, items);
    }
}
