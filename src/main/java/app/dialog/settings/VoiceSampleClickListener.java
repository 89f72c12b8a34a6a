/*
 * Plays a random sentence in the configured voice: the "language.ttsVoice" setting when
 * "voice.config.use_tts" is true, otherwise "language.voice". It holds no state, so one shared
 * instance serves every button, such as the neutral button set by ResetButtonShowListener.
 */
package app.dialog.settings;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class VoiceSampleClickListener implements View.OnClickListener {

	public static final VoiceSampleClickListener instance = new VoiceSampleClickListener();

	@Override
	public final void onClick(View view) {
		String voice;
		if (NativeInterface.getConfigValueB("voice.config.use_tts")) {
			voice = NativeInterface.getConfigValueS("language.ttsVoice");
		} else {
			voice = NativeInterface.getConfigValueS("language.voice");
		}

		NativeInterface.playRandomSentence(voice);
	}
}
