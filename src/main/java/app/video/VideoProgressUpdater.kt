/*
 * Refreshes a video screen's seek bar and remaining-time label from the player, then reposts
 * itself on the seek bar every 500 ms while playback continues. Once playback stops the loop ends,
 * and the runnable has to be posted again to restart it. Each pass also stores the current
 * progress in the activity's seekPosition.
 */
package app.video

import android.widget.SeekBar
import android.widget.TextView

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R

class VideoProgressUpdater(private val activity: VideoViewer) : Runnable {

    override fun run() {
        with(activity) {
            if (findViewById<SeekBar>(R.id.sbVideoProgress) != null) {
                findViewById<SeekBar>(R.id.sbVideoProgress).progress = videoView!!.currentPosition
                val totalDuration: Long = videoView!!.duration.toLong()
                // Remaining time is the total duration minus the position just written to the seek
                // bar.
                val duration = totalDuration - findViewById<SeekBar>(R.id.sbVideoProgress).progress
                // Remaining time formatted as [h:]m:ss
                val hours = if (duration >= 3600000)
                        "${(duration / 3600000).toInt()}:"
                    else ""
                // Minutes are zero-padded when hours are shown. For example, 3,725,000 ms left gives "1:", then
                // 125,000 ms, so 2 minutes and 5 seconds, shown as "1:02:05".
                val minutes = (duration % 3600000).toInt() / 60000
                // Without hours the minutes stay unpadded, so 65,000 ms left reads 1:05.
                val minutesText = if (hours.isNotEmpty() && minutes < 10) "0$minutes" else "$minutes"
                val seconds = ((duration % 3600000)
                        % 60000 / 1000).toInt()
                val secondsText = if (seconds < 10) "0$seconds" else "$seconds"
                findViewById<TextView>(R.id.tvVideoTime).text =
                    App.instance.getString(R.string.time_left, "$hours$minutesText:$secondsText")
            }
            if (videoView!!.isPlaying) {
                seekPosition = findViewById<SeekBar>(R.id.sbVideoProgress).progress
                findViewById<SeekBar>(R.id.sbVideoProgress).postDelayed(this@VideoProgressUpdater, 500)
            }
        }
    }
}
