/*
 * Declares an empty public class that has no fields or methods at all.
 */
package com.evritro.interfaces;

public class NativeAugmentedReality {
    
}
