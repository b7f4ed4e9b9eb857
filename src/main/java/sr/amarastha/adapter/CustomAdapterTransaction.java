package sr.amarastha.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import sr.amarastha.R;
import sr.amarastha.view.TransactionViewModel;

/**
 * Invoices, a row each, showing the text of its view model.
 */
public class CustomAdapterTransaction extends ArrayAdapter<TransactionViewModel> {

    public CustomAdapterTransaction(Context context, ArrayList<TransactionViewModel> items) {
        super(context, R.layout.grid_row, items);
    }
}
