/*
 * Settings screen with no preferences; onCreatePreferences deliberately adds nothing.
 */
package app.dialog.settings

import android.os.Bundle

class BlankSettingsFragment : BasePreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // интенционально пусто
    }
}
