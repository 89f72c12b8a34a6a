/*
 * An empty public class in app.ui with no fields or methods.
 */
package app.ui;

public class EmptyPlaceholder {}
