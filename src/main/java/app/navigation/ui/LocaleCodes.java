/*
 * Converts a Locale into an uppercase three-letter code in the style of the iso3Codes keys, and
 * holds iso3Codes, a fixed table from such codes to locale tags. toLanguageCode uppercases the
 * locale's ISO3 language and remaps a few languages, using the country to pick the English and
 * Portuguese variants. A null locale, or one without a three-letter code, yields ENG.
 * toLanguageCode never reads iso3Codes. A caller can pass its result to iso3Codes to get a tag.
 */
package app.navigation.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public final class LocaleCodes {
    public static final LocaleCodes instance = null;
    /**
     * Several keys share a tag; for example, RUS and RU0 both give ru_RU. Some tags carry only a
     * language, such as SVK giving sk.
     */
    public static final Map<String, String> iso3Codes;
    static {
        HashMap result = new HashMap();
        result.put("ARE", "ar");
        result.put("BRA", "pt_BR");
        result.put("CZE", "cs_CZ");
        result.put("DEU", "de_DE");
        result.put("ENG", "en_GB");
        result.put("ESP", "es_ES");
        result.put("FRA", "fr_FR");
        result.put("HUN", "hu_HU");
        result.put("ITA", "it_IT");
        result.put("NLD", "nl_NL");
        result.put("POL", "pl_PL");
        result.put("PRT", "pt_PT");
        result.put("RON", "ro_RO");
        result.put("RUS", "ru_RU");
        result.put("RU0", "ru_RU");
        result.put("SVK", "sk");
        result.put("SWE", "sv_SE");
        result.put("TUR", "tr_TR");
        result.put("UA0", "uk_UA");
        result.put("UA1", "uk_UA");
        result.put("USA", "en_US");
        result.put("VNM", "vi_VN");
        result.put("SRB", "sr_RS");

        // Because of the wrapper, any put on the public map throws UnsupportedOperationException.
        iso3Codes = Collections.unmodifiableMap(result);
    }

    public static final String toLanguageCode(Locale locale) {
        String language;
        if (locale != null) {
            try {
                String isO3Language = locale.getISO3Language();

                // A language with no case below comes out as its uppercased ISO3 code. For
                // example, German gives deu and so DEU, which is also a key above.
                language = isO3Language.toUpperCase();

                String code = language;
                switch (code) {
                    case "CES":
                        code = "CZE";
                        break;
                    case "SLK":
                        code = "SVK";
                        break;
                    // An inner break leaves only the inner switch. A hash match whose equals check
                    // fails falls through to the default branch.
                    case "ENG":
                        String isO3Country = locale.getISO3Country();

                        String countryUpper = isO3Country.toUpperCase();
                        String countryCode = countryUpper;
                        switch (countryCode.hashCode()) {
                            case 84323:
                                if (countryCode.equals("USA")) {
                                    code = "USA";
                                    break;
                                }
                            default:
                                code = "ENG";
                        }
                        break;
                    // Example: language pt with country BR gives por and then BRA, so the result
                    // is BRA. pt with country PT, or with no country (an empty ISO3 country),
                    // gives PRT.
                    case "POR":
                        String isO3Country2 = locale.getISO3Country();

                        String countryUpper2 = isO3Country2.toUpperCase();
                        switch (countryUpper2.hashCode()) {
                            case 66033:
                                if (countryUpper2.equals("BRA")) {
                                    code = "BRA";
                                    break;
                                }
                            default:
                                code = "PRT";
                        }
                        break;
                    case "SPA":
                        code = "ESP";
                        break;
                    case "VIE":
                        code = "VNM";
                }

                language = code;
            } catch (MissingResourceException exc) {
                language = "ENG";
            }
        } else {
            language = "ENG";
        }

        return language;
    }
}
