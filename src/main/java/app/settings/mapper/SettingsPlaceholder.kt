/*
 * Declares a public class with no members, fields or behaviour.
 */
package app.settings.mapper

class SettingsPlaceholder {
}
