/*
 * Checks that Gson writes TileId with the zoom under the key z and reads it back as an equal
 * value, and that toString names the type TileID.
 */
package tile

import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Test

class TileIdTest {

    @Test
    fun serialisesAsZxyAndPrintsAsTileId() {
        val tile = TileId(zoom = 14, x = 4823, y = 6160)
        val json = Gson().toJson(tile)
        assertEquals("""{"z":14,"x":4823,"y":6160}""", json)
        assertEquals(tile, Gson().fromJson(json, TileId::class.java))
        assertEquals("TileID(zoom=14, x=4823, y=6160)", tile.toString())
    }
}
