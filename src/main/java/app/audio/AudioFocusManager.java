package app.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;

/**
 * Audio focus for the navigation voice. While the voice plays on a stream of its own (a non-zero
 * "voice.config.bluetooth.android.audioStreamType"), NativeInterface.onStartSpeaking requests
 * audioFocusRequest on audioManager and onStopSpeaking abandons it.
 */
public final class AudioFocusManager {
    public static final AudioFocusManager INSTANCE = new AudioFocusManager();

    public static AudioManager audioManager;

    /**
     * Transient focus that lets other sounds duck, for the configured stream. Null before API 26 or
     * while the app context is not set.
     */
    public static AudioFocusRequest audioFocusRequest;

    static {
        getAudioFocusRequest();
    }

    private AudioFocusManager() {
    }

    /**
     * Builds the request again for the stream now configured (the Bluetooth sound settings call
     * this after a change) and keeps it.
     */
    public static AudioFocusRequest getAudioFocusRequest() {
        Context context = AppContextHolder.context;
        if (Build.VERSION.SDK_INT >= 26 && context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"))
                    .build();
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(attributes)
                    .build();
        }
        return audioFocusRequest;
    }
}
