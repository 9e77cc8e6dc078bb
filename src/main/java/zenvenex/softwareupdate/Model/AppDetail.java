/*
 * Plain holder for one app's display fields. UpdateForDownLoadedApp fills it through the setters,
 * and the list adapter, the search and the removal code read it back.
 */
package zenvenex.softwareupdate.Model;

import android.graphics.drawable.Drawable;

/**
 * One installed app as a row of the app list shows it.
 */
public class AppDetail {
    private String appName;
    private String appSize;
    /**
     * Raw APK size in bytes. appSize holds the same value already formatted for display, so the
     * two are set together.
     */
    private long apklength;
    /**
     * Already formatted as day/month/year text when UpdateForDownLoadedApp sets it.
     */
    private String installDate;
    /**
     * The key onActivityResult compares with the stored package name when dropping an uninstalled
     * app.
     */
    private String pkgName;
    private Drawable image;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public long getApklength() {
        return apklength;
    }

    public void setApklength(long apklength) {
        this.apklength = apklength;
    }

    public String getInstallDate() {
        return installDate;
    }

    public void setInstallDate(String installDate) {
        this.installDate = installDate;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}
