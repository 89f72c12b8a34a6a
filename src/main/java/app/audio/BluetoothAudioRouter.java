/*
 * Routes the navigation voice around a Bluetooth headset, and only acts when the
 * "btScoAudioRoutingEnabled" preference is on. A single instance, created lazily, registers a
 * receiver for ACL and SCO broadcasts. It also registers a call-state listener once
 * READ_PHONE_STATE is granted. An ACL connect asks the headset profile helper to bind, and the
 * helper's callbacks set m_HeadsetConnected and push the phone-call-mode flag to the native
 * config. When the headset is lost or reset runs, audio returns to normal mode with the
 * speakerphone on, and a timer keeps stopping SCO while the profile still reports voice audio.
 */
package app.audio;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;

public class BluetoothAudioRouter {
    /**
     * Retry window in seconds; the timer multiplies it by 1000, so the countdown lasts 10000 ms.
     */
    private static final int SCO_RETRY_DURATION = 10;
    /**
     * Tick spacing in milliseconds, so a full window has about 20 ticks (10000 / 500).
     */
    private static final int SCO_RETRY_INTERVAL = 500;
    /**
     * Native config key written by applyPhoneCallMode; its value is the routing preference AND the
     * caller's state.
     */
    private static final String BIND_CONFIG_OPTION_NAME = "voice.config.bluetooth.usePhoneCallMode";

    /**
     * Set by getInstance on first use; every later call returns this same object.
     */
    public static BluetoothAudioRouter sInstance = null;

    public SharedPreferences m_Prefs;
    public final AudioManager m_AudioManager;
    public BluetoothHeadsetProfile m_HeadsetProfile;

    /**
     * Written only by the headset profile callbacks and by reset.
     */
    public boolean m_HeadsetConnected;
    public boolean m_ScoRequested;
    public boolean m_CallActive;
    /**
     * True while the navigation voice speaks; NativeInterface.onStartSpeaking and onStopSpeaking
     * set it.
     */
    public boolean speechActive;
    /**
     * Last reported call state, kept so an idle report can tell a call that just ended from an
     * idle phone.
     */
    public int m_CallState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Handles the three actions registered in the constructor; only ACL connected leads to any
     * action, and only when routing is enabled.
     */
    public BroadcastReceiver m_AclReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            // Skips action-less intents, because a switch on a null String throws
            // NullPointerException.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                    final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    final int previousState = intent.getIntExtra(
                            AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    if (!isScoRoutingEnabled()) {
                        break;
                    }
                    onBluetoothConnected();
                    break;
            }
        }
    };
    /**
     * Started by startSco; cancel() at any tick stops it, and onFinish then never runs.
     */
    public CountDownTimer m_ScoRetryTimer = new CountDownTimer(
            SCO_RETRY_DURATION * 1000L,
            SCO_RETRY_INTERVAL) {
        @Override
        public void onTick(final long millisUntilFinished) {
            // While the headset still reports SCO audio connected and routing is enabled, each
            // tick asks AudioManager to stop SCO again; the first tick finding either false ends
            // the timer.
            if (m_HeadsetProfile.voiceActive && isScoRoutingEnabled()) {
                m_AudioManager.stopBluetoothSco();
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            if (!m_HeadsetProfile.voiceActive) {
            }
        }
    };
    public PhoneStateListener m_PhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(final int state, final String number) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    m_CallActive = false;
                    // Only a move into idle from ringing or off-hook rebinds; an idle report while
                    // already idle does nothing.
                    if (m_CallState != TelephonyManager.CALL_STATE_IDLE) {
                        if (isScoRoutingEnabled()) {
                            // Disconnect comes first because connectProfile returns early while
                            // profileBound is true; the pair forces a fresh proxy request once the
                            // call is over.
                            m_HeadsetProfile.disconnectProfile();
                            m_HeadsetProfile.connectProfile();
                        }
                    }
                    m_CallState = state;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    m_CallActive = true;
                    m_CallState = state;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    m_CallActive = true;
                    m_CallState = state;
                    // An incoming call clears the native phone-call mode right away.
                    applyPhoneCallMode(false);
                    if (m_ScoRequested) {
                    }
                    break;
            }
        }
    };

    /**
     * Needs AppContextHolder.context set beforehand; prefs and the audio manager are assigned
     * before the headset helper because its callbacks use both.
     */
    public BluetoothAudioRouter() {
        m_Prefs = AppContextHolder.context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        m_AudioManager = (AudioManager) AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE);
        m_HeadsetProfile = new BluetoothHeadsetProfile(AppContextHolder.context) {
            @Override
            public void onHeadsetConnected() {
                m_HeadsetConnected = true;
                // The native flag becomes true only if the routing preference is also on.
                applyPhoneCallMode(true);
            }

            @Override
            public void onHeadsetDisconnected() {
                m_HeadsetConnected = false;
                // Headset gone: normal audio output is restored and the SCO stop timer restarts,
                // then the native phone-call mode is cleared.
                startSco();
                applyPhoneCallMode(false);
            }

            @Override
            public void onScoConnected() {
            }

            @Override
            public void onScoDisconnected() {
            }
        };
        listenToCalls();
        final IntentFilter aclFilter = new IntentFilter();
        aclFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        aclFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        aclFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        AppContextHolder.context.registerReceiver(m_AclReceiver, aclFilter);
    }

    public static BluetoothAudioRouter getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothAudioRouter();
        }
        return sInstance;
    }

    /**
     * Forces normal mode with SCO off and the speakerphone on; cancel before start so only one
     * countdown runs, restarting at the full 10 s.
     */
    public final void startSco() {
        m_AudioManager.setMode(AudioManager.MODE_NORMAL);
        m_AudioManager.setBluetoothScoOn(false);
        m_AudioManager.stopBluetoothSco();
        m_AudioManager.setSpeakerphoneOn(true);
        m_ScoRetryTimer.cancel();
        m_ScoRetryTimer.start();
    }

    /**
     * Writes the flag, saves the user config file and makes the native side reread it; calls made
     * before AppContextHolder is initialized are dropped, not queued. Example: preference off,
     * state true, writes false.
     */
    public final void applyPhoneCallMode(final boolean state) {
        if (AppContextHolder.isInitialized()) {
            NativeInterface.setConfigValueB(BIND_CONFIG_OPTION_NAME, isScoRoutingEnabled() && state, false);
            NativeInterface.writeUserConfigFile();
            NativeInterface.rereadConfig();
        }
    }

    public boolean isScoRoutingEnabled() {
        // With no stored value the default false applies, so every gated path does nothing.
        return m_Prefs.getBoolean("btScoAudioRoutingEnabled", false);
    }

    /**
     * The router is made at start-up, before the phone permission may be granted in the audio
     * routing dialog, which then connects it again: each connection asks again.
     */
    public void listenToCalls() {
        final TelephonyManager tm = (TelephonyManager) AppContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Without the permission nothing is registered; a later call after the grant registers
            // the listener.
            if (ContextCompat.checkSelfPermission(AppContextHolder.context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                tm.listen(m_PhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Retries call listening, because the permission may have been granted since start-up, then
     * binds the profile. An immediate bind failure clears the phone-call mode; on success the mode
     * is set later by onHeadsetConnected.
     */
    public void onBluetoothConnected() {
        if (!isScoRoutingEnabled()) {
            return;
        }
        listenToCalls();
        if (!m_HeadsetProfile.connectProfile()) {
            applyPhoneCallMode(false);
        }
    }

    /**
     * Unbinds first so that a late proxy arriving afterwards is refused, then clears the flags and
     * restores normal audio.
     */
    public void reset() {
        m_HeadsetProfile.disconnectProfile();
        m_HeadsetConnected = false;
        m_ScoRequested = false;
        startSco();
        applyPhoneCallMode(false);
    }
}
