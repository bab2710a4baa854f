/*
 * Hands out the shared ModelSerializer instance as this type's serializer.
 */
package unnamed;

public final class SerializerCompanion {

    public final TypeSerializer serializer() {
        return ModelSerializer.INSTANCE;
    }
}
