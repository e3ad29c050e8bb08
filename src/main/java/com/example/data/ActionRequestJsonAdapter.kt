/*
 * Converts ActionRequest to and from JSON objects through Moshi. Field adapters are fetched once
 * at construction and shared by fromJson and toJson. Reading puts each known field into a local,
 * skips unknown names, and records in a bit mask which optional fields appeared. The mask chooses
 * between the plain constructor and Kotlin's default-argument constructor, whose reflective handle
 * is cached after first use.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ActionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ActionRequest>() {
  /**
   * The index order must match the when branches in fromJson: selectName gives 0 for action
   * through 6 for eventId, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "workItemId",
      "hoursWorked", "progressPercentage", "description", "reason", "eventId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "workItemId")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "hoursWorked")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "progressPercentage")

  /**
   * Volatile, so a constructor cached by one thread is seen by the others, though two threads may
   * each look it up once.
   */
  @Volatile
  private var constructorRef: Constructor<ActionRequest>? = null

  override fun toString(): String {
    return buildString(35) {
      append("GeneratedJsonAdapter(").append("ActionRequest").append(')')
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): ActionRequest {
    var action: String? = null
    var workItemId: String? = null
    var hoursWorked: Double? = null
    var progressPercentage: Int? = null
    var description: String? = null
    var reason: String? = null
    var eventId: String? = null
    // Starts with every bit set, and bit i stays set while parameter i is unread, which tells the
    // default-argument constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key and its whole value, including any nested objects, are dropped rather
          // than failing the read.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for action throws here, while a missing action is caught at
        // construction; a repeated key overwrites the earlier value.
        0 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
            "action", reader)
        1 -> {
          workItemId = nullableStringAdapter.fromJson(reader)
          // Clears bit 1 for workItemId, and the branches below clear bits 2 to 6 the same way;
          // bit 0, for action, is never cleared.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          hoursWorked = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          progressPercentage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          eventId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // Every optional property was read, so the primary constructor can be used.
    if (mask0 == 0xffffff81.toInt()) {
      // Reached when all six optional fields were read, because the mask is then 0xffffff81, with
      // only bit 0 and bits 7 upward still set.
      return ActionRequest(
          action = action ?: throw Util.missingProperty("action", "action", reader),
          workItemId = workItemId,
          hoursWorked = hoursWorked,
          progressPercentage = progressPercentage,
          description = description,
          reason = reason,
          eventId = eventId)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // Example: JSON with only action and reason leaves mask 0xffffffdf, so this path fills the
        // other five optional fields with their defaults.
        localConstructor = ActionRequest::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Double::class.javaObjectType, Int::class.javaObjectType,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      }
      return localConstructor.newInstance(
          action ?: throw Util.missingProperty("action", "action", reader),
          workItemId, hoursWorked, progressPercentage, description, reason, eventId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ActionRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written in a fixed order, and nulls go to the nullable adapters; the writer's
    // serializeNulls setting decides whether a null field appears.
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("workItemId")
    nullableStringAdapter.toJson(writer, value_.workItemId)
    writer.name("hoursWorked")
    nullableDoubleAdapter.toJson(writer, value_.hoursWorked)
    writer.name("progressPercentage")
    nullableIntAdapter.toJson(writer, value_.progressPercentage)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("reason")
    nullableStringAdapter.toJson(writer, value_.reason)
    writer.name("eventId")
    nullableStringAdapter.toJson(writer, value_.eventId)
    writer.endObject()
  }
}
