/*
 * Manages one text-to-speech engine and its state. onInit records whether initialisation
 * succeeded, may switch once to a preferred engine, and then selects a configured voice.
 * engineStatus stays -1 until onInit finds the preferred engine, and speak and selectVoice do
 * nothing useful while it is -1. Audio attributes are derived from a configured stream type so
 * speech plays on the matching channel.
 */
package app.navigation.ui;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;

import java.util.Set;

public class TextToSpeechManager implements TextToSpeech.OnInitListener {

    public TextToSpeech tts;
    public TextToSpeech.EngineInfo engineInfo;
    /**
     * -1 means unusable; 0 is set only when the preferred engine package is among the installed
     * engines.
     */
    public int engineStatus;
    /**
     * Set while an utterance is queued but may not have started; isSpeaking counts it as speaking.
     */
    public boolean ready;

    public static TextToSpeechManager instance;

    public TextToSpeechManager() {
        tts = null;
        engineInfo = null;
        engineStatus = -1;
        ready = false;
    }

    /**
     * Matches case-insensitively and applies the first match; no match, or no voice list, leaves
     * the current voice in place.
     */
    public void selectVoice(String name) {
        if (engineStatus == -1 || tts == null)
            return;

        Set<Voice> voices = tts.getVoices();

        if (voices == null)
            return;

        for (Voice voice : voices) {
            if (voice.getName().equalsIgnoreCase(name)) {
                tts.setVoice(voice);
                break;
            }
        }
    }

    public int speak(String text, int queueMode, Bundle params) {
        if (tts == null || engineStatus == -1)
            return -1;

        // Returns the engine's result code, or -1 when there is no engine or none usable.
        return tts.speak(text, queueMode, null, "");
    }

    public void applyAudioAttributes() {
        if (tts == null)
            return;

        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        // Any configured value not listed below falls back to navigation-guidance speech.
        int stream = NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType");

        switch (stream) {
            case AudioManager.STREAM_RING:
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                break;

            case AudioManager.STREAM_SYSTEM:
                builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                break;

            case AudioManager.STREAM_ALARM:
                builder.setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                break;

            // Voice-call and notification streams map to the same notification usage.
            case AudioManager.STREAM_VOICE_CALL:
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                break;

            case AudioManager.STREAM_NOTIFICATION:
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                break;

            default:
                builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                break;
        }

        tts.setAudioAttributes(builder.build());
    }

    @Override
    public void onInit(int status) {
        // A failed init leaves engineStatus at -1, so later speak calls return -1.
        if (status != TextToSpeech.SUCCESS) {
            engineStatus = -1;
            return;
        }

        if (tts != null) {
            for (TextToSpeech.EngineInfo info : tts.getEngines()) {
                if ("com.google.android.tts".equals(info.name)) {
                    engineStatus = 0;

                    // Stops switching once an engine was adopted or the preferred engine is
                    // already the default; the replacement engine calls onInit again and breaks
                    // here, which prevents an endless re-init loop.
                    if (engineInfo != null || tts.getDefaultEngine().equals(info.name))
                        break;

                    engineInfo = info;
                    // The current engine is shut down before its replacement is built with this
                    // manager as init listener.
                    tts.shutdown();
                    tts = new TextToSpeech(AppContextHolder.context, this, info.name);

                    // Attributes go onto the new engine at once, before its own init completes.
                    applyAudioAttributes();

                    // Voice selection is left to the replacement engine's onInit.
                    return;
                }
            }
        }

        // The voice is chosen only for the matched engine with TTS enabled; "-evritro-" in the
        // stored name becomes "#", e.g. "en-evritro-x" gives "en#x".
        if (engineStatus == 0 && NativeInterface.getTextToSpeechEnabled()) {
            selectVoice(NativeInterface.getConfigValueS("language" + ".ttsVoiceName")
                    .replace("-evritro-", "#"));
        }
    }
}
