/*
 * Declares four static native methods whose bodies lie outside Java; the class holds no state.
 */
package com.evritro.interfaces;

public class NativeGLInterface {
	
	public native static void initialize();
	public native static void change(int width, int height);
	public native static void step();
	public native static void invalidate();
	
    
}
