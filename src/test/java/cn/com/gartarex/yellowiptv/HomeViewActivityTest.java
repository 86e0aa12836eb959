/*
 * Builds HomeViewActivity and checks that CircleMenuLayout spaces its six items evenly on a circle
 * around a centre view. It then checks that clicking an item stores the choice in
 * IPFoxConstant.HOME_CLICK and opens GuideActivity, the system settings or the about screen. A
 * second test reads the version and serial shown on the about screen.
 */
package cn.com.gartarex.yellowiptv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.view.CircleMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The circular home menu and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void sixItemsOnACircleOpenTheirScreens() {
		HomeViewActivity activity = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
		CircleMenuLayout menu = (CircleMenuLayout) activity.findViewById(R.id.id_menulayout);
		int[] texts = { R.string.live, R.string.movies, R.string.setting, R.string.app, R.string.tv_plus, R.string.about };
		menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// The menu is measured 600 by 800 but laid out as a 600-pixel square, which puts the
		// circle's centre at 300,300.
		menu.layout(0, 0, 600, 600);
		View center = activity.findViewById(R.id.id_circle_menu_item_center);
		assertEquals(300, (center.getLeft() + center.getRight()) / 2);
		for (int i = 0; i < texts.length; i++) {
			// Child 0 is the centre view, so menu item i is child i + 1.
			View item = menu.getChildAt(i + 1);
			TextView text = (TextView) item.findViewById(R.id.id_circle_menu_item_text);
			assertEquals(app.getString(texts[i]), text.getText().toString());
			// evenly on a circle around the centre, the first on the right
			double x = (item.getLeft() + item.getRight()) / 2.0 - 300;
			double y = (item.getTop() + item.getBottom()) / 2.0 - 300;
			// Each item's centre must lie 175 pixels from the middle, within 2.
			assertEquals(175, Math.hypot(x, y), 2);
			// y grows downward, so atan2 angles run clockwise: item 0 at 0 degrees, item 1 at 60,
			// through item 5 at 300. Adding 360 before the modulo brings negative angles into
			// range.
			assertEquals(i * 60, (Math.toDegrees(Math.atan2(y, x)) + 360) % 360, 1);
		}

		// Settings is skipped by the index list below, so its null slot is never compared.
		String[] homeClicks = { "live", "movies", null, "app", "tv_plus", "about" };
		for (int i : new int[] { 0, 1, 3, 4 }) {
			menu.getChildAt(i + 1).performClick();
			assertEquals(homeClicks[i], IPFoxConstant.HOME_CLICK);
			assertEquals(GuideActivity.class.getName(), next().getComponent().getClassName());
		}
		// Child 3 is the settings item, which starts the system settings by action instead of
		// GuideActivity.
		menu.getChildAt(3).performClick();
		assertEquals("android.settings.SETTINGS", next().getAction());
		// Child 6 is about, which opens AboutActivity directly.
		menu.getChildAt(6).performClick();
		assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aboutShowsVersionAndSerial() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("1.2.4", ((TextView) activity.findViewById(R.id.versioncode_txt)).getText().toString());
		// The serial field is expected to read UNKNOWN under Robolectric.
		assertEquals("UNKNOWN", ((TextView) activity.findViewById(R.id.device_id_txt)).getText().toString());
	}
}
