/*
 * Reacts to a change in the Bluetooth audio channel radio group. It writes the integer matching
 * the checked button to the "voice.config.bluetooth.android.audioStreamType" config key and
 * enables the fragment's seek bar only for the phone-call choice when checkPhoneStatePermission
 * allows it. It saves the fragment's settings after every change.
 */
package app.dialog.settings;

import android.widget.RadioGroup;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public final class BluetoothAudioChannelListener implements RadioGroup.OnCheckedChangeListener {

    public final BluetoothSoundDialogFragment voiceFragment;

    public BluetoothAudioChannelListener(BluetoothSoundDialogFragment voiceFragment) {
        this.voiceFragment = voiceFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int selectedCheckBoxId) {

        BluetoothSoundDialogFragment fragment = this.voiceFragment;
        // Reset first so every choice but phone call ends with the flag false; an unknown ID
        // writes no config value but still disables the seek bar and saves.
        fragment.scoRoutingEnabled = false;
        if (selectedCheckBoxId == R.id.bt_media) {

            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 3, false);
        } else if (selectedCheckBoxId == R.id.bt_phone_call) {

            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 0, false);
            // This is the only branch that can enable the seek bar; with bt_phone_call and a false
            // permission check the flag stays false.
            fragment.scoRoutingEnabled = fragment.checkPhoneStatePermission();
        } else if (selectedCheckBoxId == R.id.system_channel) {

            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 1, false);
        } else if (selectedCheckBoxId == R.id.alarm_channel) {

            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 4, false);
        } else if (selectedCheckBoxId == R.id.ringtone_channel) {

            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 2, false);
        } else if (selectedCheckBoxId == R.id.notification_channel) {

            NativeInterface.setConfigValueI("voice.config.bluetooth.android.audioStreamType", 5, false);
        }
        fragment.mSeekBar.setEnabled(fragment.scoRoutingEnabled);
        fragment.saveSettings();
    }

}
