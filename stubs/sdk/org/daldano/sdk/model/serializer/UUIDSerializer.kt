// Stand-in (stubs/): UUIDs in the media server's JSON, as plain strings.
package org.daldano.sdk.model.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.UUID

fun String.toUUIDOrNull(): UUID? = runCatching { UUID.fromString(this) }.getOrNull()

object UUIDSerializer : KSerializer<UUID> {
	override val descriptor = PrimitiveSerialDescriptor("UUID", PrimitiveKind.STRING)
	override fun serialize(encoder: Encoder, value: UUID) = encoder.encodeString(value.toString())
	override fun deserialize(decoder: Decoder): UUID = UUID.fromString(decoder.decodeString())
}
