package runtime

import kotlin.reflect.KDeclarationContainer

/**
 * A declaration container backed by one Java class, exposed as jClass.
 */
public interface ClassBasedDeclarationContainer : KDeclarationContainer {
    /**
     * The Java class this container is based on.
     */
    public val jClass: Class<*>
}
