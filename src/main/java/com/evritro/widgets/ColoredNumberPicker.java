/*
 * NumberPicker whose theme is chosen from a boolean attribute before the superclass is built. Its
 * selection divider is then recoloured with the primary colour by writing NumberPicker's private
 * mSelectionDivider field through reflection.
 */
package com.evritro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import app.res.AttrIds;

import com.evritro.navigation.huawei.R;

import java.lang.reflect.Field;

import androidx.core.content.ContextCompat;

public class ColoredNumberPicker extends NumberPicker {
    public ColoredNumberPicker(final Context context, final AttributeSet set) {
        // pickStyle must be static, because no instance member may be used before super returns.
        super(new ContextThemeWrapper(context, pickStyle(context, set)), set);
        // If the field is absent or cannot be written, the exception is printed and the picker
        // keeps its default divider.
        try {
            final Field declaredField = Class.forName("android.widget.NumberPicker").getDeclaredField("mSelectionDivider");
            declaredField.setAccessible(true);
            declaredField.set(this, new ColorDrawable(ContextCompat.getColor(this.getContext(), R.color.primary)));
        }
        catch (Exception obj) {
            obj.printStackTrace();
        }
    }
    
    // Reads the light/dark flag from the attributes before the superclass is constructed.
    private static int pickStyle(final Context context, final AttributeSet set) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, AttrIds.singleAttrId, 0, 0);
        final boolean boolean1 = obtainStyledAttributes.getBoolean(0, false);
        obtainStyledAttributes.recycle();
        int n;
        if (boolean1) {
            // A true value at index 0 of AttrIds.singleAttrId selects the light style. A missing
            // or false value selects the dark style.
            n = R.style.NumberPickerPreference_Light;
        }
        else {
            n = R.style.NumberPickerPreference_Dark;
        }
        return n;
    }
}
