package com.fendevel.story;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the app, and a wait that runs the main looper until a condition holds.
 */
public class StoryTests {

    public static QTApplication app() {
        return (QTApplication) org.robolectric.RuntimeEnvironment.getApplication();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
