package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The navigation voice (J31): on a stream of its own it takes ducking audio focus while it speaks; on the
 * Bluetooth headset it goes over SCO while it speaks and back to the speaker afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAudioRoutingTest {

    private static final String STREAM = "voice.config.bluetooth.android.audioStreamType";

    @Test
    public void voiceTakesFocusOnItsStreamAndScoOnTheHeadset() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.context = context;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        NativeInterface.setConfigValueI(STREAM, AudioManager.STREAM_MUSIC, false);
        AudioFocusManager.getAudioFocusRequest();
        NativeInterface.onStartSpeaking();
        assertSame(AudioFocusManager.audioFocusRequest, shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, AudioFocusManager.audioFocusRequest.getFocusGain());
        assertEquals(AudioManager.STREAM_MUSIC, AudioFocusManager.audioFocusRequest.getAudioAttributes().getVolumeControlStream());
        NativeInterface.onStopSpeaking();
        assertSame(AudioFocusManager.audioFocusRequest, shadowOf(audio).getLastAbandonedAudioFocusRequest());

        NativeInterface.setConfigValueI(STREAM, 0, false);
        context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putBoolean("btScoAudioRoutingEnabled", true).commit();
        BluetoothAudioRouter.sInstance = null;
        BluetoothAudioRouter router = BluetoothAudioRouter.getInstance();
        router.m_HeadsetProfile.onHeadsetConnected();
        try {
            NativeInterface.onStartSpeaking();
            assertTrue(router.speechActive);
            assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
            assertTrue(audio.isBluetoothScoOn());
            assertFalse(audio.isSpeakerphoneOn());

            NativeInterface.onStopSpeaking();
            assertFalse(router.speechActive);
            assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
            assertFalse(audio.isBluetoothScoOn());
            assertTrue(audio.isSpeakerphoneOn());
        } finally {
            router.m_ScoRetryTimer.cancel();
            BluetoothAudioRouter.sInstance = null;
        }
    }
}
