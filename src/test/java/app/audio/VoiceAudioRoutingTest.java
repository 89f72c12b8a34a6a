/*
 * Checks both ways the navigation voice is played. On its own stream it takes and then gives up
 * ducking audio focus. Over a Bluetooth headset it switches SCO on and back off. It also checks
 * the audio routing dialog reached from the sound settings: a phone permission granted there lets
 * the router notice a ringing call, and a delay confirmed with OK is written to the config file.
 * Each test builds a fresh BluetoothAudioRouter singleton and, in a finally block, cancels its SCO
 * retry timer and clears the singleton, so no timer or router outlives the test.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.settings.BluetoothSoundDialogFragment;
import app.dialog.settings.RouteSettingsFragmentTest;
import app.dialog.settings.SoundSettingsFragment;
import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The navigation voice (J31): on a stream of its own it takes ducking audio focus while it speaks; on the
 * Bluetooth headset it goes over SCO while it speaks and back to the speaker afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAudioRoutingTest {

    /**
     * Config key for the stream the voice plays on; the first test switches between its own stream
     * and the headset path by writing it.
     */
    private static final String STREAM = "voice.config.bluetooth.android.audioStreamType";
    /**
     * Config key of the phone-call-mode delay that the audio routing dialog's seek bar edits.
     */
    private static final String DELAY = "voice.config.bluetooth.phoneCallModeAudioDelay";

    @Test
    public void voiceTakesFocusOnItsStreamAndScoOnTheHeadset() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the focus manager or router is touched, as every test here does.
        AppContextHolder.context = context;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        NativeInterface.setConfigValueI(STREAM, AudioManager.STREAM_MUSIC, false);
        // Builds the focus request before speech starts, so the identity checks below compare
        // AudioFocusManager.audioFocusRequest with what the shadow AudioManager recorded.
        AudioFocusManager.getAudioFocusRequest();
        NativeInterface.onStartSpeaking();
        // assertSame, not assertEquals: speaking must hand the very same request object to the
        // AudioManager.
        assertSame(AudioFocusManager.audioFocusRequest, shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, AudioFocusManager.audioFocusRequest.getFocusGain());
        assertEquals(AudioManager.STREAM_MUSIC, AudioFocusManager.audioFocusRequest.getAudioAttributes().getVolumeControlStream());
        NativeInterface.onStopSpeaking();
        // Stopping must abandon focus with that same request object, or the focus would stay held.
        assertSame(AudioFocusManager.audioFocusRequest, shadowOf(audio).getLastAbandonedAudioFocusRequest());

        // Moving the stream off STREAM_MUSIC leaves the own-stream path, so the next utterance
        // takes the headset path.
        NativeInterface.setConfigValueI(STREAM, 0, false);
        // commit() writes synchronously, so the flag is already stored when the fresh router is
        // built below.
        context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putBoolean("btScoAudioRoutingEnabled", true).commit();
        // Clearing the singleton makes getInstance build a new router that reads the flag just
        // written, not one left from an earlier test.
        BluetoothAudioRouter.sInstance = null;
        BluetoothAudioRouter router = BluetoothAudioRouter.getInstance();
        // Simulates a connected headset, which the SCO path needs before speech starts.
        router.m_HeadsetProfile.onHeadsetConnected();
        try {
            NativeInterface.onStartSpeaking();
            assertTrue(router.speechActive);
            // While speaking over the headset, the mode is communication, SCO is on and the
            // speakerphone is off.
            assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
            assertTrue(audio.isBluetoothScoOn());
            assertFalse(audio.isSpeakerphoneOn());

            NativeInterface.onStopSpeaking();
            assertFalse(router.speechActive);
            assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
            assertFalse(audio.isBluetoothScoOn());
            // After speech, every setting is back: normal mode, SCO off, speakerphone on.
            assertTrue(audio.isSpeakerphoneOn());
        } finally {
            // Runs even when an assertion fails, so the retry timer does not keep firing into
            // later tests.
            router.m_ScoRetryTimer.cancel();
            BluetoothAudioRouter.sInstance = null;
        }
    }

    /** Opens the audio routing dialog from the sound settings, as its preference row does. */
    private static BluetoothSoundDialogFragment openAudioRoutingDialog(AppCompatActivity host) {
        // Adds the sound settings to the host and clicks the row, as a user would.
        SoundSettingsFragment sound = new SoundSettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sound).commitNow();
        sound.findPreference("audio_routing").performClick();
        // Lets the posted fragment transaction that shows the dialog run before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the preference library's dialog tag; the cast fails if another
        // fragment sits under that tag.
        return (BluetoothSoundDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG");
    }

    /** The router is made at start-up; once the phone permission is granted in the audio routing dialog, a ringing call is noticed. */
    @Test
    public void callRingingAfterThePermissionIsGrantedIsNoticed() {
        AppCompatActivity host = Robolectric.buildActivity(RouteSettingsFragmentTest.Host.class).setup().get();
        Context context = host.getApplicationContext();
        AppContextHolder.context = context;
        // The router is created before the dialog opens, as at start-up, so the test covers
        // registering for calls after the router exists.
        BluetoothAudioRouter.sInstance = null;
        BluetoothAudioRouter router = BluetoothAudioRouter.getInstance();
        try {
            BluetoothSoundDialogFragment dialog = openAudioRoutingDialog(host);

            // The shadow application grants the permission first, so permission checks made in the
            // callback succeed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // No system prompt runs here, so the grant result is delivered by calling the dialog's
            // callback directly.
            dialog.onRequestPermissionsResult(1001, new String[] {Manifest.permission.READ_PHONE_STATE},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            // The ringing state is set only after the grant, so the router can only see it through
            // a listener registered on that grant.
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .setCallState(TelephonyManager.CALL_STATE_RINGING, "");

            assertTrue(router.m_CallActive);
        } finally {
            router.m_ScoRetryTimer.cancel();
            BluetoothAudioRouter.sInstance = null;
        }
    }

    /** A new phone-call-mode delay confirmed with OK is written to the user config file. */
    @Test
    public void delayConfirmedWithOkIsWrittenToTheConfigFile() {
        AppCompatActivity host = Robolectric.buildActivity(RouteSettingsFragmentTest.Host.class).setup().get();
        AppContextHolder.context = host.getApplicationContext();
        BluetoothAudioRouter.sInstance = null;
        BluetoothAudioRouter router = BluetoothAudioRouter.getInstance();
        try {
            BluetoothSoundDialogFragment dialog = openAudioRoutingDialog(host);
            // Moves the seek bar three steps from its starting place, so the written value differs
            // from the one already stored.
            int progress = dialog.mSeekBar.getProgress() + 3;

            dialog.mSeekBar.setProgress(progress);
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the posted work that the OK click started before the file is read back.
            shadowOf(Looper.getMainLooper()).idle();
            // Reads the config file again, so the value checked comes from the file and not from
            // memory.
            NativeInterface.rereadConfig();

            // Each seek bar step is a tenth: a progress of 8 is expected as 0.8 in the config,
            // within 0.001.
            assertEquals(progress / 10.0, NativeInterface.getConfigValueD(DELAY), 0.001);
        } finally {
            router.m_ScoRetryTimer.cancel();
            BluetoothAudioRouter.sInstance = null;
        }
    }
}
