/*
 * Holds an error description and a kind code; writeJson emits the description under a "params"
 * member, and toString wraps it in angle brackets only when kind is 1.
 */
package ads.common;

import android.util.JsonWriter;

import java.io.IOException;

public final class ErrorParamsJson implements JsonSerializable {
   public final int kind;
   public final String description;

   public ErrorParamsJson(String description, int kind) {
      this.kind = kind;
      this.description = description;
   }

   @Override
   public void writeJson(JsonWriter writer) throws IOException {
      Object state = ReportingState.instance;
      // Writes a member name, so the writer must already be inside an open object; a null
      // description still yields an empty "params" object.
      writer.name("params").beginObject();
      String description = this.description;
      if (description != null) {
         writer.name("error_description").value(description);
      }
      writer.endObject();
   }

   @Override
   public String toString() {
      switch (kind) {
         case 1:
            return "<" + description + ">";
         default:
            return super.toString();
      }
   }
}
