package com.evritro;

/**
 * Ids of the data binding variables, as the bindings pass them to notifyPropertyChanged and
 * setVariable; _all stands for every property.
 */
public class BR {
    public static final int _all = 0;

    public static final int navigator = 1;

    public static final int model = 3;
}
