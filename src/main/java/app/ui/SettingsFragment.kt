/*
 * Subclasses TargetOverviewFragment and adds no members of its own.
 */
package app.ui

class SettingsFragment : TargetOverviewFragment()
