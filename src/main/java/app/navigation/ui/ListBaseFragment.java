package app.navigation.ui;

/**
 * Adds no members of its own to l.n.b.b_2.
 */
public class ListBaseFragment extends l.n.b.b_2 {}
