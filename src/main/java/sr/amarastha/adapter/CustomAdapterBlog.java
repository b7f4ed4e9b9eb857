package sr.amarastha.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import sr.amarastha.R;
import sr.amarastha.view.BlogViewModel;

/**
 * Blog posts, a row each, showing the text of its view model.
 */
public class CustomAdapterBlog extends ArrayAdapter<BlogViewModel> {

    public CustomAdapterBlog(Context context, ArrayList<BlogViewModel> items) {
        super(context, R.layout.grid_row, items);
    }
}
