/*
 * Builds the settings dialog for Bluetooth voice output: the user picks either phone-call routing,
 * kept as a boolean in shared preferences, or one of several Android audio streams held in native
 * config, plus a delay slider. onCreateDialog loads the preferences and then calls
 * onCreateDialogView, which reads both settings and syncs the radio buttons through
 * updateRadioButtons. Slider moves write the delay to native config at once; OK persists
 * everything through saveSettings, and Cancel writes back the delay read when the dialog opened.
 * Phone-call routing needs READ_PHONE_STATE. Without it, the choice falls back to media and a
 * request starts; a later grant in onRequestPermissionsResult turns phone-call routing back on.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.audio.AudioFocusManager;
import app.audio.BluetoothAudioRouter;
import app.ui.MessageDialogFragment;
import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Locale;

public class BluetoothSoundDialogFragment extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {
	/**
	 * Stored as the stream type when phone-call routing is switched on after a permission grant.
	 * When routing is off, updateRadioButtons shows this value as the media choice.
	 */
	public static final int NONE_CHOICE = 0;
	/**
	 * Stream type the dialog falls back to: media.
	 */
	public static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

	public View contentView;
	public boolean scoRoutingEnabled;
	public SeekBar mSeekBar;
	public TextView textView;
	/**
	 * Delay in seconds, and the slider shows it in tenths: progress 25 is 2.5 s.
	 */
	public double audioDelaySeconds;
	/**
	 * Delay read when the view was built. onDialogClosed writes it back on cancel, because the
	 * slider changes the live config value.
	 */
	private double initialAudioDelaySeconds;

	public SharedPreferences prefs;

	@Override
	public void onDestroyView() {
		final Dialog d = getDialog();
		// A retained instance has its dismiss message cleared before the view is torn down, so the
		// dialog sends no message when it is later dismissed.
		if (d != null && getRetainInstance()) {
			d.setDismissMessage(null);
		}
		super.onDestroyView();
	}

    @Override
    public View onCreateDialogView(Context context) {
        contentView = LayoutInflater
				.from(context)
                .inflate(R.layout.fragment_bt_sound_options_dialog, null);
		
		// prefs must already be set. onCreateDialog assigns it before calling this.
		scoRoutingEnabled = prefs.getBoolean("btScoAudioRoutingEnabled", false);
		// The delay comes from native config, while the routing flag above comes from the shared
		// preferences.
		audioDelaySeconds = NativeInterface.getConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay");
		initialAudioDelaySeconds = audioDelaySeconds;

		RadioGroup rg = contentView.findViewById(R.id.bt_mode);
		rg.setOnCheckedChangeListener(new BluetoothAudioChannelListener(this));

		textView = contentView.findViewById(R.id.seek_bar_value);
		mSeekBar = contentView.findViewById(R.id.seek_bar);
		// Seconds become tenths for the slider: 1.5 s gives progress 15, and the cast truncates
		// any finer fraction.
		mSeekBar.setProgress((int)(audioDelaySeconds*10));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, 
    									  int progress, 
                                          boolean fromUser) {
                // Progress becomes seconds, for example 7 gives 0.7 s. It is pushed to native
                // config on every change, so the value is live before OK is pressed.
                audioDelaySeconds = progress / 10.0;
                textView.setText(String.format(Locale.getDefault(), "%.1f s", audioDelaySeconds));
				NativeInterface.setConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay", audioDelaySeconds, false);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
		
        textView.setText(String.format(Locale.getDefault(), "%.1f s", audioDelaySeconds));
		// Runs last because it reads contentView and mSeekBar, which are only set above.
		updateRadioButtons();
        return contentView;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
    	// On cancel only the delay is rolled back, since the slider already wrote it. Routing
    	// changes made by updateRadioButtons or a permission grant are saved at the time they
    	// happen.
    	if (positiveResult)
    		saveSettings();
    	else
    		NativeInterface.setConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay", initialAudioDelaySeconds, false);
    	if (this.getActivity() != null)
    		getActivity().setVolumeControlStream(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"));
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    	// PreferenceDialogFragmentCompat records the pressed button in its click handler and
    	// passes whether it was the positive one to onDialogClosed.
    	builder.setPositiveButton(R.string.OK, this);
    	builder.setNegativeButton(R.string.Cancel, this);
    	builder.setNeutralButton("Test", null);
    }

    /**
     * Returns the current grant state only. When the permission is missing, it resets the router
     * and either shows a rationale dialog or asks directly with request code 1001. The outcome
     * arrives later in onRequestPermissionsResult.
     */
    public final boolean checkPhoneStatePermission()
	{
		boolean hasPhoneStatePermission = false;
		hasPhoneStatePermission = (ContextCompat.checkSelfPermission(getContext(),
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
		if (!hasPhoneStatePermission)
		{
			// The router is reset whenever the permission is missing, before the rationale or
			// request is shown.
			BluetoothAudioRouter.getInstance().reset();
			ArrayList<String> permissions = new ArrayList<>();
			permissions.add(Manifest.permission.READ_PHONE_STATE);
			// The rationale check exists only from Android M on. On older versions this is false
			// and the request is made directly.
			boolean shouldExplain = 
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
					getActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
			if (shouldExplain)
			{
				MessageDialogFragment messageDialog = MessageDialogFragment
						.newMessageDialog(
								getString(R.string.Phone_state_permission_for_BT_handsfree_functionality), 
								6);
				messageDialog.positiveListener =
						new PermissionRequestClickListener(
								this, 
								permissions
						);
				// The dialog is shown through the child fragment manager, and its positive
				// listener gets this fragment and the permission list.
				messageDialog.show(
								getChildFragmentManager(), 
								"PermissionRequest");
			}
			else
			    this.requestPermissions(permissions.toArray(new String[permissions.size()]), 1001);
		}
		// Reports the state at call time only, so false is returned even if the user grants the
		// permission afterwards.
		return hasPhoneStatePermission;
	}

	public final void updateRadioButtons()
	{
		// Returns early before onCreateDialogView has inflated the layout.
		if (contentView == null)
			return;
		RadioButton btMedia = contentView.findViewById(R.id.bt_media);
		RadioButton btPhoneCall = contentView.findViewById(R.id.bt_phone_call);
		RadioButton btSystem = contentView.findViewById(R.id.system_channel);
		RadioButton btAlarm = contentView.findViewById(R.id.alarm_channel);
		RadioButton btRingTone = contentView.findViewById(R.id.ringtone_channel);
		RadioButton btNotification = contentView.findViewById(R.id.notification_channel);
		if (scoRoutingEnabled)
		{
			if (checkPhoneStatePermission())
				btPhoneCall.setChecked(true);
			else
			{
				// Without the permission, phone-call mode is dropped, media is selected and the
				// change is saved at once. Because the flag is now false, saveSettings also resets
				// the router.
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
			// Media is checked for STREAM_MUSIC and also for NONE_CHOICE, so a stored 0 from
			// phone-call mode shows as media once routing is off.
			btMedia.setChecked((audioStream == AudioManager.STREAM_MUSIC)||(audioStream == NONE_CHOICE));
			btSystem.setChecked(audioStream == AudioManager.STREAM_SYSTEM);
			btAlarm.setChecked(audioStream == AudioManager.STREAM_ALARM);
			btRingTone.setChecked(audioStream == AudioManager.STREAM_RING);
			btNotification.setChecked(audioStream == AudioManager.STREAM_NOTIFICATION);
		}
		// The delay slider is active only in phone-call mode.
		mSeekBar.setEnabled(scoRoutingEnabled);
	}

	@SuppressLint("ApplySharedPref")
	public final void saveSettings()
	{
        // Audio attributes and the focus request are refreshed first. The routing flag is then
        // committed synchronously, and the delay is written before the user config file so that
        // the file includes it.
        AppContextHolder.textToSpeechManager.applyAudioAttributes();
        AudioFocusManager focusInstance = AudioFocusManager.INSTANCE;
        AudioFocusManager.getAudioFocusRequest();
		prefs.edit().putBoolean("btScoAudioRoutingEnabled", scoRoutingEnabled).commit();
		NativeInterface.setConfigValueD("voice.config.bluetooth.phoneCallModeAudioDelay", audioDelaySeconds, false);
		NativeInterface.writeUserConfigFile();
		// Phone-call mode connects the router, and any other choice resets it.
		if (scoRoutingEnabled)
			BluetoothAudioRouter.getInstance().onBluetoothConnected();
		else BluetoothAudioRouter.getInstance().reset();
    	final Dialog d = getDialog();
    	if (d != null)
			d.setVolumeControlStream(NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType"));
	}

	@Override 
	public void onRequestPermissionsResult(
			int requestCode, 
			String[] permissions, 
			int[] grantResults 
		)
	{
		// Only the code used by checkPhoneStatePermission is handled. permissions and grantResults
		// are read as parallel arrays.
		if (requestCode == 1001)
		{
			for (int i = 0; i < permissions.length; i++)
				if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && 
					(grantResults[i] == PackageManager.PERMISSION_GRANTED))
				{
					// updateRadioButtons runs before saveSettings. Its permission check now
					// passes, so it checks the phone-call button without falling back to media.
					scoRoutingEnabled = true;
					NativeInterface.setConfigValueI(
						"voice.config.bluetooth.android.audioStreamType", NONE_CHOICE, false);
					updateRadioButtons();
					saveSettings();
				}
		}
	}

	@Override
	public Preference findPreference(CharSequence key) {
		// Returns this dialog's own preference whatever key is asked for.
		return getPreference();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment across configuration changes, which pairs with the dismiss-message
		// handling in onDestroyView.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Loaded before onCreateDialogView runs below, because it reads the routing flag from it.
		prefs = getContext().getSharedPreferences(
			"AppPrefs", 
			Context.MODE_PRIVATE
		);
    	// The same themed context builds the dialog and inflates its content view.
    	ContextThemeWrapper themeWrapper = 
    		new ContextThemeWrapper(
                getContext(),
                R.style.Theme_Evritro_AlertDialog 
            );
        AlertDialog.Builder builder = 
    		new AlertDialog.Builder(
                themeWrapper,
                R.style.Theme_Evritro_AlertDialog 
            );

        builder.setTitle(getPreference().getDialogTitle());
        builder.setIcon(getPreference().getDialogIcon());
        // onCreateDialogView is called here directly, after prefs has been set, and the view is
        // bound before it goes into the builder.
        View contentView = this.onCreateDialogView(themeWrapper);
        if (contentView != null) {
        	this.onBindDialogView(contentView);
        	builder.setView(contentView);
        }
        else {
        	builder.setMessage(getPreference().getDialogMessage());
        }
		this.onPrepareDialogBuilder(builder);
		AlertDialog dialog = builder.create();
		// The show listener is given the built dialog, whose buttons exist only once it is shown.
		dialog.setOnShowListener(new ResetButtonShowListener(dialog));
		return dialog;
	}
}
