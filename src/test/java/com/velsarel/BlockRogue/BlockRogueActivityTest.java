/*
 * Launches BlockRogueActivity through Robolectric's full start sequence, checks the window setup
 * it asks for, and compares the engine messages that Engine.calls() reads back with the two a
 * launch should send.
 */
package com.velsarel.BlockRogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import com.velsarel.bzApp.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Launches BlockRogue as Android would and prints what reaches the engine: the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BlockRogueActivityTest
{
    @Test
    public void launchSetsUpTheWindowAndTellsTheEngine()
    {
        // Copying log output to standard out lets a run show each engine message as it arrives.
        ShadowLog.stream = System.out;

        BlockRogueActivity activity = Robolectric.buildActivity(BlockRogueActivity.class)
                .create().start().resume().visible().get();

        Window window = activity.getWindow();
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("com.velsarel.bzApp.bzAppGLSurfaceView", content.getChildAt(0).getClass().getName());

        // The launch should send exactly two messages, in this order: the app's files directory
        // path, then the resume.
        assertEquals(List.of("nativeFilesDir " + activity.getFilesDir().getPath(), "nativeResume"), Engine.calls());
    }
}
