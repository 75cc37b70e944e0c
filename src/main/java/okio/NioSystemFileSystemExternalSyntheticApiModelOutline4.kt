/*
 * Exposes StringJoiner's three-argument constructor as a single static method that Java can call
 * through JvmStatic.
 */
package okio

import java.util.StringJoiner

public class `NioSystemFileSystem$$ExternalSyntheticApiModelOutline4` {
    public companion object {
        @JvmStatic
        public fun m(charSequence: CharSequence, charSequence2: CharSequence, charSequence3: CharSequence): StringJoiner {
            // The arguments go in the order delimiter, prefix, suffix.
            return StringJoiner(charSequence, charSequence2, charSequence3)
        }
    }
}
