package buffer

import java.io.ByteArrayOutputStream

/**
 * Exposes the protected buf of ByteArrayOutputStream so callers can read it without copying.
 */
class ExposedByteStream: ByteArrayOutputStream {

    /**
     * Creates a new byte array output stream.
     */
    constructor() : super()

    /**
     * Creates a new byte array output stream with a buffer capacity of
     * the specified size.
     *
     * @param size
     * the initial size.
     */
    constructor(size: Int) : super(size)

    /**
     * Return the raw data buffer
     */
    val buffer: ByteArray
        get() {
            // This is the live internal array, not a copy, and it may be longer than size(); only
            // the first size() bytes are data.
            return buf
        }

    /**
     * Return the raw data buffer without a null check
     */
    fun rawBuffer(): ByteArray? {
        return buf
    }
}
