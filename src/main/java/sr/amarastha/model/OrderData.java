package sr.amarastha.model;

/**
 * A service order of the user, as crm/task-list-by-user-id gives it.
 */
public class OrderData {

    public String which_service;
    public String date;
    public String status;
}
