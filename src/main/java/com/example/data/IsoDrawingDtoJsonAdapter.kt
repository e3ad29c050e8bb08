/*
 * Converts IsoDrawingDto to and from a JSON object with eighteen keys using Moshi. Reading walks
 * the object once and sends each known key to a shared nullable String, Long or Int adapter. Each
 * key it sees also clears one bit of a mask. After the object ends, that mask picks either the
 * plain constructor or a reflective call to the default-argument constructor. Writing emits every
 * key in a fixed order, and the only state kept across calls is the cached constructor that
 * fromJson fills on first use.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class IsoDrawingDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IsoDrawingDto>() {
  /**
   * The position of each name here is the index selectName returns and the bit cleared in mask0,
   * so the order must stay in step with the when branches and the mask values below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "drawingNumber", "title",
      "revision", "sheetNumber", "spoolNumber", "materialGrade", "nominalDiameter", "fileName",
      "fileType", "fileSize", "fileUrl", "storageFileId", "storageObjectPath", "pageCount",
      "pdfPages", "uploadedAt", "weldSpotsCount")

  /**
   * One adapter serves all fifteen String fields; its type is nullable, so a JSON null becomes a
   * null field instead of an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * javaObjectType asks for the boxed java.lang.Long so fileSize can hold null; the Int adapter
   * below does the same for pageCount and weldSpotsCount.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "fileSize")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "pageCount")

  @Volatile
  private var constructorRef: Constructor<IsoDrawingDto>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("IsoDrawingDto").append(')') }

  override fun fromJson(reader: JsonReader): IsoDrawingDto {
    var id: String? = null
    var drawingNumber: String? = null
    var title: String? = null
    var revision: String? = null
    var sheetNumber: String? = null
    var spoolNumber: String? = null
    var materialGrade: String? = null
    var nominalDiameter: String? = null
    var fileName: String? = null
    var fileType: String? = null
    var fileSize: Long? = null
    var fileUrl: String? = null
    var storageFileId: String? = null
    var storageObjectPath: String? = null
    var pageCount: Int? = null
    var pdfPages: String? = null
    var uploadedAt: String? = null
    var weldSpotsCount: Int? = null
    // Starts with all 32 bits set; bit i stands for options index i and is cleared when that key
    // is read, even if its value is null, so an explicit null is passed on rather than replaced by
    // a default. A repeated key keeps its last value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          drawingNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          revision = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          sheetNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          spoolNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          materialGrade = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          nominalDiameter = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          fileName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          fileType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          fileSize = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          fileUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          storageFileId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          storageObjectPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          pageCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          pdfPages = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          uploadedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          weldSpotsCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when all 18 low bits are cleared and the upper 14 remain set, meaning every key
    // appeared, so every parameter has a read value and the ordinary constructor can be called
    // directly.
    if (mask0 == 0xfffc0000.toInt()) {
      return IsoDrawingDto(
        id = id,
        drawingNumber = drawingNumber,
        title = title,
        revision = revision,
        sheetNumber = sheetNumber,
        spoolNumber = spoolNumber,
        materialGrade = materialGrade,
        nominalDiameter = nominalDiameter,
        fileName = fileName,
        fileType = fileType,
        fileSize = fileSize,
        fileUrl = fileUrl,
        storageFileId = storageFileId,
        storageObjectPath = storageObjectPath,
        pageCount = pageCount,
        pdfPages = pdfPages,
        uploadedAt = uploadedAt,
        weldSpotsCount = weldSpotsCount,
      )
    }
    // Reached when a key was absent, e.g. JSON with only id and title leaves mask0 at 0xfffffffa,
    // whose set bits 1 and 3 to 17 mark the parameters that should take their declared defaults.
    // The lookup lists the eighteen field types, then the Int mask and the marker type that Kotlin
    // adds to default-argument constructors.
    val localConstructor: Constructor<IsoDrawingDto> = this.constructorRef ?:
        IsoDrawingDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Arguments follow declaration order, then the mask and a null marker; for each parameter
    // whose bit is still set, Kotlin uses its default and ignores the null local passed here.
    return localConstructor.newInstance(
      id,
      drawingNumber,
      title,
      revision,
      sheetNumber,
      spoolNumber,
      materialGrade,
      nominalDiameter,
      fileName,
      fileType,
      fileSize,
      fileUrl,
      storageFileId,
      storageObjectPath,
      pageCount,
      pdfPages,
      uploadedAt,
      weldSpotsCount,
      mask0,
      null,
    )
  }

  /**
   * Throws on a null value instead of writing JSON null. Otherwise it writes all eighteen keys in
   * options order, whether or not they are null; whether null values reach the output is left to
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: IsoDrawingDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("drawingNumber")
    nullableStringAdapter.toJson(writer, value.drawingNumber)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("revision")
    nullableStringAdapter.toJson(writer, value.revision)
    writer.name("sheetNumber")
    nullableStringAdapter.toJson(writer, value.sheetNumber)
    writer.name("spoolNumber")
    nullableStringAdapter.toJson(writer, value.spoolNumber)
    writer.name("materialGrade")
    nullableStringAdapter.toJson(writer, value.materialGrade)
    writer.name("nominalDiameter")
    nullableStringAdapter.toJson(writer, value.nominalDiameter)
    writer.name("fileName")
    nullableStringAdapter.toJson(writer, value.fileName)
    writer.name("fileType")
    nullableStringAdapter.toJson(writer, value.fileType)
    writer.name("fileSize")
    nullableLongAdapter.toJson(writer, value.fileSize)
    writer.name("fileUrl")
    nullableStringAdapter.toJson(writer, value.fileUrl)
    writer.name("storageFileId")
    nullableStringAdapter.toJson(writer, value.storageFileId)
    writer.name("storageObjectPath")
    nullableStringAdapter.toJson(writer, value.storageObjectPath)
    writer.name("pageCount")
    nullableIntAdapter.toJson(writer, value.pageCount)
    writer.name("pdfPages")
    nullableStringAdapter.toJson(writer, value.pdfPages)
    writer.name("uploadedAt")
    nullableStringAdapter.toJson(writer, value.uploadedAt)
    writer.name("weldSpotsCount")
    nullableIntAdapter.toJson(writer, value.weldSpotsCount)
    writer.endObject()
  }
}
