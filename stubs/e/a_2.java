// Stand-in for play-services-basement's map (served only as an AAR without these members): keys in the order they were put.
package e;

import java.util.LinkedHashMap;

public class a_2<K, V> extends LinkedHashMap<K, V> {
}
