/*
 * Wraps the Bluetooth headset profile proxy and reports headset and SCO audio changes through four
 * abstract callbacks. connectProfile requests the proxy only when the adapter is on, the headset
 * profile is connected or connecting, and SCO works off-call. The asynchronous service listener
 * then keeps the proxy, reports the first connected device and registers stateReceiver.
 * profileBound is the shared gate: it is set on request and cleared by disconnectProfile, and it
 * is checked again when the proxy arrives. voiceActive mirrors the headset audio state for the
 * router's timer.
 */
package app.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.List;

public abstract class BluetoothHeadsetProfile {
    public Context context;
    public AudioManager audioManager;
    public BluetoothAdapter adapter;

    /**
     * Non-null only from proxy arrival until disconnectProfile; device is the current headset or
     * null.
     */
    public BluetoothHeadset headset;
    public BluetoothDevice device;
    /**
     * Means a proxy was requested, not that one has arrived yet.
     */
    public boolean profileBound;
    /**
     * True only in AUDIO_CONNECTED; connecting and disconnected both set it false.
     */
    public boolean voiceActive;
    public boolean scoPending;

    public BluetoothHeadsetProfile(final Context context) {
        this.context = context;
        // getDefaultAdapter returns null on devices without Bluetooth, which connectProfile checks
        // first.
        adapter = BluetoothAdapter.getDefaultAdapter();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean connectProfile() {
        if (!profileBound) {
            // Short-circuit order matters: the null check guards every later adapter call, and
            // getProfileProxy comes last, so a proxy is requested only when all checks pass; its
            // accepted-or-not result becomes profileBound.
            profileBound = adapter != null && adapter.isEnabled() &&
                    (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED ||
                            adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTING) &&
                    audioManager.isBluetoothScoAvailableOffCall() &&
                    adapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
        }
        return profileBound;
    }

    public void disconnectProfile() {
        if (profileBound) {
            profileBound = false;
            if (scoPending) {
                scoPending = false;
            }
            // The receiver is unregistered only here, because it is registered only after a proxy
            // is stored; unregistering a receiver that was never registered throws
            // IllegalArgumentException.
            if (headset != null) {
                headset.stopVoiceRecognition(device);
                context.unregisterReceiver(stateReceiver);
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                headset = null;
            }
        }
    }

    public BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
            // A proxy arriving after an unbind, or while one is already held, is closed at once to
            // release the system binding.
            if (!profileBound || headset != null) {
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                return;
            }
            headset = (BluetoothHeadset) proxy;
            final List<BluetoothDevice> devices = headset.getConnectedDevices();
            // Only the first connected device is used; with an empty list no callback fires until
            // a later connection broadcast.
            if (devices.size() > 0) {
                device = devices.get(0);
                onHeadsetConnected();
            }
            // The same receiver gets two filters, and the single unregisterReceiver call in
            // disconnectProfile removes both.
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
        }

        @Override
        public void onServiceDisconnected(final int profile) {
            // Unbinds before notifying, so the callback sees profileBound already false.
            disconnectProfile();
            onHeadsetDisconnected();
        }
    };

    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    // A missing extra counts as disconnected.
                    final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                            BluetoothProfile.STATE_DISCONNECTED);
                    switch (state) {
                        case BluetoothHeadset.STATE_CONNECTED:
                            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            onHeadsetConnected();
                            break;
                        case BluetoothHeadset.STATE_CONNECTING:
                            break;
                        case BluetoothHeadset.STATE_DISCONNECTED:
                            if (scoPending) {
                                scoPending = false;
                            }
                            device = null;
                            onHeadsetDisconnected();
                            break;
                    }
                    break;
                case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
                    final int audioState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                    switch (audioState) {
                        case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                            voiceActive = true;
                            if (scoPending) {
                                scoPending = false;
                            }
                            onScoConnected();
                            break;
                        case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                            voiceActive = false;
                            // Runs only while the receiver is registered, which is only while
                            // headset is non-null.
                            headset.stopVoiceRecognition(device);
                            onScoDisconnected();
                            break;
                        case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                            voiceActive = false;
                            break;
                    }
                    break;
            }
        }
    };

    // Called when a headset device becomes connected
    public abstract void onHeadsetConnected();

    // Called when the headset device or the profile service goes away
    public abstract void onHeadsetDisconnected();

    public abstract void onScoConnected();

    public abstract void onScoDisconnected();
}
