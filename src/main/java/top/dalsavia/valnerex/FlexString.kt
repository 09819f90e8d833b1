/*
 * Lenient serializer that reads any JSON primitive as its text content and always writes the value
 * back as a plain string.
 */
package top.dalsavia.valnerex

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * 歌单 count 可能是字符串或数字，统一当成 String 处理。
 */
object FlexString : KSerializer<String> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("FlexString", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): String {
        // Only JSON input gets the lenient handling; any other format falls back to a strict
        // decodeString.
        val input = decoder as? JsonDecoder ?: return decoder.decodeString()
        val el = input.decodeJsonElement()
        // A number such as 42 becomes "42"; JSON null gives an empty result through contentOrNull,
        // and objects and arrays also become empty.
        return if (el is JsonPrimitive) el.contentOrNull ?: "" else ""
    }

    override fun serialize(encoder: Encoder, value: String) {
        // A count read from a number is therefore written back quoted.
        encoder.encodeString(value)
    }
}
