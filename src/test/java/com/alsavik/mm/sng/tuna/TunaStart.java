package com.alsavik.mm.sng.tuna;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Tuna under Robolectric as Android launches it, for the README's start command:
 * mvn test -Dtest=TunaStart -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class TunaStart {
    @Test
    public void start() {
        ActivityController<Tuna> controller = Robolectric.buildActivity(Tuna.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }
}
