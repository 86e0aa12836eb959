package cn.com.gartarex.common.utils.exception;

import android.content.Context;

import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes uncaught exceptions to a log file in the app's files folder, then hands them on to the
 * handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/**
	 * Created on first use inside the synchronized getInstance.
	 */
	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Keeps the application context and the current default handler, and becomes the default
	 * uncaught-exception handler.
	 */
	public void init(Context context) {
		// Keeps the application context, so the handler holds on to no activity.
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Calling init twice must not make this handler hand on to itself.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Date now = new Date();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.flush();
			String report = sw.toString();
			KLog.e(TAG, report);
			String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now) + ".log";
			// Named to the second, so a second crash in the same second overwrites the earlier
			// file.
			writeFile(new File(context.getFilesDir(), name), report);
		} catch (Throwable t) {
			// Never let the report itself hide the original crash.
			KLog.e(TAG, "could not save crash report: " + t);
		}
		// The previous handler runs only after the report is written. When there was none, nothing
		// more happens here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void writeFile(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		KLog.i(TAG, "crash report saved to " + file.getAbsolutePath());
	}
}
