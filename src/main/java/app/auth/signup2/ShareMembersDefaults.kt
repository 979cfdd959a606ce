/*
 * Declares an empty class, ShareMembersDefaults, with no members.
 */
package app.auth.signup2

class ShareMembersDefaults
