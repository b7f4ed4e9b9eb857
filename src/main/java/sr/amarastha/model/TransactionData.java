package sr.amarastha.model;

/**
 * An invoice of the user, as crm/invoices-list-by-id gives it.
 */
public class TransactionData {

    public String invoice_no;
    public String date;
    public String amount;
    public String status;
}
