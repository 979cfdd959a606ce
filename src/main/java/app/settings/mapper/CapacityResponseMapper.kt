package app.settings.mapper

import cloud.elnovik.treasure.data.models.settings.CapacityResponse
import cloud.elnovik.treasure.domain.model.settings.CapacityModel
import java.text.DecimalFormat
import kotlin.math.pow

/**
 * CapacityResponseMapper models mapper
 *
 */
internal class CapacityResponseMapper {
    /**
     * Converts {@link [CapacityResponse]} to {@link [CapacityModel]}
     * @param response server response
     */
    fun toCapacityModel(response: CapacityResponse): CapacityModel = response.run {
        // The storage value also becomes the formatted size label, while the other fields pass
        // straight through.
        CapacityModel(uuid, storage, upload, download, copy, move, share, creationDate, modificationDate,
                storageDecimalFormat(storage.toDouble()))
    }

    /**
     * Converts [Double] to [String] within context of size formatting. Eg. 32 KB, 355 MB, 32 TB.
     *
     * @param value Double
     * @return String, value with size formatting
     */
    private fun storageDecimalFormat(value: Double): String = DecimalFormat("0.##").let {
        // Branches run in ascending order, so each value takes the largest unit it fills; anything
        // from 1024^4 up is TB.
        when {
            // Anything under 1024^2 is KB, even below 1024: 512 gives "0.5 KB", 1536 gives "1.5
            // KB".
            value < 1024.0.pow(2) -> "${it.format(value / 1024.0.pow(1))} KB"
            value < 1024.0.pow(3) -> "${it.format(value / 1024.0.pow(2))} MB"
            value < 1024.0.pow(4) -> "${it.format(value / 1024.0.pow(3))} GB"
            else -> "${it.format(value / 1024.0.pow(4))} TB"
        }
    }
}
