package com.velsarel.BlockRogue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.velsarel.bzApp.bzAppActivity;

/* bzLib Blockrogue Sample

   This sample does the following:

   - Sets flags for fullscreen, portrait & no accelerometer
   
*/

public class BlockRogueActivity extends bzAppActivity 
{
	@Override 
    public void onCreate(Bundle savedInstanceState) 
    {
		// Set screen to fullscreen & prevent application title from being drawn
		
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come before setContentView, which super.onCreate calls; Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Lock screen orientation to portrait

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			

		// Don't use accelerometer
		// Don't show fps timings in log
		
		useAccelerometer = false;
		// Both flags are set before super.onCreate because the base class reads useAccelerometer
		// there to decide whether to query the sensor service.
		showFPS = false;
		
		// Run this activity
		
	    super.onCreate(savedInstanceState);
    }  
}
