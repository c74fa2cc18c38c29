package api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of one game server request, in the order they were added.
 */
public class ParamList {

    final Map<String, String> values = new LinkedHashMap<String, String>();

    public void add(String name, String value) {
        values.put(name, value);
    }
}
