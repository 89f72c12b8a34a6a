package app.ui

/**
 * InfoFragment subclasses TargetSearchFragment and adds no members of its own.
 */
class InfoFragment : TargetSearchFragment()
