/*
 * Exercises the activity stack kept by the AppManager singleton and the crash handler under
 * Robolectric. The first test registers three activities and checks that finishing by class leaves
 * activities of other classes running until all are finished. The second installs a recording
 * default handler, calls CrashHandler init and lets a worker thread die. It then checks the
 * written crash file and that the exception was handed on to the recording handler.
 */
package com.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppManagerCrashHandlerTest {

    /**
     * Two distinct activity classes let finishing by class be told apart from finishing
     * everything.
     */
    public static class ScreenA extends Activity {
    }

    public static class ScreenB extends Activity {
    }

    /**
     * Captured when the test instance is built, before either test replaces the default handler,
     * and put back after each test so the crash handler does not stay installed for later tests.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void finishesScreensByClassThenAllAsLogoutDoes() {
        Activity a1 = Robolectric.buildActivity(ScreenA.class).setup().get();
        Activity a2 = Robolectric.buildActivity(ScreenA.class).setup().get();
        Activity b = Robolectric.buildActivity(ScreenB.class).setup().get();
        AppManager manager = AppManager.getAppManager();
        manager.addActivity(a1);
        manager.addActivity(a2);
        manager.addActivity(b);

        manager.finishActivity(ScreenA.class);
        assertTrue(a1.isFinishing() && a2.isFinishing());
        assertFalse(b.isFinishing());

        manager.finishAllActivity();
        assertTrue(b.isFinishing());
    }

    @Test
    public void crashIsWrittenToFilesDirAndHandedToPreviousHandler() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        // Installed before init, so this is the handler that receives the crash after CrashHandler
        // has written its file.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        CrashHandler.getInstance().init(context);

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom-42");
            }
        }, "worker-1");
        worker.start();
        // The uncaught-exception handler runs on the dying thread itself, so joining the thread
        // waits until the crash file is written and the exception handed on.
        worker.join();

        assertEquals("boom-42", handedOn[0].getMessage());
        File[] logs = new File(context.getFilesDir(), CrashHandler.CRASH_DIR).listFiles();
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("thread: worker-1") && text.contains("IllegalStateException: boom-42"));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
