/*
 * Carries one notification in public fields, with a getter and setter for each. SwipeListAdapter
 * reads activity_id, kategori_name, activity_status and activity_name to fill a row. The
 * no-argument constructor leaves the ints at 0 and the strings null. The six-argument one sets
 * every field.
 */
package indosat.net.datamanager;

public class NotificationModel {

    /**
     * The fields are public, so callers can also set them directly without the setters.
     */
    public int notification_id;
    public int notification_category;
    public int activity_id;
    public String activity_name;
    public String activity_status;
    public String kategori_name;

    public NotificationModel() {
    }

    /**
     * Arguments follow field order: three ints, then activity name, activity status and category
     * name. The three strings can be swapped without a compile error, so callers must keep this
     * order.
     */
    public NotificationModel(int notification_id, int notification_category,
                             int activity_id, String activity_name, String activity_status, String kategori_name) {
        this.notification_id = notification_id;
        this.notification_category = notification_category;
        this.activity_id = activity_id;
        this.activity_name = activity_name;
        this.activity_status = activity_status;
        this.kategori_name = kategori_name;

    }


    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public int getNotification_category() {
        return notification_category;
    }

    public void setNotification_category(int notification_category) {
        this.notification_category = notification_category;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    public String getKategori_name() {
        return kategori_name;
    }

    public void setKategori_name(String kategori_name) {
        this.kategori_name = kategori_name;
    }
}
