package geo

/**
 * The last location the program found. LocationService updates it before it reports Located.
 */
object CurrentLocation {
    @Volatile
    var latitude: Double? = null
        private set

    @Volatile
    var longitude: Double? = null
        private set

    fun update(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
    }
}
