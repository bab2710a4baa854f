/*
 * Hands out the shared DtoSerializer instance as this type's serializer.
 */
package unnamed;

public final class DtoSerializerCompanion {

    public final TypeSerializer serializer() {
        return DtoSerializer.INSTANCE;
    }
}
