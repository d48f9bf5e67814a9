package bean;

/**
 * A business type the user can pick; id is its place in the server's list.
 */
public class BusinessTypeItem {

    public int id;
    public String name;

    public BusinessTypeItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
