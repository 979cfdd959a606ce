/*
 * Declares a public class with no members, fields or behaviour.
 */
package app.subscription.mapper

class SubscriptionMapperPlaceholder {
}
