/*
 * Tile coordinate value that Gson maps from the JSON keys z, x and y.
 */
package tile

import com.google.gson.annotations.SerializedName

data class TileId(

        @SerializedName("z")
        val zoom: Long,

        @SerializedName("x")
        val x: Long,

        @SerializedName("y")
        val y: Long
) {
    override fun toString(): String = "TileID(zoom=$zoom, x=$x, y=$y)"
}
