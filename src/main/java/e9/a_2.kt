package e9

/**
 * T is converted into V; cls is passed in with each call.
 */
interface a_2<T, V> {
    fun a(value: T, cls: kotlin.reflect.KProperty<*>): V
}
