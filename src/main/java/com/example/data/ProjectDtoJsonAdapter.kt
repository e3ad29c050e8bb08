/*
 * Reads and writes ProjectDto as a JSON object with the keys id, code, name and status through
 * Moshi. id goes through a non-null String adapter that rejects JSON null. The three optional keys
 * share a nullable adapter and clear bits of a mask as they are read. After the object ends, the
 * mask chooses either the direct constructor or a cached reflective default-argument constructor.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ProjectDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProjectDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "name", "status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ProjectDto>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ProjectDto").append(')') }

  override fun fromJson(reader: JsonReader): ProjectDto {
    var id: String? = null
    var code: String? = null
    var name: String? = null
    var status: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Reading id never clears bit 0, because id has no default; an explicit null fails here,
          // while an absent id fails later with missingProperty.
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The value 0xfffffff1 means bits 1 to 3 are cleared and bit 0 is still set, so every optional
    // key came. With {"id":"p1","code":"A"}, mask0 is 0xfffffffd, so the object is built through
    // the constructor below and name and status get their null defaults.
    if (mask0 == 0xfffffff1.toInt()) {
      return ProjectDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        code = code,
        name = name,
        status = status,
      )
    }
    val localConstructor: Constructor<ProjectDto> = this.constructorRef ?:
        ProjectDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      code,
      name,
      status,
      mask0,
      null,
    )
  }

  /**
   * Always writes all four keys in options order; a null value throws instead of producing JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value: ProjectDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
