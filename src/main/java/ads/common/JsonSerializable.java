/*
 * Contract for objects that write themselves onto a JsonWriter.
 */
package ads.common;

import android.util.JsonWriter;

import java.io.IOException;

public interface JsonSerializable {
    void writeJson(JsonWriter writer) throws IOException;
}
