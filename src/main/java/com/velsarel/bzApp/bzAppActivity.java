package com.velsarel.bzApp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/* This is a very basic activity that can be used as the basis for more advanced activities
   with more advanced audio (sound/music) handling.

   This activity does the following:

   - Creates an OpenGL surface
   - Configures handling of the accelerometer
   - Initialises the audio (sound/music) subsystem
   - Loads assets through the Android AssetManager
*/

public class bzAppActivity extends Activity implements SensorEventListener
{
	//***** Start of general activity functions

	// Initialise variables here
	
	public int clampFPS = 0;
	public boolean showFPS = false;
	/**
	 * Read only in onCreate, so a subclass must set it before calling super.onCreate for it to
	 * take effect.
	 */
	protected boolean useAccelerometer = true;

	/**
	 * Stays false when useAccelerometer is false, which also keeps every use of sensorManager,
	 * left null then, from running.
	 */
	private boolean accelerometerSupported = false;
	
	private bzAppGLSurfaceView mGLView = null;
	private SensorManager sensorManager = null;

    // Load bzApp shared library      
    
    static { System.loadLibrary("buzzmob"); }

	// Called when activity is first created

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        // Determine if the accelerometer is present & initialise if it is
        
        if (useAccelerometer == true)
        {
        	// Set up hardware accelerometer

        	sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        	List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        	// An empty accelerometer list leaves sensor registration off for the life of the
        	// activity.
        	accelerometerSupported = (sensors.size() > 0);
        }

        // Create OpenGL surface

        mGLView = new bzAppGLSurfaceView(this);
        // Any requestWindowFeature call from a subclass has to happen before this line.
        setContentView(mGLView);

        // Initialise bzApp Java functions
        
        sAssetManager = getAssets();

        String filesDirStr = this.getFilesDir().getPath();        
        nativeFilesDir(filesDirStr); 
	}

	// Called when activity regains focus

	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
	    super.onWindowFocusChanged( hasFocus );
	    
	    // Music is restarted on focus gain rather than in onResume: onResume only sets the flag,
	    // and clearing it here stops later focus changes from restarting playback. Only music that
	    // onPause or onStop paused is restarted, never a stopped or idle player.
	    if ((hasFocus == true) && (sbOnResumeTriggered == true))
	    {
	        if (sbMusicPaused == true)
	        	sMediaPlayer.start();

	        sbMusicPaused = false;
	        sbOnResumeTriggered = false;
	    }
	}

	// Called when activity is paused

	@Override
	protected void onPause() 
	{
		// The isPlaying guard keeps pause from being called on a player that was stopped or never
		// started.
		if ((sMediaPlayer != null) && (sMediaPlayer.isPlaying()))        
		{
	        sMediaPlayer.pause();
	        sbMusicPaused = true;
		}

	    nativePause();
	        
	    super.onPause();
	    mGLView.onPause();

	    // Switch off sensors if they're present when app is sent to background

	    if (accelerometerSupported == true)
	    {
	    	sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
	    	sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
	    }
	}

	// Called when activity is resumed

	@Override
	protected void onResume() 
	{
		super.onResume();
	    mGLView.onResume();

	    // Turn on sensors when activity is resumed

	    if (accelerometerSupported == true)
	    {
	    	sensorManager.registerListener(this,
	                                       sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
	                                       SensorManager.SENSOR_DELAY_NORMAL);
	    	// Orientation events are delivered too, but onSensorChanged drops every type except
	    	// the accelerometer.
	    	sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_NORMAL);
	    }
	    
	    nativeResume();
	        
	    // Music that was paused restarts once the window regains focus
	    if (sMediaPlayer != null)
	        sbOnResumeTriggered = true;    	
	}

	// Called when activity is stopped

	@Override
	protected void onStop() 
	{
		// onPause normally runs first, so the guard usually skips this pause; nativePause is still
		// called a second time.
		if ((sMediaPlayer != null) && (sMediaPlayer.isPlaying()))        
		{
	        sMediaPlayer.pause();  
	        sbMusicPaused = true;
		}

	    nativePause();
	        
	    super.onStop();

	    // Switch off sensors when app is sent to background

	    if (accelerometerSupported == true)
	    {
	    	sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
	    	sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
	    }	    
	}

	// Pass Android KeyEvent to NDK

    @Override
    public boolean onKeyUp(int keyCode,KeyEvent event)
    {
        // Nonzero from native means the key was consumed; zero falls back to default handling,
        // such as Back finishing the activity.
        if (nativeKeyEvent(keyCode, event.getAction()) == 0)
            return super.onKeyUp(keyCode, event);
        else
        	return true;
    }

    // Ignore change in accelerometer accuracy

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    // Pass Android SensorEvent to NDK

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        synchronized (this)
        {
        	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        	{
        		if (accelerometerSupported == true)        	
        			nativeAccelerometerEvent(event.values[0], event.values[1], event.values[2], 
        									 getWindowManager().getDefaultDisplay().getRotation());
        	}
        }
    }

	@Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
	    super.onActivityResult( requestCode, resultCode, data );
    }

	//***** End of general activity functions


	//***** Start of audio functions

	public static AssetManager sAssetManager;
	public static SoundPool sSoundPool;  
	public static MediaPlayer sMediaPlayer;
	
	/**
	 * Must run before any other audio function, since until then sSoundPool and sMediaPlayer are
	 * null. Up to 8 sounds play at once. Always returns 0.
	 */
	public static int audioInit()
	{
		sSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100); 
		sMediaPlayer = new MediaPlayer();    

		return 0;

	}
	  
	/**
	 * Both volumes start at 0, so sounds and music are silent until the matching update function
	 * is called.
	 */
	private static float sSoundVolume = 0;
	private static float sMusicVolume = 0;
	private static boolean sbOnResumeTriggered = false;
	private static boolean sbMusicPaused = false;
	
	public static void audioUpdateSoundVolume(float aSoundVol)
	{
		sSoundVolume = aSoundVol;
	}
	  
	public static void audioUpdateMusicVolume(float aMusicVol)
	{
		// setVolume is skipped when the value is unchanged; audioPlayMusic reapplies sMusicVolume
		// to each new track anyway.
		if(aMusicVol != sMusicVolume)
		{
			sMediaPlayer.setVolume(aMusicVol, aMusicVol);
			sMusicVolume = aMusicVol;
		}
	}
	  
	public static int audioLoadSound(String aFilename) 
	{  			
		// Returns -1 when the asset can't be opened. SoundPool loads asynchronously, so playing
		// the ID straight away can fail.
		int soundID = -1;

		try
		{
			AssetFileDescriptor afd = sAssetManager.openFd(aFilename);
			soundID = sSoundPool.load(afd, 1);
			afd.close();
		}
		catch (IOException e)
		{
			Log.e("audio", "audioLoadSound() - Failed");			
		}

		return soundID;
	}
	  
	/**
	 * Same as audioPlaySound: priority 1, no loop, rate 1.0, both channels at sSoundVolume.
	 * Returns the stream ID, or 0 on failure.
	 */
	public static int audioSoundFromStart(int aSoundId)
	{
		return (sSoundPool.play(aSoundId, sSoundVolume, sSoundVolume, 1, 0, 1.0f));
	} 
	  
	public static int audioPlaySound(int aSoundID)
	{    	
		return (sSoundPool.play(aSoundID, sSoundVolume, sSoundVolume, 1, 0, 1.0f));
	}
	  
	public static int audioPlayMusic(String aFilename)
	{    	  
		// Returns the player to idle so setDataSource is allowed even after an earlier track or a
		// stop.
		sMediaPlayer.reset();
	  
		try
		{
			// openFd only works for assets stored uncompressed; the offset and length pick this
			// file's bytes out of the package.
			AssetFileDescriptor afd = sAssetManager.openFd(aFilename);	        

			sMediaPlayer.setDataSource(afd.getFileDescriptor(),
				                       afd.getStartOffset(),
				                       afd.getLength());
			afd.close();
			// Synchronous, so this call blocks until the track is ready.
			sMediaPlayer.prepare();
		}
		catch(IOException e)
		{
			Log.e("audio", "audioPlayMusic() - Failed");	
			return -1;
		}

		sMediaPlayer.setLooping(true);
		sMediaPlayer.setVolume(sMusicVolume, sMusicVolume); //Initial value
		sMediaPlayer.start(); 

		return 0;	    
	}
	  
	public static void audioStopMusic()
	{
	    // After stop the player must be reset and prepared again, which audioPlayMusic does.
	    sMediaPlayer.stop();	  
	    sbMusicPaused = false;
	}

    //***** End of audio functions
    

    //***** Start of asset loading
    
	// Load file contents through Android then pass contents to NDK

    private static native void nativeFileContents(int fileSize, byte[] fileByteArray);

    public static int loadFile(String fileName)
    {
    	int success = 1;
    	
    	// Names are lowercased first, so asset files must be stored with lowercase names.
    	fileName = fileName.toLowerCase();
    	
        try    
        {
            InputStream fileStream = sAssetManager.open(fileName);
        	
            // The whole asset is read in one call into a buffer sized by available(). Returns 1 on
            // success, 0 on IOException, in which case native receives nothing.
            int dataLength = fileStream.available();
            byte[] buffer = new byte[dataLength];            
            fileStream.read(buffer);
            fileStream.close();            

            nativeFileContents(dataLength, buffer);            
        }
        catch (IOException e)
        {
            Log.e("loadFile()", "Exception loading: " + fileName);
            success = 0;            
        }

        return success;
    }

    //***** End of asset loading
    
    
    //***** Native functions called by Java
    
    // General functions
    
    private static native void nativeFilesDir(String filesDir);
	private static native void nativePause();
	private static native void nativeResume();
	/**
	 * Returns nonzero when the native side handled the key.
	 */
	private static native int nativeKeyEvent(int keyCode, int keyAction);
	private static native void nativeAccelerometerEvent(float x, float y, float z, int rotation);
}
