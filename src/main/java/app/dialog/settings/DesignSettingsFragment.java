package app.dialog.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.install.AppContextHolder;

import com.evritro.activities.Cars;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference fragment for settings in 'Design' section
 * Also provides methods for applying user changes to application core and user profile
 */
public class DesignSettingsFragment extends BasePreferenceFragment {
	/** Interface for communication with the parent activity */
	public MainSettingsFragment.SettingsNavigationListener callbacks2;

	public ListPreference mapModePref;
	public ListPreference dayColorsPref;
	public ListPreference nightColorsPref;
	public CheckBoxPreference showStreetNamesPref;
	public DialogPreference fontSizePref;
	public CheckBoxPreference rotateStreetNamesPref;
    public ListPreference spatialBuildingOpacityPref = null;
    public ListPreference liveDataOpacityPref = null;
    public CheckBoxPreference important3dBuildingsPref;
    public CheckBoxPreference footprints3dPref;
    public CheckBoxPreference houseNumbersPref;
	public Preference carPref;
	public CheckBoxPreference autozoomPref;
	public CheckBoxPreference fullscreenNavigationPref;
	public CheckBoxPreference showNextManoeuvrePref;
	public DialogPreference routeColorPref;
    public int[] routeColorVariants = null;
	public int selectedRouteColor;
	public DialogPreference infoPanelThemePref;
    public int[] infoPanelColors = null;
	public int selectedInfoPanelColor;
	public ListPreference visibleInfo0Pref;
    public ListPreference visibleInfo1Pref;
    public ListPreference visibleInfo2Pref;
    public ListPreference visibleInfo3Pref;
	public List<Integer> visibleInfoIndices = new ArrayList<>();
	public CheckBoxPreference hideZoomButtonsPref;
	public ListPreference cameraAnglePref;
	public ColorPickerDialogFragment routeColorFragment;
	public ColorPickerDialogFragment infoPanelColorFragment;
	public NumberPickerDialogFragment fontSizeFragment;
	// Flags marking which element of profile was changed
	public boolean interfaceChanged;
	/**
	 * These flags are set by the change handlers and are consumed and cleared in writeConfig.
	 */
	public boolean layersChanged;
	public boolean themeChanged;
	public boolean rendererChanged;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// The host activity must implement SettingsNavigationListener, otherwise this cast throws
		// ClassCastException.
		callbacks2 = (MainSettingsFragment.SettingsNavigationListener) activity;
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		String settingKey = preference.getKey();

		PreferenceDialogFragmentCompat fragment = null;
		switch (settingKey) {
			case "route_color":
				// The dialog fragment is created once and reused. On later openings only the
				// selected color argument is refreshed; the color variants stay as they were at
				// creation.
				if (routeColorFragment == null) {
					routeColorFragment =
							ColorPickerDialogFragment.newInstance(preference.getKey(), routeColorVariants, selectedRouteColor);
				} else {
					routeColorFragment.getArguments().putInt("selectedColor", selectedRouteColor);
				}

				fragment = routeColorFragment;
				if (fragment != null) {
					// A new change handler is attached on every opening, so results are reported
					// to this fragment.
					routeColorFragment.colorChangeListener = new IntPreferenceChangeHandler(this);
				}
				break;
			case "infopanel_theme":
				if (infoPanelColorFragment == null) {
					infoPanelColorFragment =
							ColorPickerDialogFragment.newInstance(preference.getKey(), infoPanelColors, selectedInfoPanelColor);
				} else {
					infoPanelColorFragment.getArguments().putInt("selectedColor", selectedInfoPanelColor);
				}

				fragment = infoPanelColorFragment;
				if (fragment != null) {
					infoPanelColorFragment.colorChangeListener = new IntPreferenceChangeHandler(this);
				}
				break;
			case "visible_information":
				// This opens another settings screen through the host activity instead of showing
				// a dialog.
				callbacks2.onSettingSelected("info_panel");
				return;
			case "font_size":
				if (fontSizeFragment == null) {
					fontSizeFragment = new NumberPickerDialogFragment();
					Bundle args = new Bundle(1);
					args.putString("key", settingKey);
					fontSizeFragment.setArguments(args);

					// Selected value
					String value = NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont.size");
					// A size of "0" means the font size is kept under a provider-specific key of
					// the form roadNamesFont.<dataProvider>.size.
					if (value.equals("0")) {
						// Size could be in stub section according to data provider we use
						String provider =
								NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont."
										+ NativeInterface.getConfigValueS("convertDb.dataProvider") + ".size");

						value = provider;
					}

					// When the current size is not among the displayed values, the option at index
					// 2 is preselected.
					int index = 0, selected = 2;
					for (String item : fontSizeFragment.displayedValues) {
						if (value.equals(item)) {
							selected = index;
							break;
						}

						index += 1;
					}

					// Set selected option
					fontSizeFragment.selectedValue = selected;
				}

				fragment = fontSizeFragment;
				if (fragment != null) {
					// Store changes for later use
					fontSizeFragment.valueListener = new TextPreferenceChangeHandler(this);
				}
				break;
		}

		// Prepare fragment to enact required action for user selection
		if (preference instanceof ListPreference) {
			fragment = ListPreferenceDialogFragmentCompat.newInstance(preference.getKey());
		}

		if (fragment != null) {
			// Display values as dialog to the user
			fragment.setTargetFragment(this, 0);
			fragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
		} else {
			// Keys without a custom dialog fall back to the default preference dialog.
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public Preference findPreference(CharSequence key) {
		return super.findPreference(key);
	}

	/** Check the liquid theme color of information panel and update visual indicator */
	public final void updateInfoPanelTheme() {
		if (infoPanelThemePref == null) {
			return;
		}

		// currentSkinColor holds four comma-separated "0x00RRGGBB" entries of 10 characters each,
		// so characters 11 to 21 select the second entry. For "0x00112233,0x00445566,..." this
		// gives "0x00445566". A shorter stored value makes substring throw
		// StringIndexOutOfBoundsException.
		String currentColor = NativeInterface.getConfigValueS("skinColors.currentSkinColor").substring(11, 11 + 10);
		String[] colors = NativeInterface.getConfigValueS("skinColors.g" + String.valueOf(2)).split(",");

		infoPanelColors = new int[colors.length];

		int i = 0;
		for (String color : colors) {
			// "0x00RRGGBB" becomes "#FFRRGGBB", an opaque color that Color.parseColor accepts. Any
			// entry in another format makes parseColor throw IllegalArgumentException.
			infoPanelColors[i] = Color.parseColor(color.replace("0x00", "#FF"));

			// The comparison ignores case because onIntPreferenceChanged writes lower-case hex,
			// while the variant list may use either case. If nothing matches,
			// selectedInfoPanelColor keeps its previous value.
			if (color.toUpperCase().equals(currentColor.toUpperCase())) {
				selectedInfoPanelColor = Color.parseColor(color.replace("0x00", "#FF"));
			}

			i += 1;
		}

		Drawable image = ContextCompat.getDrawable(AppContextHolder.context, R.drawable.white_oval);
		if (image != null) {
			// mutate() gives this drawable its own state, so the color filter does not tint other
			// users of the same resource.
			image = image.mutate();
			image.setColorFilter(Color.parseColor(currentColor.replace("0x00", "#FF")), PorterDuff.Mode.MULTIPLY);
		}

		infoPanelThemePref.setDialogIcon(image);
	}

	/** Finds currently selected route line color and updates preference illustration icon */
	public final void updateRouteColorPreview() {
		if (routeColorPref == null) {
			return;
		}

		String currentColor = NativeInterface.getConfigValueS("map2.layer.CRouteLayer.routeColor");
		String[] colors = NativeInterface.getConfigValueS("map2.layer.CRouteLayer.routeColorVariants").split(",");

		routeColorVariants = new int[colors.length];

		// Create preview for route color list entries
		int i = 0;
		for (String color : colors) {
			routeColorVariants[i] = Color.parseColor(color.replace("0x00", "#FF"));

			// Matching ignores case, as in updateInfoPanelTheme. When no variant matches,
			// selectedRouteColor keeps its previous value.
			if (color.toUpperCase().equals(currentColor.toUpperCase())) {
				selectedRouteColor = Color.parseColor(color.replace("0x00", "#FF"));
			}

			i += 1;
		}

		Drawable image = ContextCompat.getDrawable(getActivity(), R.drawable.white_oval);
		if (image != null) {
			image = image.mutate();
			image.setColorFilter(Color.parseColor(currentColor.replace("0x00", "#FF")), PorterDuff.Mode.MULTIPLY);
		}

		// Set to illustrate value under
		routeColorPref.setDialogIcon(image);
	}

	@Override
	public void onCreatePreferences(Bundle bundle, String key) {
		addPreferencesFromResource(R.xml.preference_design);

		titleResId = R.string.Design;

		// Map mode must be evaluated based on settings and user-set strings
		mapModePref = (ListPreference) super.findPreference("map_mode");
		if (mapModePref != null) {
			// Determine current mode and set it
			if (NativeInterface.getConfigValueB("themeTime.auto")) {
				mapModePref.setValue("2");
			} else if (NativeInterface.getConfigValueS("themeTime").equals("night")) {
				mapModePref.setValue("1");
			} else {
				mapModePref.setValue("0");
			}

			// Set text under preference
			if (mapModePref.getValue() != null && mapModePref.getValue().length() != 0) {
				mapModePref.setSummary(mapModePref.getValue());
			}

			this.bindListPreference(mapModePref);
		}

		// Day color scheme
		dayColorsPref = (ListPreference) super.findPreference("day_colors");
		if (dayColorsPref != null) {
			// Set text under preference
			if (dayColorsPref.getValue() != null && dayColorsPref.getValue().length() != 0) {
				dayColorsPref.setSummary(dayColorsPref.getValue());
			}

			bindListPreference(dayColorsPref);
		}

		// Night color scheme
		nightColorsPref = (ListPreference) super.findPreference("night_colors");
		if (nightColorsPref != null) {
			// Set text under preference
			if (nightColorsPref.getValue() != null && nightColorsPref.getValue().length() != 0) {
				nightColorsPref.setSummary(nightColorsPref.getValue());
			}

			bindListPreference(nightColorsPref);
		}

		// Street names
		showStreetNamesPref = (CheckBoxPreference) super.findPreference("show_street_names");
		if (showStreetNamesPref != null) {
			// The config stores "true" or "false" as text. Boolean.valueOf treats anything other
			// than "true" (ignoring case) as false.
			boolean val = Boolean.valueOf(NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.drawRoadNames"));

			showStreetNamesPref.setChecked(val);
			bindSwitchPreference(showStreetNamesPref);
		}

		// Street name font size
		fontSizePref = (DialogPreference) super.findPreference("font_size");
		if (fontSizePref != null) {
			String value = NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont.size");
			if (value.equals("0")) {
				// Size could be in stub section according to data provider we use

				String provider =
						NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont."
								+ NativeInterface.getConfigValueS("convertDb.dataProvider") + ".size");

				value = provider;
			}

			// The summary uses the same provider fallback as the font size dialog, so both show
			// the same value.
			fontSizePref.setSummary(value);

			// Store changes for later use
			if (fontSizeFragment != null) {
				fontSizeFragment.valueListener = new TextPreferenceChangeHandler(this);
			}
		}

		// Rotate street names
		rotateStreetNamesPref = (CheckBoxPreference) super.findPreference("rotate_street_names");
		if (rotateStreetNamesPref != null) {
			boolean check = Boolean.valueOf(NativeInterface.getConfigValueS("map2.layer.CRoadNameLayer.rotateNames"));

			rotateStreetNamesPref.setChecked(check);
			bindSwitchPreference(rotateStreetNamesPref);
		}

		// 3D important buildings
		important3dBuildingsPref = (CheckBoxPreference) super.findPreference("important_3D_buildings");
		if (important3dBuildingsPref != null) {
			boolean check = NativeInterface.getShowBuildings();
			important3dBuildingsPref.setChecked(check);
			bindSwitchPreference(important3dBuildingsPref);
		}

		// Buildings 3D footprints
		footprints3dPref = (CheckBoxPreference) super.findPreference("footprints_3D");
		if (footprints3dPref != null) {
			boolean check = NativeInterface.getShowFootprints();
			footprints3dPref.setChecked(check);
			bindSwitchPreference(footprints3dPref);
		}

		// House numbers
		houseNumbersPref = (CheckBoxPreference) super.findPreference("house_numbers");
		if (houseNumbersPref != null) {
			boolean check = NativeInterface.getShowHouseNumbers();
			houseNumbersPref.setChecked(check);
			bindSwitchPreference(houseNumbersPref);
		}

		// Spatial building transparent ratio
		spatialBuildingOpacityPref = (ListPreference) super.findPreference("spatial_building_opacity");
		if (spatialBuildingOpacityPref != null) {
			// Get transparency and form string ...
			String transparentValue = String.valueOf((int)(NativeInterface.getSpatialBuildingAlpha() * 100));
			// ... that will allow to find according entry in settings
			String[] entriesText = getActivity().getResources().getStringArray(R.array.Preference_spatial_building_opacity_entries);
			String[] entries = getActivity().getResources().getStringArray(R.array.Preference_spatial_building_opacity_values);

			// This assumes the entry and value arrays have the same length. When no value matches,
			// the summary and selected value are left untouched.
			for (int i = 0; i < entriesText.length; i += 1) {
				if (entries[i].equals(transparentValue)) {
					spatialBuildingOpacityPref.setSummary(entriesText[i]);
					spatialBuildingOpacityPref.setValueIndex(i);
					break;
				}
			}

			this.bindListPreference(spatialBuildingOpacityPref);
		}

		// Live data transparent ratio
		liveDataOpacityPref = (ListPreference) super.findPreference("live_data_opacity");
		if (liveDataOpacityPref != null) {
			// Get transparency and form string ...
			String transparentValue = String.valueOf((int)(NativeInterface.getLiveDataAlpha() * 100));
			// ... that will allow to find according entry in settings
			String[] entriesText = getActivity().getResources().getStringArray(R.array.Preference_live_data_opacity_entries);
			String[] entries = getActivity().getResources().getStringArray(R.array.Preference_live_data_opacity_values);

			for (int i = 0; i < entriesText.length; i += 1) {
				if (entries[i].equals(transparentValue)) {
					liveDataOpacityPref.setSummary(entriesText[i]);
					liveDataOpacityPref.setValueIndex(i);
					break;
				}
			}

			this.bindListPreference(liveDataOpacityPref);
		}

		// Active car model
		carPref = (Preference) super.findPreference("car");
		if (carPref != null) {
			bindClickPreference(carPref);
		}

		// Auto-zoom
		autozoomPref = (CheckBoxPreference) super.findPreference("autozoom");
		if (autozoomPref != null) {
			boolean val = NativeInterface.getConfigValueB("map2.autoZoom.active");

			autozoomPref.setChecked(val);
			bindSwitchPreference(autozoomPref);
		}

		// Map position when following
		fullscreenNavigationPref = (CheckBoxPreference) super.findPreference("fullscreen_navigation");
		if (fullscreenNavigationPref != null) {
			boolean val = NativeInterface.getConfigValueB("map2.fullscreenCarMode");

			fullscreenNavigationPref.setChecked(val);
			bindSwitchPreference(fullscreenNavigationPref);
		}

		// Route color
		routeColorPref = (DialogPreference) super.findPreference("route_color");
		// This runs even when the preference is missing; the method returns early on a null
		// routeColorPref.
		updateRouteColorPreview();

		// Camera angle
		cameraAnglePref = (ListPreference) super.findPreference("camera_angle");
		if (cameraAnglePref != null) {
			// Default value stored in profile: mapViewAngleUser
			int camera = preferences.getInt("mapViewAngleUser", (int) NativeInterface.getCameraAngle());

			// Limit to relevant values
			if (camera != -1 && camera != 4 && camera != 5) {
				camera = -1;
			}

			cameraAnglePref.setValue(String.valueOf(camera));

			// Set text under preference
			if (cameraAnglePref.getValue() != null && cameraAnglePref.getValue().length() != 0) {
				cameraAnglePref.setSummary(cameraAnglePref.getValue());
			}

			bindListPreference(cameraAnglePref);
		}

		// Zoom controls
		hideZoomButtonsPref = (CheckBoxPreference) super.findPreference("hide_zoom_buttons");
		if (hideZoomButtonsPref != null) {
			// The zoom button setting lives in SharedPreferences, not in the native config, and it
			// defaults to hidden.
			boolean val = (preferences != null) ? preferences.getBoolean("hideZoomButtons", true) : true;

			hideZoomButtonsPref.setChecked(val);
			bindSwitchPreference(hideZoomButtonsPref);
		}

		// Maneuvers display
		showNextManoeuvrePref = (CheckBoxPreference) super.findPreference("show_next_manoeuvre_road");
		if (showNextManoeuvrePref != null) {
			boolean val = NativeInterface.getConfigValueB("skinLayer.showNextManoeuvreRoad");

			showNextManoeuvrePref.setChecked(val);
			bindSwitchPreference(showNextManoeuvrePref);
		}

		// Here we will display only limited amount of InfoPanel entries
		int supported = Integer.valueOf(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.0.skincount"));
		// The info panel always has four slots. Slots at or above the skin's supported count are
		// reset to index 0 before the values are read, so unsupported slots show entry 0. When
		// supported is 4 or more, nothing is cleared.
		int infoLimit = 4;
		for (int i = supported; i < infoLimit; i += 1) {
			// Clear unsupported entries
			NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(i) + ".index", 0, false);
		}

		// Form the list of values
		for (int i = 0; i < infoLimit; i += 1) {
			int value = Integer.valueOf(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.0." + String.valueOf(i) + ".index"));

			this.visibleInfoIndices.add(value);
		}

		// Form array of value holders
		int count = Integer.valueOf(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.supportedInfo.count"));
		CharSequence[] entries = new CharSequence[count];
		CharSequence[] entryValues = new CharSequence[count];

		for (int i = 0; i < count; i += 1) {
			entries[i] = NativeInterface.parseGettext(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.supportedInfo." + String.valueOf(i) + ".caption"));
			// Each entry value is its own position as a string ("0", "1", ...), so a selected
			// value parses straight back to an index into entries.
			entryValues[i] = String.valueOf(i);
		}

		// First info panel entry
		visibleInfo0Pref = (ListPreference) super.findPreference("visible_info_0");
		if (visibleInfo0Pref != null) {
			// Set preference name
			visibleInfo0Pref.setTitle(entries[visibleInfoIndices.get(0)].toString());
			visibleInfo0Pref.setEntries(entries);
			visibleInfo0Pref.setEntryValues(entryValues);
			visibleInfo0Pref.setIcon(R.drawable.visible_info_0);
			// Set selected value
			visibleInfo0Pref.setValueIndex(visibleInfoIndices.get(0));

			this.bindListPreference(visibleInfo0Pref);
		}

		// Second info panel entry
		visibleInfo1Pref = (ListPreference) super.findPreference("visible_info_1");
		if (visibleInfo1Pref != null) {
			// Set preference name
			visibleInfo1Pref.setTitle(entries[visibleInfoIndices.get(1)].toString());
			visibleInfo1Pref.setEntries(entries);
			visibleInfo1Pref.setEntryValues(entryValues);
			visibleInfo1Pref.setIcon(R.drawable.visible_info_1);
			// Set selected value
			visibleInfo1Pref.setValueIndex(visibleInfoIndices.get(1));

			this.bindListPreference(visibleInfo1Pref);
		}

		// Third info panel entry
		visibleInfo2Pref = (ListPreference) super.findPreference("visible_info_2");
		if (visibleInfo2Pref != null) {
			// Set preference name
			visibleInfo2Pref.setTitle(entries[visibleInfoIndices.get(2)].toString());
			visibleInfo2Pref.setEntries(entries);
			visibleInfo2Pref.setEntryValues(entryValues);
			visibleInfo2Pref.setIcon(R.drawable.visible_info_2);
			// Set selected value
			visibleInfo2Pref.setValueIndex(visibleInfoIndices.get(2));

			this.bindListPreference(visibleInfo2Pref);
		}

		// Fourth info panel entry
		visibleInfo3Pref = (ListPreference) super.findPreference("visible_info_3");
		if (visibleInfo3Pref != null) {
			// Set preference name
			visibleInfo3Pref.setTitle(entries[visibleInfoIndices.get(3)].toString());
			visibleInfo3Pref.setEntries(entries);
			visibleInfo3Pref.setEntryValues(entryValues);
			visibleInfo3Pref.setIcon(R.drawable.visible_info_3);
			// Set selected value
			visibleInfo3Pref.setValueIndex(visibleInfoIndices.get(3));

			this.bindListPreference(visibleInfo3Pref);
		}

		// InfoPanel theme color
		infoPanelThemePref = (DialogPreference) super.findPreference("infopanel_theme");
		updateInfoPanelTheme();
	}

	@Override
	public void writeConfig() {
		// The user config file is written before any rebuild, so the recreated parts read the
		// values that were just set.
		NativeInterface.writeUserConfigFile();

		// Recreating the renderer also clears layersChanged, so the layers are not rebuilt a
		// second time on top of a new renderer.
		if (rendererChanged) {
			NativeInterface.recreateMapRenderer();
			rendererChanged = layersChanged = false;
		}

		if (layersChanged) {
			NativeInterface.recreateMapLayers();
			layersChanged = false;
		}

		if (themeChanged) {
			// The map theme is reloaded only when saving the profile succeeds. The flag is cleared
			// either way, so a failed save is not retried on the next call.
			if (NativeInterface.saveProfile()) {
				NativeInterface.reloadMapTheme();
			}
			themeChanged = false;
		}

		if (interfaceChanged) {
			NativeInterface.recreateInterface();
			interfaceChanged = false;
		}
	}

	/** Handles when user changes any setting of int value preference and saves changes inside application */
	@Override
	public boolean onIntPreferenceChanged(String key, int value) {
		switch (key) {
			// Only the in-memory value and the preview icon change here; no rebuild flag is
			// raised.
			case "infopanel_theme":
				// Convert value to hex, replacing the alpha byte with "0x00" prefix
				String converted = "0x00" + Integer.toHexString(value).substring(2);

				// Form string for all 4 modes
				String modes = new StringBuilder().append(converted).append(",").append(converted).append(",")
					.append(converted).append(",").append(converted).toString();

				// Store/apply changes in memory envelope
				NativeInterface.setConfigValueS("skinColors.currentSkinColor", modes, false);

				// Update preference entry
				updateInfoPanelTheme();
				break;

			case "route_color":
				// Convert value to hex, replacing the alpha byte with "0x00" prefix
				converted = "0x00" + Integer.toHexString(value).substring(2);

				// Store/apply changes in memory envelope
				NativeInterface.setConfigValueS("map2.layer.CRouteLayer.routeColor", converted, false);

				// Update preference entry
				updateRouteColorPreview();

				// Setting this flag makes writeConfig save the profile and reload the map theme.
				themeChanged = true;
				break;
		}

		return true;
	}

	/** Handles when user changes any setting of string value preference and saves changes inside application */
	@Override
	public boolean onValueChanged(String key, String value, CharSequence title) {
		switch (key) {
			case "day_colors":
				// Day color scheme
				if (value != null) {
					// Apply and store changes
					NativeInterface.setConfigValueS("mapTheme.day", value, true);
					themeChanged = true;
				}
				break;
			case "night_colors":
				// Night color scheme
				if (value != null) {
					// Apply and store changes
					NativeInterface.setConfigValueS("mapTheme.night", value, true);
					themeChanged = true;
				}
				break;
			case "map_mode":
				// Map mode
				Integer selected = Integer.valueOf(value);

				// In auto mode application follows day and night schedule while in manual - just uses one or the other mode all the time
				boolean automatic = (selected == 2);

				NativeInterface.setConfigValueB("themeTime.auto", automatic, false);

				switch (selected) {
					case 0:
						NativeInterface.setConfigValueS("themeTime", "day", true);
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
						break;
					case 1:
						NativeInterface.setConfigValueS("themeTime", "night", true);
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
						break;
					// In auto mode themeTime is left unchanged, and the day or night schedule
					// follows the system time setting.
					default:
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME);
						break;
				}

				themeChanged = true;
				break;
            // ********* 3D Buildings *******
            case  "spatial_building_opacity":
                // The option value is a percent string, converted back to the 0..1 alpha range.
                // For example, "50" becomes 0.5.
                double val = Double.valueOf(value) / 100.0d;
                // Apply the changes
				NativeInterface.setSpatialBuildingAlpha(val);
                layersChanged = true;
                break;
            // ********* /3D Buildings *****
			// Live data
            case  "live_data_opacity":
                double value3 = Double.valueOf(value) / 100.0d;
                // Apply the changes
                NativeInterface.setLiveDataAlpha(value3);
                layersChanged = true;
                break;

			// Camera angle
			case "camera_angle":
				if (value != null) {
					int camera = Integer.parseInt(value);

					// Apply the changes
					NativeInterface.setCameraAngle(camera);
					// The angle is also stored in the profile, so onCreatePreferences can restore
					// it under "mapViewAngleUser".
					preferences.edit().putInt("mapViewAngleUser", camera).apply();

					// A camera angle change needs the full renderer rebuilt in writeConfig.
					rendererChanged = true;
				}
				break;
			// InfoPanel settings (first window)
			case "visible_info_0":
				// Handle changes
				int newValue = Integer.valueOf(value);
				visibleInfoIndices.set(0, newValue);

				// Update preference entry
				visibleInfo0Pref.setSummary("");
				visibleInfo0Pref.setTitle(title);

				// Store changes
				NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(0) + ".index", visibleInfoIndices.get(0), false);
				interfaceChanged = true;
				break;

			// 2nd window
			case "visible_info_1":
				newValue = Integer.valueOf(value);
				visibleInfoIndices.set(1, newValue);

				// Update preference entry
				visibleInfo1Pref.setSummary("");
				visibleInfo1Pref.setTitle(title);

				// Store changes
				NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(1) + ".index", visibleInfoIndices.get(1), false);
				interfaceChanged = true;
				break;

			// 3rd window
			case "visible_info_2":
				newValue = Integer.valueOf(value);
				visibleInfoIndices.set(2, newValue);

				// Update preference entry
				visibleInfo2Pref.setSummary("");
				visibleInfo2Pref.setTitle(title);

				// Store changes
				NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(2) + ".index", visibleInfoIndices.get(2), false);
				interfaceChanged = true;
				break;

			// 4th window
			case "visible_info_3":
				newValue = Integer.valueOf(value);
				visibleInfoIndices.set(3, newValue);

				// Update preference entry
				visibleInfo3Pref.setSummary("");
				visibleInfo3Pref.setTitle(title);

				// Store changes
				NativeInterface.setConfigValueI("map2.layer.CStatusLayer.0." + String.valueOf(3) + ".index", visibleInfoIndices.get(3), false);
				interfaceChanged = true;
				break;

			// Font size
			case "font_size":
				if (value != null) {
					NativeInterface.setConfigValueS("map2.layer.CRoadNameLayer.roadNamesFont.size", value, false);

					// Make sure changes will be visible
					layersChanged = true;

					// Update preference entry
					fontSizePref.setSummary(value);
				}
		}

		// Change is valid and allowed.
		return true;
	}

	/**
	 * Handles when user changes any setting of boolean value preference and saves changes inside application
	 */
	@Override
	public boolean onBooleanPreferenceChanged(String key, boolean value) {
		switch (key) {
			// Show street names
			case "show_street_names":
				// This is written as text to match how onCreatePreferences reads it back with
				// Boolean.valueOf.
				NativeInterface.setConfigValueS("map2.layer.CRoadNameLayer.drawRoadNames", value ? "true" : "false", false);

				// Make sure changes will be visible
				layersChanged = true;
				break;
			// Rotate street names
			case "rotate_street_names":
				NativeInterface.setConfigValueS("map2.layer.CRoadNameLayer.rotateNames", value ? "true" : "false", false);

				// Make sure changes will be visible
				layersChanged = true;
				break;
			case "important_3D_buildings":
				NativeInterface.setShowBuildings(value);

				layersChanged = true;
				break;
			case "footprints_3D":
				NativeInterface.setShowFootprints(value);

				layersChanged = true;
				break;
			case "house_numbers":
				NativeInterface.setShowHouseNumbers(value);

				layersChanged = true;
				break;
			// Auto-zoom
			case "autozoom":
				// Auto-zoom is stored as "1" or "0" and also applied to the running map at once,
				// so no rebuild flag is needed.
				String sval = value ? "1" : "0";
				NativeInterface.setConfigValueS("map2.autoZoom.active", sval, false);
				NativeInterface.setAutozoom(value);

				NativeInterface.updateAutozoom();
				break;
			// Map position when following
			case "fullscreen_navigation":
				NativeInterface.setConfigValueB("map2.fullscreenCarMode", value, false);
				break;
			// Maneuvers display
			case "show_next_manoeuvre_road":
				NativeInterface.setConfigValueB("skinLayer.showNextManoeuvreRoad", value, false);
				break;
			// Zoom controls
			case "hide_zoom_buttons":
				SharedPreferences.Editor editor = preferences.edit();

				editor.putBoolean("hideZoomButtons", value);
				editor.apply();
				break;
		}

		return true;
	}

	@Override
	public void onPreferenceClick(String key) {
		// Only the "car" preference reacts to clicks, by opening the car selection activity.
		if (key.equals("car")) {
			Intent intent = new Intent(getActivity(), Cars.class);
			startActivity(intent);
		}
	}
}
