package com.velsarel.bzApp;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/* OpenGL ES surface handling & touch event handling */

class bzAppGLSurfaceView extends GLSurfaceView
{
    public bzAppGLSurfaceView(bzAppActivity context)
    {
        super(context);

        mRenderer = new bzAppRenderer(context);
        // setRenderer starts the GL thread; all renderer callbacks run there, not on the UI
        // thread.
        setRenderer(mRenderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
    	// Touch specific constants
    	
    	final int MT_TOUCH_DOWN = 0;
    	final int MT_TOUCH_MOVE = 1;
    	final int MT_TOUCH_UP = 2;
    	
        // For pointer down/up events only the pointer that changed is passed on,
        // otherwise every pointer is passed on.
    	
        for (int touchPointNumber = 0; touchPointNumber < motionEvent.getPointerCount(); touchPointNumber++)
        {
            boolean pointerDownOrUp = false;
            switch (motionEvent.getActionMasked()) 
            {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    pointerDownOrUp = true;
                    break;
            }

            // Example: with two fingers down, a third finger going down sends one event for index
            // 2, while a move sends three move events.
            if (!pointerDownOrUp || touchPointNumber == motionEvent.getActionIndex())
            {
                // The pointer id stays the same while the finger is down, but its index can shift
                // between events, so the id is what gets passed.
                int id = motionEvent.getPointerId(touchPointNumber);
            
                float x = motionEvent.getX(touchPointNumber);
                float y = motionEvent.getY(touchPointNumber);

            	// Default touch type is down
                
                int touchType = MT_TOUCH_DOWN;

                switch (motionEvent.getActionMasked()) 
                {
                	// Touch type is down
                	
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    	touchType = MT_TOUCH_DOWN;
                        break;
                        
                    // Touch type is move
                        
                    case MotionEvent.ACTION_MOVE:
                    // ACTION_OUTSIDE is reported as a move.
                    case MotionEvent.ACTION_OUTSIDE:
                    	touchType = MT_TOUCH_MOVE;
                        break;
                        
                    // Touch type is up
                        
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    // A cancelled gesture ends its pointers too.
                    case MotionEvent.ACTION_CANCEL:
                    	touchType = MT_TOUCH_UP;
                        break;
                }
                
                nativeTouchEvent(id, touchType, x, y);
            }
        }

        // Every touch is consumed, so this view keeps the whole gesture.
        return true;
    }

    private static native void nativeTouchEvent(int id, int touchType, float x,float y);

    private bzAppRenderer mRenderer;
}
