/*
 * Reads and writes ErrorResponse JSON through one shared nullable string adapter. fromJson records
 * in a bit mask which of the two fields appeared. It then uses the plain constructor or the cached
 * default-argument constructor. toJson writes both names in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error", "detail")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  @Volatile
  private var constructorRef: Constructor<ErrorResponse>? = null

  override fun toString(): String {
    return buildString(35) {
      append("GeneratedJsonAdapter(").append("ErrorResponse").append(')')
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): ErrorResponse {
    var error: String? = null
    var detail: String? = null
    // Bit 0 is cleared when error is read and bit 1 when detail is read, and unknown keys are
    // skipped.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          detail = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Every optional property was read, so the primary constructor can be used.
    if (mask0 == 0xfffffffc.toInt()) {
      // With both fields present the mask is 0xfffffffc, so the plain constructor applies.
      return ErrorResponse(
          error = error,
          detail = detail)
    } else {
      // Example: JSON with only error leaves mask 0xfffffffe, and the set bit 1 makes the
      // constructor give detail its default of null.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        localConstructor = ErrorResponse::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      }
      return localConstructor.newInstance(
          error, detail, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields are passed through, and the writer's serializeNulls setting decides whether they
    // are written.
    writer.beginObject()
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("detail")
    nullableStringAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }
}
