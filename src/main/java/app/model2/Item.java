package app.model2;

/**
 * One entry of a subscription product's list, as the app's server describes it.
 */
public class Item {
    public String title;
    public String label;
    public String description;
    public long updatedAt;
    public String hash;
    public String url;
    public String summary;
    public long createdAt;
}
