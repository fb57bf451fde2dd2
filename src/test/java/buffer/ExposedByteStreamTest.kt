/*
 * Checks, for both constructors, that buffer and rawBuffer() return the one array that write()
 * fills.
 */
package buffer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ExposedByteStreamTest {

    @Test
    fun buffersAreTheLiveInternalArray() {
        val sized = ExposedByteStream(4)
        val buffer = sized.buffer
        sized.write(7)
        // buffer was read before write(7), so seeing 7 in it shows that it is the stream's own
        // array and not a copy.
        assertEquals(listOf<Byte>(7, 0, 0, 0), buffer.toList())
        assertSame(buffer, sized.rawBuffer())

        val unsized = ExposedByteStream()
        unsized.write(9)
        assertEquals(9.toByte(), unsized.buffer[0])
        assertSame(unsized.buffer, unsized.rawBuffer())
    }
}
