/*
 * Wraps a Java class as a declaration container with no Kotlin reflection: equality and hash
 * follow only jClass, moduleName is ignored, and members always throws.
 */
package runtime

class ClassReference(override val jClass: Class<*>, private val moduleName: String) : ClassBasedDeclarationContainer {
    override fun equals(other: Any?): Boolean = other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override val members: Collection<kotlin.reflect.KCallable<*>>
        get() = throw UnsupportedOperationException("Kotlin reflection is not available")

    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
