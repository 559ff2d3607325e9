package properties

/**
 * A read-only property: its value V, read from its owner T with the property passed in each call.
 */
interface ReadOnlyProperty<T, V> {
    /**
     * thisRef is the owner the value is read from; property describes the property being read.
     */
    fun getValue(thisRef: T, property: kotlin.reflect.KProperty<*>): V
}
