/*
 * Builds a context wrapper whose resources use the language saved in LanguagePrefs, and also makes
 * that locale the JVM default.
 */
package app.navigation.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

class LocaleContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun wrap(context: Context): LocaleContextWrapper {
            val language = context.getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE).getString("language", "")
            val locale: Locale? = language?.takeIf { it.isNotEmpty() }?.let {
                // stored as language[_country[_variant]]
                val langCountry = it.split("_").toTypedArray()
                when (langCountry.size) {
                    1 -> Locale(langCountry[0])
                    2 -> Locale(langCountry[0], langCountry[1])
                    3 -> Locale(langCountry[0], langCountry[1], langCountry[2])
                    else -> null
                }
            }
            var resultContext = context
            locale?.apply {
                // Changes the process-wide default, which later Locale.getDefault calls, such as
                // the one in AppStartupTask, will see.
                Locale.setDefault(this)
                val configuration: Configuration = resultContext.resources.configuration
                resultContext = when {
                    // From API 24 a new configuration context is created; older versions update
                    // the existing resources in place and keep the same context.
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N -> {
                        configuration.setLocale(this)
                        resultContext.createConfigurationContext(configuration)
                    }
                    else -> {
                        configuration.locale = this
                        resultContext.resources.updateConfiguration(configuration, resultContext.resources.displayMetrics)
                        resultContext
                    }
                }
            }
            return LocaleContextWrapper(resultContext)
        }
    }
}
