/*
 * A null-safe check that a collection holds at least one element.
 */
package ly.persona.sdk.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean hasItems(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
