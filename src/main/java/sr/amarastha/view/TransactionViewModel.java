package sr.amarastha.view;

import android.content.Context;

import sr.amarastha.R;
import sr.amarastha.model.TransactionData;

/**
 * The text of an invoice's row: its number and date, then its amount and status.
 */
public class TransactionViewModel {

    private final String text;

    public TransactionViewModel(TransactionData data, Context context) {
        text = context.getString(R.string.bill_row, data.invoice_no, data.date, data.amount, data.status);
    }

    @Override
    public String toString() {
        return text;
    }
}
