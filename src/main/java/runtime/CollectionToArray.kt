/*
 * Copies a collection into an array by iterating it rather than trusting its reported size. Both
 * functions start from that size and grow the array when the iterator yields more. They trim or
 * null-terminate it when the iterator yields fewer, so every element read is kept even if the
 * collection changes during the copy.
 */
package runtime

import java.util.Arrays

private val EMPTY_ARRAY = arrayOf<Any?>()

fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return EMPTY_ARRAY
    }

    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY

    var i = 0
    var result = arrayOfNulls<Any?>(size)
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // Grows by about half: i=10 gives (10*3+1)>>>1 = 15. If the result overflows to no
            // more than i, the array jumps straight to the Int.MAX_VALUE - 2 cap.
            val newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                result = result.copyOf(Int.MAX_VALUE - 2)
            } else {
                result = result.copyOf(newSize)
            }
        } else if (!iterator.hasNext()) {
            return result.copyOf(i)
        }
    }
}

fun collectionToArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    var result = array

    if (size == 0) {
        if (result.isNotEmpty()) result[0] = null
        return result
    }

    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (result.isNotEmpty()) result[0] = null
        return result
    }

    var i = 0
    if (size > result.size) {
        result = java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }

    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            val newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                result = result.copyOf(Int.MAX_VALUE - 2)
            } else {
                result = result.copyOf(newSize)
            }
        } else if (!iterator.hasNext()) {
            // When the caller's array was large enough, the slot after the last element is set to
            // null, as the Collection.toArray contract requires. A newly made array is trimmed
            // instead.
            if (result === array) {
                result[i] = null
            } else {
                result = result.copyOf(i)
            }
            return result
        }
    }
}
