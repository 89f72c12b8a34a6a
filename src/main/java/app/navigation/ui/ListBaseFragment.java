package app.navigation.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Adds no members of its own to DialogFragment.
 */
public class ListBaseFragment extends DialogFragment {}
