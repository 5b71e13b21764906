/*
 * Holds shared app state in one instance, created when the class loads and returned by getData.
 * Callers fill its public string fields. getCordinate fills latitude and longitude: it builds a
 * GPSTracker from the given context and, when a location is available, stores both coordinates as
 * strings. Otherwise it only shows the tracker's settings alert and leaves the earlier coordinates
 * as they were.
 */
package indosat.net.datamanager;

import android.content.Context;

import indosat.net.util.GPSTracker;

public class Datamanager {
    /**
     * Created once at class load, so getData never returns null.
     */
    private static Datamanager data = new Datamanager();

    GPSTracker gps;

    public String
            id,
            datas,
            name,
            csm,
            pic,
            sa,
            cluster,
            site_id,
            site_name,
            pic_region,
            base_line,
            utilisation,
            project_category,
            status_project,
            flag_project,
            flag_date,
            kategory,
            status_site,
            project_name,
            lac_ci;

    /**
     * Both stay null until getCordinate succeeds or a setter runs.
     */
    public String longitude = null;
    public String latitude = null;


    private Datamanager() {
    }

    public static Datamanager getData() {
        return data;
    }

    public String getKategory() {
        return kategory;
    }

    public void setKategory(String kategory) {
        this.kategory = kategory;
    }

    public String getDatas() {
        return datas;
    }

    /**
     * Writes the datas field that getDatas reads.
     */
    public void setData(String datas) {
        this.datas = datas;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus_site() {
        return status_site;
    }

    public void setStatus_site(String status) {
        status_site = status;

    }

    public void setLatitude(String _latitude) {
        latitude = _latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String _longitude) {
        longitude = _longitude;
    }

    public String getLongitude() {
        return longitude;
    }


    public void getCordinate(Context context) {
        // Each call replaces the previous tracker with a new one.
        gps = new GPSTracker(context);
        if (gps.canGetLocation()) {
            setLatitude(String.valueOf(gps.getLatitude()));
            setLongitude(String.valueOf(gps.getLongitude()));


        } else {
            gps.showSettingsAlert();
        }
    }


}
