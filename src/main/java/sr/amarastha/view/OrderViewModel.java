package sr.amarastha.view;

import android.content.Context;

import sr.amarastha.R;
import sr.amarastha.model.OrderData;

/**
 * The text of an order's row: its service, then its date and status.
 */
public class OrderViewModel {

    private final String text;

    public OrderViewModel(OrderData data, Context context) {
        text = context.getString(R.string.order_row, data.which_service, data.date, data.status);
    }

    @Override
    public String toString() {
        return text;
    }
}
