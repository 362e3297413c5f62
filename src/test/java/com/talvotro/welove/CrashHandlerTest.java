/*
 * Starts crash capture and checks that its handler became the default one. It then runs the
 * private handleException by reflection on an exception that has a cause, and reads the log that
 * call wrote into the disk cache directory. The earlier default handler is put back afterwards, so
 * later tests in this JVM keep theirs.
 */
package com.talvotro.welove;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.SDKInitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Crash capture: the start registers the handler, which writes the crash log with its
 * causes. Its last step, System.exit, would end this JVM, so the log step is called alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtCrashIsWrittenToTheCrashLogWithItsCause() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            SDKInitUtil.initCrashUtils();
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

            // getDeclaredMethod reaches the private method, and setAccessible is needed first or
            // invoke throws IllegalAccessException.
            Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
            handle.setAccessible(true);
            assertTrue((Boolean) handle.invoke(CrashHandler.getInstance(),
                    new IllegalStateException("boom", new ArithmeticException("root cause"))));

            File log = new File(DiskUtil.getDiskCacheDir(AppContextHolder.getInstance().getApplication()), "welove_crash.log");
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            // The log text is passed as the failure message, so a failed check shows what was
            // actually written.
            assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
            assertTrue(text, text.contains("java.lang.ArithmeticException: root cause"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
