/*
 * Converts SnapshotResponse to and from JSON with Moshi. The constructor gets one delegate adapter
 * per property type from the given Moshi instance. fromJson walks the object's keys, matches each
 * against the options table, hands its value to the right delegate, and then builds the response.
 * toJson writes all six keys in a fixed order and passes null values through to the delegates.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SnapshotResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SnapshotResponse>() {
  /**
   * Order matters here: selectName returns the index in this list, so positions 0 to 5 must match
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "profile",
      "workerId",
      "offlineAllowed",
      "projects",
      "raks",
      "workItems",
  )

  /**
   * One adapter serves both profile and workerId, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "profile")

  /**
   * javaObjectType requests the boxed Boolean, so a JSON null can be read as a Kotlin null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "offlineAllowed")

  /**
   * The List type is built at runtime because generic element types are erased from class
   * literals.
   */
  private val nullableListOfProjectDtoAdapter: JsonAdapter<List<ProjectDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProjectDto::class.java),
      emptySet(), "projects")

  private val nullableListOfRakDtoAdapter: JsonAdapter<List<RakDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RakDto::class.java), emptySet(),
      "raks")

  private val nullableListOfWorkItemDtoAdapter: JsonAdapter<List<WorkItemDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WorkItemDto::class.java),
      emptySet(), "workItems")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SnapshotResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): SnapshotResponse {
    var profile: String? = null
    var workerId: String? = null
    var offlineAllowed: Boolean? = null
    var projects: List<ProjectDto>? = null
    var raks: List<RakDto>? = null
    var workItems: List<WorkItemDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears more than once, each later value overwrites the earlier one, so the
        // last one wins.
        0 -> profile = nullableStringAdapter.fromJson(reader)
        1 -> workerId = nullableStringAdapter.fromJson(reader)
        2 -> offlineAllowed = nullableBooleanAdapter.fromJson(reader)
        3 -> projects = nullableListOfProjectDtoAdapter.fromJson(reader)
        4 -> raks = nullableListOfRakDtoAdapter.fromJson(reader)
        5 -> workItems = nullableListOfWorkItemDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped too, which leaves the reader on the next name for the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No key is required, so any property whose key never appeared is passed on as null.
    return SnapshotResponse(
        profile = profile,
        workerId = workerId,
        offlineAllowed = offlineAllowed,
        projects = projects,
        raks = raks,
        workItems = workItems,
    )
  }

  override fun toJson(writer: JsonWriter, value_: SnapshotResponse?) {
    // A null response is rejected here rather than being written as a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("profile")
    nullableStringAdapter.toJson(writer, value_.profile)
    writer.name("workerId")
    nullableStringAdapter.toJson(writer, value_.workerId)
    writer.name("offlineAllowed")
    nullableBooleanAdapter.toJson(writer, value_.offlineAllowed)
    writer.name("projects")
    nullableListOfProjectDtoAdapter.toJson(writer, value_.projects)
    writer.name("raks")
    nullableListOfRakDtoAdapter.toJson(writer, value_.raks)
    writer.name("workItems")
    nullableListOfWorkItemDtoAdapter.toJson(writer, value_.workItems)
    writer.endObject()
  }
}
