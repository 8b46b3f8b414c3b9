/*
 * Lets Gson read and write joda DateTime values as JSON strings. serialize writes
 * DateTime.toString(), which is the ISO-8601 form with an offset. deserialize parses the element's
 * string back with the DateTime constructor.
 */
package de.cyverix.app.common.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTime
import java.lang.reflect.Type

/**
 * Gson adapter for joda DateTime as ISO-8601 text.
 */
class DateTimeTypeConverter : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.toString())

    /**
     * Text that is not ISO-8601 makes the DateTime constructor throw IllegalArgumentException.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime = DateTime(json.asString)
}
