/*
 * Holds nothing yet: an empty public class that declares no fields or methods.
 */
package com.evritro.interfaces;

public class NativeBuild {
	
}
