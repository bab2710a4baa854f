/*
 * Mutable holder for a byte buffer, its used length, two dimensions and two offsets.
 */
package unnamed;

public class DecoderState {
    public byte[] buffer;
    public int bufferLength;
    public int width, height;
    public int offsetX, offsetY;

}
