package app.dialog.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import app.audio.AudioFocusManager;
import app.audio.BluetoothAudioRouter;
import app.ui.MessageDialogFragment;
import app.nav.media.session.AudioSessionManager;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Dialog for choosing the Bluetooth audio stream and the phone-call-mode audio delay. In
 * phone-call mode it needs READ_PHONE_STATE.
 */
public class BluetoothSoundDialogFragment extends l.t.e implements DialogPreference.a {
	public static final int NONE_CHOICE = 0;

	public View contentView;
	public boolean scoRoutingEnabled;
	public SeekBar mSeekBar;
	public TextView textView;
	public double audioDelaySeconds;

	public SharedPreferences prefs;

	@Override
	public void A0() {
		final Dialog d = m0;
		if (d != null && G) {
			d.setDismissMessage(null);
		}
		super.A0();
	}

    @Override
    public View A1(Context context) {
        contentView = LayoutInflater
				.from(context)
                .inflate(R.layout.fragment_bt_sound_options_dialog, null);
		
		// prefs must already be set. u1 assigns it before calling A1.
		scoRoutingEnabled = prefs.getBoolean("btScoAudioRoutingEnabled", false);
		audioDelaySeconds = NativeInterface.getConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay");

		RadioGroup rg = contentView.findViewById(R.id.bt_mode);
		rg.setOnCheckedChangeListener(new BluetoothAudioChannelListener(this));

		textView = contentView.findViewById(R.id.seek_bar_value);
		mSeekBar = contentView.findViewById(R.id.seek_bar);
		// The seek bar counts tenths of a second. For example, 0.7 s gives progress 7, and the
		// cast truncates, so 0.75 s also gives 7. The listener is attached afterwards, so this
		// initial value writes nothing back.
		mSeekBar.setProgress((int)(audioDelaySeconds*10));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, 
    									  int progress, 
                                          boolean fromUser) {
                audioDelaySeconds = progress / 10.0;
                textView.setText(String.format(Locale.getDefault(), "%.1f s", audioDelaySeconds));
				// Each move updates the config value. The user config file itself is only written
				// by saveSettings.
				NativeInterface.setConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay", audioDelaySeconds, false);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		
        textView.setText(String.format(Locale.getDefault(), "%.1f s", audioDelaySeconds));
		updateRadioButtons();
        return contentView;
    }

    @Override
    public void B1(boolean positiveResult) {
    	// Runs for both positive and negative results, so the volume stream always follows the
    	// stored stream type.
    	if (this.F() != null)
    		F().setVolumeControlStream(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"));
    }

    @Override
    public void C1(l.b.c.i.a builder) {
    	builder.e(R.string.OK, this);
    	builder.b(R.string.Cancel, this);
    	{
    		AlertController.b_2 b = builder.a;
    		b.k = "Test";
    		b.l = null;
		}
    }

    /**
     * Returns the current grant state only. When the permission is missing, it resets the router
     * and either shows a rationale dialog or asks directly with request code 1001. The outcome
     * arrives later in N0.
     */
    public final boolean checkPhoneStatePermission()
	{
		boolean hasPhoneStatePermission = false;
		hasPhoneStatePermission = (l.h.c.a.a(I(),
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
		if (!hasPhoneStatePermission)
		{
			BluetoothAudioRouter.getInstance().reset();
			ArrayList<String> permissions = new ArrayList<>();
			permissions.add(Manifest.permission.READ_PHONE_STATE);
			// shouldShowRequestPermissionRationale exists only from API 23. The && skips the call
			// on older versions.
			boolean shouldExplain = 
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
					F().shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
			if (shouldExplain)
			{
				MessageDialogFragment messageDialog = MessageDialogFragment
						.newMessageDialog(
								Y(R.string.Phone_state_permission_for_BT_handsfree_functionality), 
								6);
				messageDialog.positiveListener =
						new PermissionRequestClickListener(
								this, 
								permissions
						);
				messageDialog.x1(
								H(), 
								"PermissionRequest");
			}
			else
			    this.Y0(permissions.toArray(new String[permissions.size()]), 1001);
		}
		return hasPhoneStatePermission;
	}

	public final void updateRadioButtons()
	{
		// Returns early before A1 has inflated the layout.
		if (contentView == null)
			return;
		RadioButton btMedia = contentView.findViewById(R.id.bt_media);
		RadioButton btPhoneCall = contentView.findViewById(R.id.bt_phone_call);
		RadioButton btSystem = contentView.findViewById(R.id.system_channel);
		RadioButton btAlarm = contentView.findViewById(R.id.alarm_channel);
		RadioButton btRingTone = contentView.findViewById(R.id.ringtone_channel);
		RadioButton btNotification = contentView.findViewById(R.id.notification_channel);
		// If phone-call routing is saved but the permission is gone, the dialog falls back to the
		// media stream and saves that at once.
		if (scoRoutingEnabled)
		{
			if (checkPhoneStatePermission())
				btPhoneCall.setChecked(true);
			else
			{
				scoRoutingEnabled = false;
				btMedia.setChecked(true);
				NativeInterface.setConfigValueI(
					"voice.config.bluetooth.android.audioStreamType", AudioManager.STREAM_MUSIC, false);
				saveSettings();
			}
		}
		else
		{
            int audioStream = NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType");
			btPhoneCall.setChecked(false);
			// NONE_CHOICE (0) also counts as media here, so some button is checked for the stored
			// value.
			btMedia.setChecked((audioStream == AudioManager.STREAM_MUSIC)||(audioStream == NONE_CHOICE));
			btSystem.setChecked(audioStream == AudioManager.STREAM_SYSTEM);
			btAlarm.setChecked(audioStream == AudioManager.STREAM_ALARM);
			btRingTone.setChecked(audioStream == AudioManager.STREAM_RING);
			btNotification.setChecked(audioStream == AudioManager.STREAM_NOTIFICATION);
		}
		// The delay applies only in phone-call mode, so the seek bar is enabled only then.
		mSeekBar.setEnabled(scoRoutingEnabled);
	}

	@SuppressLint("ApplySharedPref")
	public final void saveSettings()
	{
        AudioSessionManager.release();
        AudioFocusManager focusInstance = AudioFocusManager.INSTANCE;
        AudioFocusManager.getAudioFocusRequest();
		// commit() writes synchronously, so the flag is stored before the router is told to
		// connect or reset below.
		prefs.edit().putBoolean("btScoAudioRoutingEnabled", scoRoutingEnabled).commit();
		NativeInterface.setConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay", audioDelaySeconds, false);
		NativeInterface.writeUserConfigFile();
		if (scoRoutingEnabled)
			BluetoothAudioRouter.getInstance().onBluetoothConnected();
		else BluetoothAudioRouter.getInstance().reset();
    	final Dialog d = m0;
    	if (d != null)
			d.setVolumeControlStream(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"));
	}

	@Override 
	public void N0(
			int requestCode, 
			String[] permissions, 
			int[] grantResults 
		)
	{
		// 1001 matches the direct request in checkPhoneStatePermission. Empty result arrays, as
		// from a cancelled request, change nothing.
		if (requestCode == 1001)
		{
			for (int i = 0; i < permissions.length; i++)
				if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && 
					(grantResults[i] == PackageManager.PERMISSION_GRANTED))
				{
					// On grant, phone-call routing is enabled and the stream type is set to
					// NONE_CHOICE. updateRadioButtons then checks the phone-call button and the
					// settings are saved.
					scoRoutingEnabled = true;
					NativeInterface.setConfigValueI(
						"voice.config.bluetooth.android.audioStreamType", NONE_CHOICE, false);
					updateRadioButtons();
					saveSettings();
				}
		}
	}

	@Override
	public Preference j(CharSequence key) {
		return y1();
	}
    
	@Override
	public void t0(Bundle savedInstanceState) {
		super.t0(savedInstanceState);
		m1(true);
	}

	@Override
	public Dialog u1(Bundle savedInstanceState) {
		// Loaded before A1 runs below, because A1 reads the routing flag from it.
		prefs = I().getSharedPreferences(
			"AppPrefs", 
			Context.MODE_PRIVATE
		);
    	ContextThemeWrapper themeWrapper = 
    		new ContextThemeWrapper(
                I(),
                R.style.Theme_Evritro_AlertDialog 
            );
        l.b.c.i.a builder = 
    		new l.b.c.i.a(
                themeWrapper,
                R.style.Theme_Evritro_AlertDialog 
            );

        builder.a.d = y1().S;
        builder.a.c = y1().U;
        View contentView = this.A1(themeWrapper);
        if (contentView != null) {
        	this.z1(contentView);
        	builder.a.r = contentView;
        }
        else {
        	builder.a.f = y1().T;
        }
		this.C1(builder);
		l.b.c.i dialog = builder.a();
		dialog.setOnShowListener(new ResetButtonShowListener(dialog));
		return dialog;
	}
}
