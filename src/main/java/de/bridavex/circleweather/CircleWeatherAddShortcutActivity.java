/*
 * Either answers a launcher's create-shortcut request with a shortcut carrying a random numeric
 * ID, or, when started from such a shortcut, passes that ID on to CircleWeatherActivity. onCreate
 * picks the path from the incoming action and finishes in both cases.
 */
package de.bridavex.circleweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.UUID;

public class CircleWeatherAddShortcutActivity extends Activity {

    private static final String TAG = CircleWeatherAddShortcutActivity.class.getSimpleName();
    private static final String EXTRA_KEY = "de.bridavex.circleweather.CircleLauncherShortcutID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();

        if (Intent.ACTION_CREATE_SHORTCUT.equals(action))
        {
            setupShortcut();
        }
        else
        {
            Intent startApp = new Intent(this, CircleWeatherActivity.class);
            // The shortcut ID travels as the action string, so ID 12345 becomes action "12345"; a
            // launch without the extra gives "0".
            startApp.setAction(String.valueOf(intent.getIntExtra(EXTRA_KEY, 0)));
            startApp.setSourceBounds(intent.getSourceBounds());
            // MULTIPLE_TASK lets each shortcut open its own task.
            startApp.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(startApp);
            overridePendingTransition(0,0);
        }
        finish();
    }

    private void setupShortcut() {
        // The shortcut to be created
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        // The shortcut points back at this activity, so its launches reach the else branch above.
        shortcutIntent.setClassName(this, getClass().getName());

        // Each created shortcut gets an ID from a random UUID's hash.
        final int shortcutID = Math.abs(UUID.randomUUID().hashCode());
        shortcutIntent.putExtra(EXTRA_KEY, shortcutID);

        // Build the intent that is used to create the shortcut
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                this,
                R.drawable.app_icon
        );
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        setResult(RESULT_OK, intent);
    }


}
