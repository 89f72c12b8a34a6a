package app.navigation.ui.features;

import java.util.EnumMap;
import java.util.Map;

/**
 * Which features are on. AppStartupTask sets them; a feature it has not set reads as null.
 */
public final class FeatureFlags {
    public static final Map<Feature, Boolean> flags = new EnumMap<>(Feature.class);
}
