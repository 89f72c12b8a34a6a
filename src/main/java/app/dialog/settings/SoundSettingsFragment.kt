/*
 * Builds and drives a sound settings screen whose values are read from and written to
 * NativeInterface configuration, not to the preference store. onCreatePreferences fills each
 * preference from native config and builds two shared item lists: recorded voice languages and
 * offline text-to-speech voices. onDisplayPreferenceDialog later wraps those lists in lazily
 * created adapters inside list dialogs. The click listeners write the choice back, play a sample
 * sentence, update the preference icon and title, and move the checked flag in the same lists. The
 * voice and text-to-speech preferences are kept exclusive: turning text-to-speech on disables the
 * recorded voice preference, and turning it off enables it again.
 */
package app.dialog.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.Voice
import androidx.preference.CheckBoxPreference
import androidx.preference.DialogPreference
import androidx.preference.ListPreference
import androidx.preference.ListPreferenceDialogFragmentCompat
import androidx.preference.Preference
import androidx.preference.PreferenceDialogFragmentCompat
import app.install.AppContextHolder
import app.navigation.ui.CheckableListAdapter
import com.evritro.activities.DownloadableContent
import com.evritro.activities.settings.SettingsPoiAlert
import com.evritro.common.CheckableListItem
import com.evritro.common.model.ListItem
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.NativeSerialCodes
import com.evritro.navigation.huawei.R
import java.util.Locale

/**
 * Preference Screen for various sound settings.
 *
 * @see ListChoiceDialogFragment
 * @see CheckableListAdapter
 */
class SoundSettingsFragment : BasePreferenceFragment() {
    /** Audio routing setting */
    private var audioRoutingPref: DialogPreference? = null

    /** Voice settings */
    private var voicePref: DialogPreference? = null
    private var ttsVoicePref: DialogPreference? = null

    /** Voice greetings settings */
    private var voiceGreetingsPref: CheckBoxPreference? = null

    /**
     * Set true when native code reports no voice languages. The voice preference then opens the
     * download screen instead of a dialog, and the greetings preference stays hidden.
     */
    private var voiceDataMissing = false
    /**
     * Filled once in onCreatePreferences, one entry per voice language. voiceClickListener moves
     * the checked flag within it.
     */
    private val voiceItems = mutableListOf<CheckableListItem>()
    /**
     * Holds only offline voices whose country maps to a supported code and that have matching
     * voice data, sorted by that code. In each item, description.extra is the code and
     * description.description is the engine's voice name.
     */
    private var ttsVoiceItems = mutableListOf<CheckableListItem>()

    /** Voice guidance language */
    private var selectedVoiceLang: String? = null

    /**
     * Built on the first voice dialog over voiceItems, then reused for later dialogs.
     */
    private var voiceAdapter: CheckableListAdapter? = null

    /**
     * Built on the first text-to-speech voice dialog over ttsVoiceItems, then reused like
     * voiceAdapter.
     */
    private var ttsVoiceAdapter: CheckableListAdapter? = null

    /**
     * Enable/Disable the voice greeting preference for the currently selected
     * language.
     */
    private fun setVoiceGreetingsEnabled(currentVoiceLang: String?) {
        // Despite the method name, this sets visibility, not the enabled state. The preference is
        // shown only when voice data exists and the language equals the single literal tested
        // here, so null or any other code hides it.
        voiceGreetingsPref?.apply {
            isVisible = !voiceDataMissing && "LSK" == currentVoiceLang
        }
    }

    /**
     * Start activity for voice navigation/language guidance download.
     */
    private fun openVoiceDownload() {
        // The extras turn map download off and voice download on for the download activity.
        startActivityForResult(Intent(requireContext(), DownloadableContent::class.java).apply {
            putExtra("showMapDownload", false)
            putExtra("showVoiceDownload", true)
        }, 1234)
    }

    /**
     * Rereads the stored audio stream type each time the screen resumes, so the summary follows
     * whatever value is stored now.
     */
    override fun onResume() {
        super.onResume()

        // Same mapping as in onCreatePreferences, so the two must be changed together. Any unknown
        // stream type falls back to the media label.
        audioRoutingPref?.apply {
            summary = context.getString(
                when (NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType")) {
                    AudioManager.STREAM_VOICE_CALL -> R.string.channel_phone_call
                    AudioManager.STREAM_RING -> R.string.channel_ringtone
                    AudioManager.STREAM_ALARM -> R.string.channel_alarm
                    AudioManager.STREAM_NOTIFICATION -> R.string.channel_notification
                    AudioManager.STREAM_MUSIC -> R.string.channel_media
                    else -> R.string.channel_media
                }
            )
        }
    }

    /**
     * Picks a dialog by key. The recorded voice and text-to-speech voice keys get list dialogs,
     * and audio routing gets its own fragment. Any other ListPreference gets the stock list
     * dialog, and everything else goes to the superclass.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        val key = preference?.key
        var dialogFragment: PreferenceDialogFragmentCompat? = when (key) {
            PREF_VOICE -> {
                // With no voice data there is nothing to list, so the download screen opens and no
                // dialog is shown.
                if (voiceDataMissing) {
                    openVoiceDownload()
                    return
                }

                ListChoiceDialogFragment.newInstance(key).apply {
                    setAdapter(
                            voiceAdapter ?: CheckableListAdapter(
                            this@SoundSettingsFragment.requireContext(),
                            R.layout.list_item_single_choose,
                            voiceItems
                    ).also { voiceAdapter = it })

                    bindCustomListPreference(this)
                    itemClickListener = voiceClickListener
                    useCloseButton = true

                    // The neutral button dismisses this dialog before starting the download
                    // activity, so the two do not overlap.
                    message = AppContextHolder.context.getString(R.string.Get_more_voices)
                    neutralListener = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        openVoiceDownload()
                    }
                }
            }

            PREF_TTS_VOICE -> {
                ListChoiceDialogFragment.newInstance(key).apply {
                    setAdapter(
                            ttsVoiceAdapter ?: CheckableListAdapter(
                                    this@SoundSettingsFragment.requireContext(),
                                    R.layout.list_item_single_choose,
                                    ttsVoiceItems
                            ).also { ttsVoiceAdapter = it })

                    bindCustomListPreference(this)
                    itemClickListener = ttsVoiceClickListener
                    useCloseButton = true
                }
            }

            PREF_AUDIO_ROUTING -> {
                BluetoothSoundDialogFragment().apply {
                    // The key is passed under "key", the argument the dialog uses to find its
                    // preference.
                    arguments = Bundle(1).apply {
                        putString("key", key)
                    }
                }
            }

            else -> null
        }

        // Reached only when no custom dialog was chosen above, so a plain ListPreference still
        // gets the standard list dialog.
        if (preference is ListPreference && dialogFragment == null) {
            dialogFragment = ListPreferenceDialogFragmentCompat.newInstance(preference.key)
        }

        // Shown only while the fragment is attached. Without a host, the superclass handles the
        // request.
        if (dialogFragment != null && this.isAdded) {
            // Setting the target fragment lets the preference dialog look up its preference
            // through this fragment.
            dialogFragment.setTargetFragment(this, 0)
            try {
                // If the fragment manager refuses the transaction with IllegalStateException, for
                // example after state has been saved, the dialog is simply not shown.
                dialogFragment.show(parentFragmentManager, "android.support.v7.preference.PreferenceFragment.DIALOG")
            } catch (ignored: IllegalStateException) {
            }

        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * The click listener for the available voice items.
     */
    private val voiceClickListener = ListChoiceDialogFragment.ItemClickListener { position ->
        voiceAdapter?.getItem(position)?.apply {
            // The chosen language code is written with both flag values, then a random sentence is
            // played in that language as an audible sample.
            NativeInterface.setConfigValueS("language.voice", description.extra, false)
            NativeInterface.setConfigValueS("language.voice", description.extra, true)
            NativeInterface.playRandomSentence(description.extra)

            val iconResourceId = RegionalSettingsFragment.getFlagResourceId(
                    description.extra,
                    activity)
            // A flag icon is set only for a positive resource id. Otherwise the preference keeps
            // its previous icon.
            if (iconResourceId > 0) {
                voicePref?.apply {
                    setIcon(iconResourceId)
                }
            }

            voicePref?.title = description.name

            // update items
            voiceItems.forEachIndexed { ix, it ->
                it.checked = position == ix
            }

            // The greetings preference is rechecked against the newly chosen language.
            setVoiceGreetingsEnabled(description.extra)
        }
    }

    /**
     * The click listener for the available TTS voice items.
     */
    private val ttsVoiceClickListener = ListChoiceDialogFragment.ItemClickListener { position ->
        ttsVoiceAdapter?.getItem(position)?.apply {
            // extra holds the three-letter language code and description holds the engine's voice
            // name, as built in onCreatePreferences.
            val locale = description.extra
            val voiceName = description.description

            NativeInterface.setConfigValueS("language.ttsVoice",
                                            locale,
                                            false)
            NativeInterface.setConfigValueS("language.ttsVoice",
                                            locale,
                                            true)

            val storedVoiceName = voiceName.replace("#", "-evritro-")
            NativeInterface.setConfigValueS("language.ttsVoiceName",
                                            storedVoiceName,
                                            false)
            NativeInterface.setConfigValueS("language.ttsVoiceName",
                                            storedVoiceName,
                                            true)

            // The voice and name are written to the user config file here, after all four values
            // are set.
            NativeInterface.writeUserConfigFile()

            // The voice is switched in the speech engine only while text-to-speech is on and the
            // engine status is not -1.
            if (NativeInterface.getTextToSpeechEnabled() && AppContextHolder.textToSpeechManager.engineStatus != -1) {
                AppContextHolder.textToSpeechManager.selectVoice(voiceName)
            }

            NativeInterface.playRandomSentence(locale)

            val iconResourceId = RegionalSettingsFragment.getFlagResourceId(
                    locale,
                    activity)
            if (iconResourceId > 0) {
                ttsVoicePref?.apply {
                    setIcon(iconResourceId)
                }
            }

            ttsVoicePref?.title = description.name

            // update items
            ttsVoiceItems.forEachIndexed { ix, it ->
                it.checked = position == ix
            }

            // The empty language cannot match the greetings check, so choosing a text-to-speech
            // voice hides the greetings preference.
            setVoiceGreetingsEnabled("")
        }
    }

    /**
     * Creates each preference from native config values rather than stored preference values, and
     * builds both voice item lists. The voice and greetings setup must run before
     * setVoiceGreetingsEnabled, and the voice preference before the text-to-speech switch that may
     * disable it.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_sound)
        titleResId = R.string.Sound

        // Use the private "AppPrefs" shared preferences for this screen.
        preferenceManager.apply {
            sharedPreferencesName = "AppPrefs"
            sharedPreferencesMode = Context.MODE_PRIVATE
        }.sharedPreferences

        findPreference<CheckBoxPreference>(PREF_ENABLED_SOUNDS)?.apply {
            isChecked = NativeInterface.getSoundEnabled()

            bindSwitchPreference(this)
        }

        audioRoutingPref = findPreference<DialogPreference>(PREF_AUDIO_ROUTING)?.apply {

            summary = context.getString(
                    when (NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType")) {
                        AudioManager.STREAM_VOICE_CALL -> R.string.channel_phone_call
                        AudioManager.STREAM_RING -> R.string.channel_ringtone
                        AudioManager.STREAM_ALARM -> R.string.channel_alarm
                        AudioManager.STREAM_NOTIFICATION -> R.string.channel_notification
                        AudioManager.STREAM_MUSIC -> R.string.channel_media
                        else -> R.string.channel_media
                    }
            )

            // Audio routing is not offered on the EVRITRO P70 3G.
            if (AppContextHolder.getDeviceName().equals("EVRITRO P70 3G", true)) {
                isEnabled = false
                isVisible = false
            } else {
                bindClickPreference(this)
            }
        }

        findPreference<CheckBoxPreference>(PREF_AUDIO_SPEED_ALERT)?.apply {
            isChecked = NativeInterface.getConfigValueB("speedAlert.setting.playSound")

            bindSwitchPreference(this)
        }

        findPreference<Preference>(PREF_POI_ALERT)?.apply {
            bindClickPreference(this)
        }

        findPreference<CheckBoxPreference>(PREF_TTS_SAY_NEXT_HIGHWAY)?.apply {
            isChecked = NativeInterface.getConfigValueB("voice.tts.sayNextHighwayName")

            bindSwitchPreference(this)
        }

        findPreference<CheckBoxPreference>(PREF_TTS_SAY_NEXT_STREET_NAME)?.apply {
            isChecked = NativeInterface.getConfigValueB("voice.tts.sayNextStreetName")

            bindSwitchPreference(this)
        }

        voicePref = findPreference<DialogPreference>(PREF_VOICE)?.apply {
            // The stored language code decides which item is checked and what title and icon the
            // preference shows.
            selectedVoiceLang = NativeInterface.getConfigValueS("language.voice")

            val langs = NativeInterface.getVoiceLanguages(false)
            // A null or empty list takes the missing-data branch, which shows a download icon and
            // a prompt as the title.
            if (langs != null && langs.isNotEmpty()) {
                voiceDataMissing = false
                voiceItems.clear()

                for (item in langs) {
                    // An expired time-bombed version stops setting up the screen at the LSK voice.
                    if (NativeSerialCodes.isExpiredTimebomb()) {
                        if ("LSK" == item.description.extra) {
                            return
                        }
                    }

                    val resId = RegionalSettingsFragment.getFlagResourceId(
                            item.description.extra,
                            context)
                    if (resId > 0) {
                        item.setIconResourceId(resId)
                    }

                    CheckableListItem(item).apply {
                        // String?.equals is null-safe, so a missing stored language leaves every
                        // item unchecked.
                        checked = selectedVoiceLang.equals(item.description.extra)
                        voiceItems.add(this)
                    }
                }

                // The title comes from a config entry keyed by the selected language and is passed
                // through parseGettext.
                val desc = NativeInterface.parseGettext(NativeInterface.getConfigValueS("settings.voice.languages.$selectedVoiceLang.desc"))
                val resId = RegionalSettingsFragment.getFlagResourceId(selectedVoiceLang, activity)
                if (resId > 0) {
                    setIcon(resId)
                }
                title = desc
            } else {
                voiceDataMissing = true
                setIcon(R.drawable.ic_stat_download)
                title = getString(R.string.You_have_not_installed_voice_navigation_data)
            }
        }

        voiceGreetingsPref = findPreference<CheckBoxPreference>(PREF_VOICE_GREETING)?.apply {
            isChecked = NativeInterface.getConfigValueB("voice.config.voiceGreetings")

            bindSwitchPreference(this)
        }

        setVoiceGreetingsEnabled(selectedVoiceLang)

        findPreference<CheckBoxPreference>(PREF_TEXT_TO_SPEECH)?.apply {
            isChecked = NativeInterface.getTextToSpeechEnabled()

            bindSwitchPreference(this)
            // Recorded voice selection is disabled while text-to-speech is on.
            // onBooleanPreferenceChanged keeps this in step later.
            voicePref?.isEnabled = !isChecked
        }

        ttsVoicePref = findPreference<DialogPreference>(PREF_TTS_VOICE)?.apply {
            ttsVoiceItems.clear()

            val selectedTtsLang = NativeInterface.getConfigValueS("language.ttsVoice")

            val selectedTtsLangName = NativeInterface.getConfigValueS("language.ttsVoiceName")
            // Turns the marker back into "#" so the stored name can be compared with the engine's
            // voice names.
            val selectedVoiceName = selectedTtsLangName.replace("-evritro-", "#")

            val availableSDCardLangs = NativeInterface.getVoiceLanguages(true)
            val ttsEngine = AppContextHolder.textToSpeechManager
            // If the engine status is -1 or the engine object is null, the set is empty and no
            // voices are listed.
            val voices: Set<Voice> = if (ttsEngine.engineStatus != -1) {
                ttsEngine.tts?.voices ?: HashSet()
            } else {
                HashSet()
            }

            for (voice in voices) {
                // ignore voices that require network connection
                if (voice.isNetworkConnectionRequired) continue

                // Uppercasing with Locale.ENGLISH avoids case rules that depend on the user's
                // locale. Every later comparison uses this code.
                var locale = voice.locale.isO3Country.uppercase(Locale.ENGLISH)

                // Only the listed countries pass. For example, an en-GB voice gives "GBR" with
                // language "en" and becomes "ENG", while "ROU" becomes "RON". A GBR voice in any
                // other language is dropped.
                val hasIsoCode = when (locale) {
                    "CZE", "DEU", "ESP", "HUN", "ITA", "NLD", "POL", "PRT", "SVK" -> true

                    "GBR" -> {
                        if ("en".equals(voice.locale.language, true)) {
                            // use real iso code for english
                            locale = "ENG"
                            true
                        } else {
                            false
                        }
                    }

                    "ROU" -> {
                        locale = "RON"
                        true
                    }

                    else -> false
                }

                if (!hasIsoCode) continue

                // Voices that report this feature are skipped entirely.
                val legacyFeature = voice.features.firstOrNull {
                    it == "legacySetLanguageVoice"
                }

                if (legacyFeature == null) {
                    // A voice is listed only if a voice-data language has the same code, ignoring
                    // case. Otherwise continue skips it, and that language's name becomes the
                    // display name.
                    val availableSDCardLang = availableSDCardLangs.firstOrNull { lang ->
                        locale.equals(lang.description.extra, true)
                    } ?: continue

                    val description = ListItem.Description(availableSDCardLang.description.name, voice.name, locale)

                    // Matching is done in lower case, so "#Male" also counts. The "#male" test
                    // cannot match "#female", because "#male" needs "#" directly before "m".
                    val lowName = voice.name.lowercase(Locale.getDefault())
                    if (lowName.contains("#male")) {
                        description.name = description.name + " - " + getString(R.string.male)
                    } else if (lowName.contains("#female")) {
                        description.name = description.name + " - " + getString(R.string.female)
                    }

                    val listItem = CheckableListItem(ListItem(0, description))

                    val iconRes = RegionalSettingsFragment.getFlagResourceId(locale, activity)
                    if (iconRes > 0) {
                        listItem.setIconResourceId(iconRes)
                    }

                    // An item is checked only when both the stored voice name and the stored
                    // language code match this voice.
                    if (selectedVoiceName == voice.name) {
                        listItem.checked = (selectedTtsLang == locale)
                    }

                    ttsVoiceItems.add(listItem)
                }
            }

            // Items are sorted by code, ignoring case, so "DEU" comes before "ENG". The fallback
            // choice of the first item in onBooleanPreferenceChanged depends on this order.
            ttsVoiceItems.sortWith { lhs, rhs ->
                lhs.description.extra.compareTo(rhs.description.extra, true)
            }

            // With a stored language, the title comes from its config description and the icon
            // from its flag. With none, a choose-from-list prompt is shown.
            title = if (selectedTtsLang.isNotEmpty()) {
                val iconRes = RegionalSettingsFragment.getFlagResourceId(selectedTtsLang, activity)
                if (iconRes > 0) {
                    setIcon(iconRes)
                }

                val desc = NativeInterface.parseGettext(NativeInterface.getConfigValueS("settings.ttsVoice.languages.$selectedTtsLang.desc"))
                desc
            } else {
                getString(R.string.Choose_from_list)
            }
        }

        findPreference<Preference>(PREF_TTS_SETTINGS)?.apply {
            bindClickPreference(this)
        }
    }

    /**
     * Clears the summary of the two voice preferences whenever their value changes. Returning true
     * accepts the change.
     */
    override fun onValueChanged(key: String?, value: String?,
                                valueDescription: CharSequence?): Boolean {
        when (key) {
            PREF_TTS_VOICE -> ttsVoicePref?.apply { summary = ""}
            PREF_VOICE -> voicePref?.apply { summary = ""}
        }

        return true
    }

    /**
     * Writes each switch's new value to native config under the key bound in onCreatePreferences.
     * Returning true accepts the change.
     */
    override fun onBooleanPreferenceChanged(key: String?, value: Boolean): Boolean {
        when (key) {
            PREF_ENABLED_SOUNDS -> {
                NativeInterface.setSoundEnabled(value)
            }

            PREF_AUDIO_SPEED_ALERT -> {
                NativeInterface.setConfigValueB("speedAlert.setting.playSound", value, false)

                // The over-speed sound is set to the same fixed value whether the switch is turned
                // on or off.
                NativeInterface.setConfigValueS("audio.overspeed.saywhat", "unsorted.beep", false)
            }

            PREF_TTS_SAY_NEXT_HIGHWAY -> {
                NativeInterface.setConfigValueB("voice.tts.sayNextHighwayName", value, false)
            }

            PREF_TTS_SAY_NEXT_STREET_NAME -> {
                NativeInterface.setConfigValueB("voice.tts.sayNextStreetName", value, false)
            }

            PREF_VOICE_GREETING -> {
                NativeInterface.setConfigValueB("voice.config.voiceGreetings", value, false)
            }

            PREF_TEXT_TO_SPEECH -> {
                NativeInterface.setTextToSpeechEnabled(value)

                voicePref?.apply {
                    isEnabled = !value
                }

                if (value) {
                    // A stored voice name is restored by turning the marker back into "#" before
                    // selecting it.
                    val ttsVoiceName = NativeInterface.getConfigValueS("language.ttsVoiceName")
                    if (ttsVoiceName.isNotEmpty()) {
                        AppContextHolder.textToSpeechManager.selectVoice(ttsVoiceName.replace("-evritro-", "#"))
                    } else {
                        // select fallback voice based on current locale
                        if (ttsVoiceItems.isEmpty()) return true

                        // Falls back to the item whose code equals the app language, or else the
                        // first sorted item. For example, with "FRA" and items DEU and ENG, DEU is
                        // chosen. The values are then stored just as a dialog click would store
                        // them.
                        val iso3Lang = NativeInterface.getConfigValueS("language")
                        val selectedVoice = ttsVoiceItems.firstOrNull { checkable ->
                            checkable.description.extra == iso3Lang
                        } ?: ttsVoiceItems[0]

                        NativeInterface.setConfigValueS("language.ttsVoice",
                                                        selectedVoice.description.extra,
                                                        false)
                        NativeInterface.setConfigValueS("language.ttsVoice",
                                                        selectedVoice.description.extra,
                                                        true)

                        val storedVoiceName = selectedVoice.description.description
                                .replace("#", "-evritro-")
                        NativeInterface.setConfigValueS("language.ttsVoiceName",
                                                        storedVoiceName,
                                                        false)
                        NativeInterface.setConfigValueS("language.ttsVoiceName",
                                                        storedVoiceName,
                                                        true)

                        AppContextHolder.textToSpeechManager.selectVoice(selectedVoice.description.description)

                        // The icon and title are updated directly because no dialog click happened
                        // to do it.
                        ttsVoicePref?.apply {
                            val resId = RegionalSettingsFragment.getFlagResourceId(selectedVoice.description.extra, activity)
                            if (resId > 0) {
                                setIcon(resId)
                            }

                            title = selectedVoice.description.name
                        }
                    }
                }
            }
        }

        return true
    }

    override fun onPreferenceClick(key: String) {
        when (key) {
            PREF_POI_ALERT -> startActivity(Intent(activity, SettingsPoiAlert::class.java))

            // This is the Android settings action that opens the system text-to-speech settings.
            PREF_TTS_SETTINGS -> startActivity(Intent("com.android.settings.TTS_SETTINGS"))
        }
    }

    companion object {
        const val DEFAULT_SELECTION = 0

        /**
         * These keys must match the keys in the preference XML. Otherwise findPreference returns
         * null and that preference is never filled or bound.
         */
        private const val PREF_ENABLED_SOUNDS = "enabled_sounds"
        private const val PREF_AUDIO_ROUTING = "audio_routing"
        private const val PREF_AUDIO_SPEED_ALERT = "speed_alert"
        private const val PREF_POI_ALERT = "poi_alert"
        private const val PREF_TTS_SAY_NEXT_HIGHWAY = "tts_say_next_highway"
        private const val PREF_TTS_SAY_NEXT_STREET_NAME = "tts_say_next_street_name"
        private const val PREF_VOICE = "voice"
        private const val PREF_VOICE_GREETING = "voice_greetings"
        private const val PREF_TEXT_TO_SPEECH = "text_to_speech"
        private const val PREF_TTS_VOICE = "tts_voice"
        private const val PREF_TTS_SETTINGS = "tts_settings"
    }
}
