/*
 * A set of strings that keeps first-insertion order and ignores duplicates.
 */
package valvadex.util;

import java.util.LinkedHashSet;

public class StringLinkedSet extends LinkedHashSet<String> {
}
