/*
 * Calls the renderer that BlockRogueActivity's view created, passing null GL arguments, and checks
 * which engine messages its surface and frame callbacks send. It also checks how the activity's
 * clampFPS and showFPS fields change frame timing and logging. Setup fixes the display at 150 by
 * 170 dpi, which the init message carries.
 */
package com.velsarel.bzApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.velsarel.BlockRogue.BlockRogueActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class bzAppRendererTest
{
    private BlockRogueActivity activity;
    private bzAppRenderer renderer;

    @Before
    public void launch()
    {
        // init is static and the sandbox is shared, so each test starts from a process that has
        // not initialised the engine yet.
        ReflectionHelpers.setStaticField(bzAppRenderer.class, "init", false);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setXdpi(150f);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setYdpi(170f);
        activity = Robolectric.buildActivity(BlockRogueActivity.class).setup().get();
        // The renderer that the activity's own view created and handed to GLSurfaceView.
        renderer = ReflectionHelpers.getField(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "mRenderer");
        // Surface creation runs before the log is cleared, so each test sees only the calls it
        // makes.
        renderer.onSurfaceCreated(null, null);
        ShadowLog.clear();
    }

    @Test
    public void firstSurfaceWithAWidthInitsOnceThenResizesAndEachFrameRenders()
    {
        // A zero-size surface is ignored; the first one with a width sends nativeInit with its
        // size and both dpi values, and any later change only resizes.
        renderer.onSurfaceChanged(null, 0, 0);
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onDrawFrame(null);

        assertEquals(List.of("nativeInit 480 800 150 170", "nativeResize 800 480", "nativeRender"), Engine.calls());
    }

    @Test
    public void clampFPSSleepsAFrameThatComesEarly()
    {
        activity.clampFPS = 20;
        // At 20 frames per second each frame gets 1/20 s, which is 50 ms or 50,000,000 ns, so the
        // second frame, drawn right after this one, is expected to sleep out the rest.
        renderer.onDrawFrame(null);

        long start = System.nanoTime();
        renderer.onDrawFrame(null);
        assertTrue(System.nanoTime() - start >= 50_000_000L);
    }

    @Test
    public void showFPSLogsTheLastSecondsCountOnThe62ndFrame()
    {
        activity.showFPS = true;
        for (int frame = 1; frame <= 10; frame++)
            renderer.onDrawFrame(null);
        // The ten frames before the jump fall within one second, yet the count is logged only at
        // the 62nd frame, not when the second ends.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        for (int frame = 11; frame <= 61; frame++)
            renderer.onDrawFrame(null);
        assertEquals(List.of(), ShadowLog.getLogsForTag("FPS"));

        renderer.onDrawFrame(null);
        assertEquals("FPS = 10", ShadowLog.getLogsForTag("FPS").get(0).msg);
    }
}
