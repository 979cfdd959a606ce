/*
 * Declares a public class with no members, fields or behaviour.
 */
package app.mfa.placeholder

class MfaPlaceholder {
}
