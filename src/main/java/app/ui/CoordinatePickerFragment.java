/*
 * Lets the user edit one latitude or longitude in one of three Location.convert formats: decimal
 * degrees (0), degrees and minutes (1), or degrees, minutes and seconds (2). newInstance packs the
 * arguments that onCreate reads, and onCreateView picks a layout for the format. onViewCreated
 * builds the hemisphere labels and finds only that format's widgets. Each onResume writes the
 * stored coordinate into the widgets through resetApplyValues, and readCoordinate turns them back
 * into a signed value, which onSaveInstanceState keeps in coordinate. Both methods rely on
 * onViewCreated having filled hemisphereLabels and orientationPicker.
 */
package app.ui;

import android.location.Location;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.navigation.ui.DecimalRangeInputFilter;
import app.navigation.ui.LayoutAwareFragment;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class CoordinatePickerFragment extends LayoutAwareFragment {
    public NumberPicker degreesPicker;
    /**
     * Hemisphere labels in picker order, negative side first; null until onViewCreated sets them.
     */
    public String[] hemisphereLabels;
    /**
     * 0 selects latitude (N/S, 90 degree limits); any other value selects longitude (W/E, 180
     * degree limits).
     */
    public int hemisphereAxis;
    public EditText restEditText;
    /**
     * Signed decimal degrees written into the widgets on each resume; a negative value means S or
     * W.
     */
    public double coordinate;
    /**
     * Location.convert format code 0, 1 or 2; it also decides the layout and which widgets
     * onViewCreated creates.
     */
    public int coordinateFormat;
    public TextView titleView;
    public String titleText;
    public NumberPicker orientationPicker;
    public NumberPicker minutesPicker;
    public NumberPicker secondsPicker;

    /**
     * Defaults used when no arguments are present: a coordinate of 0, the seconds format and
     * latitude.
     */
    public CoordinatePickerFragment() {
        this.coordinate = 0D;
        this.coordinateFormat = 2;
        this.hemisphereAxis = 0;
        this.hemisphereLabels = null;
    }

    /**
     * Stores the four values under the keys onCreate reads back; geographicCoordinate becomes
     * hemisphereAxis.
     */
    public static CoordinatePickerFragment newInstance(int format, int geographicCoordinate, String coordsTitle,
                                                       double coordsValue) {
        CoordinatePickerFragment fragment = new CoordinatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("format", format);
        args.putInt("geographicCoordinate", geographicCoordinate);
        args.putString("title", coordsTitle);
        args.putDouble("coordsValue", coordsValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the widgets from coordinate on every resume, after onViewCreated has created
        // them, so a value captured by onSaveInstanceState reappears.
        resetApplyValues();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only copies the current widget value into coordinate; because the instance is retained,
        // the next resetApplyValues shows this value instead of the argument value.
        coordinate = readCoordinate();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The letters in this string decide which hemispheres are offered. For latitude, a string
        // with both N and S gives {S, N}, one of them alone gives just that label, and neither
        // gives {N}. Longitude works the same way with W and E.
        String supportedWgsDirections = NativeInterface.getSupportedWgsDirections();
        // negative hemisphere first: the picker index 0 stands for a negative coordinate
        String[] hemisphereLabels;
        if (hemisphereAxis == 0) {
            hemisphereLabels = new String[]{"N"};
            if (supportedWgsDirections.contains("S")) {
                hemisphereLabels = new String[]{"S"};
            }
            if (supportedWgsDirections.contains("N") && supportedWgsDirections.contains("S")) {
                hemisphereLabels = new String[]{"S", "N"};
            }
        } else {
            hemisphereLabels = new String[]{"W"};
            if (supportedWgsDirections.contains("E")) {
                hemisphereLabels = new String[]{"E"};
            }
            if (supportedWgsDirections.contains("W") && supportedWgsDirections.contains("E")) {
                hemisphereLabels = new String[]{"W", "E"};
            }
        }
        this.hemisphereLabels = hemisphereLabels;
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(titleText);
        orientationPicker = view.findViewById(R.id.orientation_switch_picker);
        orientationPicker.setSaveFromParentEnabled(false);
        orientationPicker.setSaveEnabled(true);
        orientationPicker.setDescendantFocusability(393216);
        // Each format sets up only its own widgets, and the rest stay null. Format 0 uses a text
        // field limited to 0–90 or 0–180. Format 1 uses a degrees picker plus minutes text limited to
        // 0–60. Format 2 uses three pickers.
        if (coordinateFormat == 0) {
            restEditText = view.findViewById(R.id.restEditText);
            restEditText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(0.0, hemisphereAxis == 0 ? 90.0 : 180.0)});
            return;
        }
        degreesPicker = (NumberPicker) view.findViewById(R.id.degreesPicker);
        degreesPicker.setSaveFromParentEnabled(false);
        degreesPicker.setSaveEnabled(true);
        degreesPicker.setMinValue(0);
        // The degrees picker stops at 89 (latitude) or 179, so 90 and 180 can be entered only in format 0.
        degreesPicker.setMaxValue(hemisphereAxis == 0 ? 89 : 179);
        degreesPicker.setDescendantFocusability(393216);
        if (coordinateFormat == 1) {
            restEditText = view.findViewById(R.id.restEditText);
            restEditText.setFilters(new InputFilter[]{new DecimalRangeInputFilter(0.0, 60.0)});
            return;
        }
        minutesPicker = (NumberPicker) view.findViewById(R.id.minutesPicker);
        minutesPicker.setSaveFromParentEnabled(false);
        minutesPicker.setSaveEnabled(true);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setDescendantFocusability(393216);
        secondsPicker = (NumberPicker) view.findViewById(R.id.secondsPicker);
        secondsPicker.setSaveFromParentEnabled(false);
        secondsPicker.setSaveEnabled(true);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        secondsPicker.setDescendantFocusability(393216);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps these fields across configuration changes, so onCreate does
        // not reread the arguments and overwrite a captured coordinate.
        setRetainInstance(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing "format" key falls back to 2; a missing axis or value gives 0, which means
            // latitude at 0.0.
            coordinateFormat = arguments.getInt("format", 2);
            hemisphereAxis = arguments.getInt("geographicCoordinate");
            coordinate = arguments.getDouble("coordsValue");
            titleText = arguments.getString("title");
        } else {
            coordinateFormat = 2;
        }
    }

    /**
     * Builds the text that Location.convert(String) parses from the format's widgets, such as
     * "12.5", "12:30.5" or "12:30:15". When those widgets are missing, restText stays null and the
     * result is 0.0.
     */
    public double readCoordinate() {
        String restText = null;
        switch (coordinateFormat) {
            case 0:
                EditText editText = restEditText;
                if (editText != null) {
                    restText = editText.getText().toString();
                    break;
                }
                break;
            case 1:
                if (degreesPicker != null) {
                    EditText editText2 = restEditText;
                    if (editText2 != null) {
                        // Example: degrees 12 and minutes text "30" give "12:30", which parses to
                        // 12.5.
                        restText = String.valueOf(degreesPicker.getValue()) + ":" +
                                editText2.getText();
                        break;
                    }
                }
                break;
            case 2:
                if (degreesPicker != null && minutesPicker != null && secondsPicker != null) {
                    restText = String.valueOf(degreesPicker.getValue()) + ":" +
                            String.valueOf(minutesPicker.getValue()) + ":" +
                            secondsPicker.getValue();
                    break;
                }
                break;
        }
        double d;
        // Empty text, such as a cleared field in format 0, gives 0.0 with no sign applied.
        if (restText == null || restText.equals("")) {
            d = 0.0;
        } else {
            int i = 1;
            // Negative unless the selected label is N or E. For example, S with "12:30:0" gives
            // -12.5. hemisphereLabels must already be set by onViewCreated.
            if (orientationPicker != null && (!"N".equals(hemisphereLabels[orientationPicker.getValue()]) &&
                    !"E".equals(hemisphereLabels[orientationPicker.getValue()]))) {
                i = -1;
            }
            try {
                d = (double) i * Location.convert(restText);
            } catch (IllegalArgumentException illegalArgumentException) {
                d = 0.0;
            }
        }
        return d;
    }

    /**
     * Reverses readCoordinate. It splits coordinate into a sign and a magnitude and formats the
     * magnitude with Location.convert. It then sets the hemisphere picker from the sign and fills
     * the other widgets from the colon-separated parts.
     */
    public final void resetApplyValues() {
        double d;
        int i;
        String string;
        String[] split;
        d = coordinate;
        int pickerValue = 0;
        // keep the magnitude only; the hemisphere picker carries the sign
        if (d < 0.0) {
            i = -1;
        } else {
            i = 1;
        }
        d = d * (double) i;
        try {
            // Example: a coordinate of -12.5 in format 2 gives i = -1 and "12:30:0", so the
            // hemisphere picker gets index 0 and the pickers get 12, 30 and 0. The replace turns a
            // locale decimal comma into a dot, which readCoordinate can parse.
            string = Location.convert(d, coordinateFormat);
            string = string.replace(",", ".");
        } catch (IllegalArgumentException illegalArgumentException) {
            // A magnitude that Location.convert rejects, such as one above 180 or NaN, leaves
            // string null, and then no widget is changed.
            string = null;
        }
        if (string != null) {
            // Two labels allow index 0 or 1, while a single label pins the picker to index 0.
            if (hemisphereLabels.length == 2) {
                orientationPicker.setMinValue(0);
                orientationPicker.setMaxValue(1);
            } else {
                orientationPicker.setMinValue(0);
                orientationPicker.setMaxValue(0);
            }
            orientationPicker.setDisplayedValues(hemisphereLabels);
            if (orientationPicker != null) {
                // With two labels, index 1 is the positive label (N or E); zero counts as
                // positive.
                if (i >= 0) {
                    pickerValue = 1;
                }
                orientationPicker.setValue(pickerValue);
            }
            split = string.split(":");
            switch (coordinateFormat) {
                case 0:
                    if (restEditText != null) {
                        restEditText.setText(string);
                        return;
                    }
                    return;
                case 1:
                    try {
                        // If the degrees part fails to parse, the catch returns and the minutes
                        // text is not set.
                        if (degreesPicker != null && split.length >= 1) {
                            degreesPicker.setValue(Integer.parseInt(split[0]));
                        }
                        if (restEditText != null && split.length >= 2) {
                            restEditText.setText(split[1]);
                            return;
                        }
                        return;
                    } catch (NumberFormatException numberFormatException) {
                        return;
                    }
                case 2:
                    try {
                        if (degreesPicker != null && split.length >= 1) {
                            degreesPicker.setValue(Integer.parseInt(split[0]));
                        }
                    } catch (NumberFormatException numberFormatException) {
                        // leave the picker unchanged
                    }
                    try {
                        if (minutesPicker != null && split.length >= 2) {
                            minutesPicker.setValue(Integer.parseInt(split[1]));
                        }
                    } catch (NumberFormatException numberFormatException) {
                        // leave the picker unchanged
                    }
                    try {
                        if (secondsPicker != null && split.length >= 3) {
                            // Seconds are truncated to a whole number, so "15.6" sets 15 and the
                            // fraction is lost when readCoordinate reads the pickers back.
                            secondsPicker.setValue((int) Double.parseDouble(split[2]));
                            return;
                        }
                        return;
                    } catch (NumberFormatException numberFormatException) {
                        return;
                    }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The seconds layout is the default and covers format 2 and any unknown code; each layout
        // must hold the ids onViewCreated looks up for its format.
        int layoutId = R.layout.fragment_coordinate_picker_seconds;
        switch (this.coordinateFormat) {
            case 0:
                layoutId = R.layout.fragment_coordinate_picker_degrees;
                break;
            case 1:
                layoutId = R.layout.fragment_coordinate_picker_minutes;
                break;
        }
        return inflater.inflate(layoutId, container, false);
    }
}
