// Stand-in (stubs/): dates in the media server's JSON, as ISO local date-times.
package org.daldano.sdk.model.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.LocalDateTime

object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
	override val descriptor = PrimitiveSerialDescriptor("LocalDateTime", PrimitiveKind.STRING)
	override fun serialize(encoder: Encoder, value: LocalDateTime) = encoder.encodeString(value.toString())
	override fun deserialize(decoder: Decoder): LocalDateTime = LocalDateTime.parse(decoder.decodeString())
}
