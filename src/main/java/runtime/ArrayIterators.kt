/*
 * Exposes the internal ArrayIterator to callers as a plain Iterator.
 */
package runtime

fun <T> arrayIterator(array: Array<out T>): Iterator<T> = ArrayIterator(array)
