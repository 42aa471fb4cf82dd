/*
 * Runs the home-screen shortcut flow: CircleWeatherAddShortcutActivity started with
 * ACTION_CREATE_SHORTCUT returns a result intent with the name, the icon resource and the shortcut
 * intent. The same activity started with that shortcut intent opens the circle screen and
 * finishes. The shortcut id in the extra must be positive and comes back as the circle screen's
 * action text.
 */
package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home-screen shortcut: created for CREATE_SHORTCUT, then opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherAddShortcutActivityTest {

	@Test
	public void shortcutIsCreatedAndOpensTheCircleScreenForItsId() {
		Context context = RuntimeEnvironment.getApplication();
		CircleWeatherAddShortcutActivity oCreate = Robolectric.buildActivity(CircleWeatherAddShortcutActivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();

		assertEquals(Activity.RESULT_OK, shadowOf(oCreate).getResultCode());
		Intent oResult = shadowOf(oCreate).getResultIntent();
		assertEquals("Circle Weather", oResult.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource oIcon = oResult.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("de.bridavex.circleweather:drawable/app_icon", oIcon.resourceName);
		Intent oShortcut = oResult.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The id defaults to 0 when the extra is missing, so the positive check below fails in
		// that case too.
		int nShortcutId = oShortcut.getIntExtra("de.bridavex.circleweather.CircleLauncherShortcutID", 0);
		assertTrue(nShortcutId > 0);

		CircleWeatherAddShortcutActivity oOpen = Robolectric.buildActivity(CircleWeatherAddShortcutActivity.class, oShortcut).setup().get();
		Intent oStarted = shadowOf(oOpen).getNextStartedActivity();
		assertEquals(new ComponentName(context, CircleWeatherActivity.class), oStarted.getComponent());
		// The id reaches the circle screen as action text, the same way a widget tap passes its
		// id.
		assertEquals("" + nShortcutId, oStarted.getAction());
		assertTrue(oOpen.isFinishing());
	}
}
