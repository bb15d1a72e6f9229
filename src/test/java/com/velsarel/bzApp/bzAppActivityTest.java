/*
 * Drives bzAppActivity, mostly through its BlockRogueActivity subclass, and checks what its
 * lifecycle, key, sensor, audio and file calls pass to the engine or to Android's audio shadows.
 * Each test builds an activity, clears ShadowLog so that Engine.calls() sees only what follows,
 * then acts and compares. Audio state lives in static fields of bzAppActivity, so clearAudioState
 * resets it before every test. The audio tests call audioInit after building the activity and
 * before loading or playing anything.
 */
package com.velsarel.bzApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.Surface;

import com.velsarel.BlockRogue.BlockRogueActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class bzAppActivityTest
{
    @Before
    public void clearAudioState()
    {
        // The sandbox, and with it the shell's static audio state, is shared by every test.
        bzAppActivity.sMediaPlayer = null;
        // These flags and volumes outlive a test in the shared sandbox, so a pause flag or volume
        // left by an earlier test would change what the music and sound asserts see.
        ReflectionHelpers.setStaticField(bzAppActivity.class, "sbOnResumeTriggered", false);
        ReflectionHelpers.setStaticField(bzAppActivity.class, "sbMusicPaused", false);
        ReflectionHelpers.setStaticField(bzAppActivity.class, "sSoundVolume", 0f);
        ReflectionHelpers.setStaticField(bzAppActivity.class, "sMusicVolume", 0f);
        // Giving every data source a default media info lets the shadowed player accept whatever
        // path the music calls set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void lifecycleReachesTheEngineAndMusicRestartsOnFirstFocusAfterResume()
    {
        ActivityController<BlockRogueActivity> controller = Robolectric.buildActivity(BlockRogueActivity.class).setup();
        bzAppActivity.audioInit();
        bzAppActivity.audioPlayMusic("tone.wav");
        MediaPlayer player = bzAppActivity.sMediaPlayer;
        // Clearing after setup and music start drops the launch messages, so the final list holds
        // only the calls below.
        ShadowLog.clear();

        controller.pause();
        assertFalse(player.isPlaying());
        controller.windowFocusChanged(true);
        assertFalse(player.isPlaying());

        // Resume alone does not restart the music; the first focus change after a resume does.
        controller.resume();
        assertFalse(player.isPlaying());
        controller.windowFocusChanged(true);
        assertTrue(player.isPlaying());
        player.pause();
        // A second focus change with no resume in between leaves the paused player alone, so the
        // restart happens once per resume.
        controller.windowFocusChanged(true);
        assertFalse(player.isPlaying());

        controller.pause().stop();
        assertEquals(List.of("nativePause", "nativeResume", "nativePause", "nativePause"), Engine.calls());
    }

    @Test
    public void keyUpReachesTheEngineAndBackFinishesWhenLeft()
    {
        BlockRogueActivity activity = Robolectric.buildActivity(BlockRogueActivity.class).setup().get();
        ShadowLog.clear();

        // Only the key-up is forwarded, with the key code and ACTION_UP; the key-down sends
        // nothing, and the back key also finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(List.of("nativeKeyEvent " + KeyEvent.KEYCODE_BACK + " " + KeyEvent.ACTION_UP), Engine.calls());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accelerometerReachesTheEngineWithRotationWhileResumed()
    {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf(sensorManager());
        sensors.addSensor(accelerometer);
        // ROTATION_90 is the Surface constant 1, the last number in the expected message below.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        ActivityController<bzAppActivity> controller = Robolectric.buildActivity(bzAppActivity.class).setup();
        bzAppActivity activity = controller.get();
        // By the time setup has resumed the activity, its listener is registered for the
        // accelerometer.
        assertTrue(sensors.hasListener(activity, accelerometer));
        ShadowLog.clear();

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {1.5f, -2f, 9.75f}).build());
        // An orientation-sensor event goes to the same listeners but adds no engine message.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)).setValues(new float[] {4f, 5f, 6f}).build());
        // The three axis values as sent, with -2f written as -2, then the display rotation.
        assertEquals(List.of("nativeAccelerometerEvent 1.5 -2 9.75 1"), Engine.calls());

        controller.pause();
        assertFalse(sensors.hasListener(activity));
    }

    @Test
    public void noListenerWithoutAccelerometerOrWhenTheAppTurnsItOff()
    {
        ShadowSensorManager sensors = shadowOf(sensorManager());
        // With no accelerometer registered, the plain shell registers no listener.
        bzAppActivity plain = Robolectric.buildActivity(bzAppActivity.class).setup().get();
        assertFalse(sensors.hasListener(plain));

        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Even with an accelerometer present, BlockRogueActivity ends up with no listener.
        BlockRogueActivity blockRogue = Robolectric.buildActivity(BlockRogueActivity.class).setup().get();
        assertFalse(sensors.hasListener(blockRogue));
    }

    @Test
    public void soundsLoadFromAssetsAndPlayAtTheSoundVolume()
    {
        Robolectric.buildActivity(BlockRogueActivity.class).setup();
        bzAppActivity.audioInit();
        int sound = bzAppActivity.audioLoadSound("tone.wav");
        // audioLoadSound returns -1 for an asset it cannot open, and some other id for one it can.
        assertNotEquals(-1, sound);
        assertEquals(-1, bzAppActivity.audioLoadSound("missing.wav"));

        bzAppActivity.audioUpdateSoundVolume(0.5f);
        bzAppActivity.audioPlaySound(sound);
        bzAppActivity.audioSoundFromStart(sound);
        // The shadow records every play call, though it maps no file-descriptor load to a path.
        List<ShadowSoundPool.Playback> plays = ReflectionHelpers.getField(shadowOf(bzAppActivity.sSoundPool), "playedSounds");
        // Sound id, left and right volume both taken from the 0.5 sound volume, priority 1, no
        // loop and rate 1; audioPlaySound and audioSoundFromStart each issue one such play.
        ShadowSoundPool.Playback expected = new ShadowSoundPool.Playback(sound, 0.5f, 0.5f, 1, 0, 1f);
        assertEquals(List.of(expected, expected), plays);
    }

    @Test
    public void musicPlaysLoopedAtTheMusicVolumeAndStops()
    {
        ActivityController<BlockRogueActivity> controller = Robolectric.buildActivity(BlockRogueActivity.class).setup();
        bzAppActivity.audioInit();
        // The asserts below read this player's volumes and state, so audioPlayMusic is expected to
        // reuse the player that audioInit created.
        ShadowMediaPlayer player = shadowOf(bzAppActivity.sMediaPlayer);

        // A volume set before any music plays is the one the track starts at.
        bzAppActivity.audioUpdateMusicVolume(0.25f);
        assertEquals(0, bzAppActivity.audioPlayMusic("tone.wav"));
        assertTrue(bzAppActivity.sMediaPlayer.isPlaying());
        assertTrue(bzAppActivity.sMediaPlayer.isLooping());
        assertEquals(0.25f, player.getLeftVolume(), 0f);

        // A change while music plays reaches the running player at once.
        bzAppActivity.audioUpdateMusicVolume(0.75f);
        assertEquals(0.75f, player.getRightVolume(), 0f);

        bzAppActivity.audioStopMusic();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        // After audioStopMusic, a pause, resume and focus cycle leaves the player stopped instead
        // of restarting it.
        controller.pause().resume().windowFocusChanged(true);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        // audioPlayMusic returns 0 on success and -1 when the asset cannot be opened.
        assertEquals(-1, bzAppActivity.audioPlayMusic("missing.ogg"));
    }

    @Test
    public void loadFileHandsTheLowercasedAssetToTheEngine()
    {
        Robolectric.buildActivity(BlockRogueActivity.class).setup();
        ShadowLog.clear();

        // The upper-case name still finds the asset; loadFile returns 1 and passes the contents to
        // the engine, or returns 0 when nothing is found.
        assertEquals(1, bzAppActivity.loadFile("LEVEL1.TXT"));
        assertEquals(List.of("nativeFileContents 20 20"), Engine.calls());
        assertEquals(0, bzAppActivity.loadFile("missing.txt"));
    }

    private static SensorManager sensorManager()
    {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
