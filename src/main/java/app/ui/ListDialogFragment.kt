package app.ui

/**
 * An empty subclass of FragmentCarBase, so all of its behaviour comes from the base class.
 */
class ListDialogFragment : FragmentCarBase() {
}
