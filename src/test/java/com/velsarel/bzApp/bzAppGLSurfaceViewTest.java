/*
 * Dispatches touch events to the GL view that BlockRogueActivity puts in its content and checks
 * the engine messages, which carry pointer id, an action code, x and y. The codes are 0 for down,
 * 1 for move and 2 for up, not Android's own MotionEvent values, where ACTION_UP is 1 and
 * ACTION_MOVE is 2. On pointer down and up only the changed pointer is passed, but a move passes
 * every pointer.
 */
package com.velsarel.bzApp;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velsarel.BlockRogue.BlockRogueActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class bzAppGLSurfaceViewTest
{
    private View view;

    @Before
    public void launch()
    {
        BlockRogueActivity activity = Robolectric.buildActivity(BlockRogueActivity.class).setup().get();
        // The GL surface view is the content's first child, as BlockRogueActivityTest checks.
        view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowLog.clear();
    }

    @Test
    public void oneFingerPassesDownMoveAndUp()
    {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 210, 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 210, 120, 0));

        assertEquals(List.of("nativeTouchEvent 0 0 200 100", "nativeTouchEvent 0 1 210 120",
                             "nativeTouchEvent 0 2 210 120"), Engine.calls());
    }

    @Test
    public void pointerDownAndUpPassOnlyTheChangedPointerByItsId()
    {
        // Pointer down at index 1 reports id 7 only; the move reports ids 5 and 7; pointer up at
        // index 0 reports id 5 only.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN, 1));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, 0));

        assertEquals(List.of("nativeTouchEvent 7 0 30 40",
                             "nativeTouchEvent 5 1 10 20", "nativeTouchEvent 7 1 30 40",
                             "nativeTouchEvent 5 2 10 20"), Engine.calls());
    }

    /** Fingers with ids 5 and 7 at (10, 20) and (30, 40); the action applies to the given index. */
    private static MotionEvent twoFingers(int action, int actionIndex)
    {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++)
        {
            properties[i].id = 5 + 2 * i;
            coords[i].x = 10 + 20 * i;
            coords[i].y = 20 + 20 * i;
        }
        // The pointer index goes into the bits above ACTION_POINTER_INDEX_SHIFT; index 0 leaves
        // the action unchanged, so the move is a plain ACTION_MOVE.
        return MotionEvent.obtain(0, 0, action | (actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                                  2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
