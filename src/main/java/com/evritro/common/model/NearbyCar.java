package com.evritro.common.model;

/**
 * A car near by, handed to the native engine to show in the map (NativeInterface.setNearbyCars and
 * setNearbyCar). The Java side reads none of its members.
 */
public class NearbyCar {
}
