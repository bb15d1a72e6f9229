/*
 * Bridges the GL surface's lifecycle to native code and paces its frames. The first surface change
 * with a non-zero width calls nativeInit with the display density that the constructor read. Later
 * changes call nativeResize instead. Each frame calls nativeRender, then reads the activity's
 * clampFPS and showFPS to decide whether to sleep and whether to count frames for the FPS log.
 */
package com.velsarel.bzApp;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/* This manages the OpenGL renderer for the application */

class bzAppRenderer implements GLSurfaceView.Renderer
{
    private static final long NANOSECONDSPERSECOND = 1000000000L;
    private static final long NANOSECONDSPERMILLISECOND = 1000000L;

    /**
     * Static, so once set it holds for any later renderer in the process, which then gets
     * nativeResize rather than nativeInit.
     */
    private static boolean init = false;

    private long frameInterval = 16666666L;
    private long lastTime;
    private int displayCounter = 0;		// Only required for displaying log statements rather than every frame
 
    private long startTime = 0L;
    private int fps;
    private int frameCounter = 0;
    private DisplayMetrics metrics = null;

    private bzAppActivity activity;

    public bzAppRenderer(bzAppActivity context)
    {
        super();

        metrics = new DisplayMetrics();
        activity = context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics( metrics );
    }

    // OpenGL renderer

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        startTime = SystemClock.elapsedRealtime();
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
        if (!init)
        {
            // A zero width leaves init false, so the next surface change tries nativeInit again.
            if (w > 0)
            {
                nativeInit( w, h, metrics.xdpi, metrics.ydpi );
                init = true;
            }
        }
        else
            nativeResize(w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        nativeRender();

        if (activity.clampFPS > 0)
        {
            long theTime = System.nanoTime();

            long interval = theTime - lastTime;
            // For clampFPS 30 this is 33,333,333 ns; a 20,000,000 ns frame then sleeps (2 ×
            // 13,333,333) / 1,000,000 = 26 ms.
            frameInterval = (long)((1.0/activity.clampFPS) * NANOSECONDSPERSECOND);

            // lastTime starts at 0, so the first clamped frame's interval is huge and never
            // sleeps.
            if (interval < frameInterval)
                try
                {
                    Thread.sleep( (2 * (frameInterval - interval)) / NANOSECONDSPERMILLISECOND );
                }
                catch (Exception e) { }

            lastTime = theTime;
        }

        if (activity.showFPS == true)
        {
	        long now = SystemClock.elapsedRealtime();
	        long delay = now - startTime;
	        displayCounter++;

	        // Logs the last finished one-second count, so the value shown can be up to a second
	        // old.
	        if ((displayCounter % 62) == 0)
	        {
	        	// fps = number of frames rendered per second

	        	String fpsStr = "FPS = " + fps;
	        	Log.v("FPS", fpsStr);

	        }
	        
	        // After more than 1000 ms, fps takes the frames counted in that window and a new
	        // window starts.
	        if (delay > 1000)
	        {
				startTime = now;

	            fps = frameCounter;

	            frameCounter = 0;
	        }

	        frameCounter++;
        }
    }

    private static native void nativeInit(int w, int h, float x, float y);
    private static native void nativeResize(int w, int h);
    private static native void nativeRender();
}
