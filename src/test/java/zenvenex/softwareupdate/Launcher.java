/*
 * Entry point run as a test that asserts nothing and only prints. It builds the launch activity
 * through its full lifecycle with setup, then walks the content view tree and prints each
 * TextView's text in layout order.
 */
package zenvenex.softwareupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, as a phone's launcher does: asks the package
 * manager for the activity that the manifest marks MAIN/LAUNCHER, starts it and prints what the
 * home screen shows. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName throws if the manifest names a class missing from the classpath, and
        // asSubclass throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> home = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, intent).setup().get();
        System.out.println("Started " + home.getName() + ", titled \"" + activity.getTitle() + "\"; tiles:");
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * Depth-first walk. Any TextView, Button included, prints its text and is not searched
     * further. Other ViewGroups are searched child by child in index order. Remaining views, such
     * as image tiles, print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
