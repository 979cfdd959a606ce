/*
 * Declares an empty class with no fields or behaviour.
 */
package e.a.a.d.placeholder

class Placeholder {

}
