/*
 * Plain JUnit tests of arrayIterator, both forms of collectionToArray, and ClassReference
 * equality. The Lying collection lets the tests show that collectionToArray sizes its output by
 * what the iterator yields, not by the size the collection reports.
 */
package runtime

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class RuntimeTest {
    /** A collection whose size says [size] but whose iterator yields [items]. */
    private class Lying(override val size: Int, val items: List<String>) : AbstractCollection<String>() {
        override fun iterator() = items.iterator()
    }

    @Test
    fun arrayIteratorYieldsInOrderThenThrows() {
        val iterator = arrayIterator(arrayOf("a", "b"))
        assertEquals(listOf("a", "b"), listOf(iterator.next(), iterator.next()))
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
        assertFalse(iterator.hasNext())
    }

    @Test
    fun collectionToArrayCopiesGrowsAndTrims() {
        assertArrayEquals(arrayOf("a", "b"), collectionToArray(listOf("a", "b")))
        assertArrayEquals(arrayOf<Any?>(), collectionToArray(emptyList<String>()))
        assertArrayEquals(arrayOf("a", "b", "c", "d"), collectionToArray(Lying(2, listOf("a", "b", "c", "d"))))
        assertArrayEquals(arrayOf("a"), collectionToArray(Lying(3, listOf("a"))))
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun collectionToArrayFillsTheGivenArray() {
        val roomy = arrayOf<Any?>("x", "x", "x")
        assertSame(roomy, collectionToArray(listOf("a"), roomy))
        // The given array itself is returned: a at 0, null at 1 marking the end, and the x at 2
        // left untouched.
        assertArrayEquals(arrayOf("a", null, "x"), roomy)
        val small = arrayOfNulls<String>(1) as Array<Any?>
        val grown = collectionToArray(listOf("a", "b"), small)
        assertArrayEquals(arrayOf("a", "b"), grown)
        // A one-slot String array is too small for two items, so a new array comes back, still
        // typed with String elements.
        assertEquals(String::class.java, grown.javaClass.componentType)
        val full = arrayOf<Any?>("x")
        collectionToArray(emptyList<String>(), full)
        // Even an empty list writes the null end marker into slot 0.
        assertNull(full[0])
    }

    @Test
    fun classReferencesAreEqualByJavaClass() {
        val reference = ClassReference(String::class.java, "a")
        // Equality and hashCode go by the Java class alone, so the differing second argument is
        // ignored. A bare Class is never equal to a reference.
        assertEquals(reference, ClassReference(String::class.java, "b"))
        assertEquals(reference.hashCode(), ClassReference(String::class.java, "b").hashCode())
        assertNotEquals(reference, ClassReference(Int::class.java, "a"))
        assertNotEquals(reference, String::class.java)
    }
}
