/*
 * Declares a public class with no members, fields or behaviour.
 */
package app.account.placeholder

class AccountPlaceholder {
}
