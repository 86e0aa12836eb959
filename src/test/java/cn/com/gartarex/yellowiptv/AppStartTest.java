/*
 * Checks under Robolectric what the application object sets up once it has been created. This
 * covers the default language and background stored through SharedKit, the timeouts of the shared
 * OkHttp client, and the Config singleton's device type, version, module config and country
 * tables. It also checks that a CrashHandler is installed as the default uncaught-exception
 * handler. Neither test makes a start call of its own: both rely on Robolectric creating the
 * manifest's application before each test.
 */
package cn.com.gartarex.yellowiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.gartarex.common.utils.exception.CrashHandler;
import cn.com.gartarex.yellowiptv.config.Config;
import cn.com.gartarex.yellowiptv.config.IPFoxConfig;
import cn.com.gartarex.yellowiptv.data.SharedKit;

import com.zhy.http.okhttp.OkHttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * What the application's start sets up, from the manifest's application class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startSetsDefaultsFlagsAndCountries() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric builds the application class named in the manifest, so this shows the
		// manifest points at IPFoxApplication and that its start ran before the assertions below.
		assertTrue(context instanceof IPFoxApplication);
		assertEquals("en", SharedKit.getLanguageName(context));
		assertEquals(0, SharedKit.getLanguagePos(context));
		// main_bg5 is what a fresh install gets; the settings test in GuideActivityTest later
		// stores main_bg2 instead.
		assertEquals(R.drawable.main_bg5, SharedKit.getBackground(context));
		// Read and connect timeouts are both expected at 100000 on the shared client singleton.
		assertEquals(100000, OkHttpClientManager.getInstance().getOkHttpClient().getReadTimeout());
		assertEquals(100000, OkHttpClientManager.getInstance().getOkHttpClient().getConnectTimeout());

		Config config = Config.getInstance();
		assertEquals("mobile", config.getDeviceType());
		assertEquals(1, config.VERSION);
		assertTrue(config.getModuleConfig() instanceof IPFoxConfig);
		assertEquals("English", config.getCountrys()[0]);
		// Country names and codes are parallel arrays, index 0 pairing English with en, so their
		// lengths must match.
		assertEquals(config.getCountrys().length, config.getCountryCodes().length);
		assertEquals("en", config.getCountryCodes()[0]);
	}

	@Test
	public void crashIsWrittenToTheFilesFolder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// The handler is called directly on the test thread, and the folder is listed right after,
		// so the log must already be written when the call returns.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom for the log"));
		File[] logs = context.getFilesDir().listFiles();
		// Exactly one file is expected, which holds only because Robolectric gives each test a
		// fresh, empty files folder.
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("boom for the log"));
	}
}
