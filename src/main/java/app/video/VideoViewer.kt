/*
 * Plays a video Uri in a VideoView with a play/pause overlay and a seek bar. load wires the seek
 * bar, click, completion, error and prepared listeners, and once the video is prepared the seek
 * bar range is set to its duration and a progress updater is posted. Visibility callbacks, one per
 * platform level, pause on hide and seek to seekPosition on show.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.VideoView
import androidx.annotation.RequiresApi
import cloud.elnovik.treasure.R

class VideoViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseViewer(context, attrs, defStyleAttr) {

  companion object {
    const val DEFAULT_STATE = 0
  }

  var videoView: VideoView? = null
  var seekPosition = DEFAULT_STATE

  /**
   * Takes this viewer and is posted with a 500 ms delay after preparing, starting, or a user seek.
   */
  private val progressUpdater = VideoProgressUpdater(this)

  override fun getLayoutId(): Int {
    return R.layout.view_video_viewer
  }

  @RequiresApi(Build.VERSION_CODES.N)
  override fun onVisibilityAggregated(isVisible: Boolean) {
    super.onVisibilityAggregated(isVisible)
    if (isVisible) {
      videoView?.seekTo(seekPosition)
    } else {
      pausePlayback()
    }
  }

  override fun pause() { pausePlayback() }

  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    // On API 24 and later, onVisibilityAggregated handles this instead, so only one of the two
    // reacts.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) return
    if (visibility == VISIBLE) {
      videoView?.seekTo(seekPosition)
    } else {
      pausePlayback()
    }
  }

  override fun load(viewable: Uri) {
    videoView = findViewById(R.id.videoView)
    videoView?.setVideoURI(viewable)
    videoView?.requestFocus(DEFAULT_STATE)

    findViewById<SeekBar>(R.id.sbVideoProgress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(bar: SeekBar?, newPosition: Int, fromUser: Boolean) {
        if (fromUser) {
          // Skip to the position the user sought
          videoView?.seekTo(newPosition)
          // Ensure the seekbar is still updated with the playback position
          findViewById<SeekBar>(R.id.sbVideoProgress).postDelayed(progressUpdater, 500)
        }
      }
      override fun onStartTrackingTouch(seekBar: SeekBar?) { }

      override fun onStopTrackingTouch(seekBar: SeekBar?) { }
    })
    videoView?.setOnClickListener { togglePlayback() }
    videoView?.setOnCompletionListener { pausePlayback() }
    // Returning true marks the error as handled by this listener.
    videoView?.setOnErrorListener { _, _, _ ->
      errorListener?.onError()
      pausePlayback()
      true
    }
    videoView?.setOnPreparedListener {
      // Duration is in milliseconds, so seek bar progress maps directly to the position passed to
      // seekTo.
      findViewById<SeekBar>(R.id.sbVideoProgress).max = videoView!!.duration
      findViewById<SeekBar>(R.id.sbVideoProgress).postDelayed(progressUpdater, 500)
    }
    findViewById<ImageView>(R.id.ivPlayBottom).setOnClickListener { togglePlayback() }
    findViewById<ImageView>(R.id.ivPlay).setOnClickListener { startPlayback() }
  }

  /**
   * Requires load to have run first, since videoView is dereferenced with !!.
   */
  fun togglePlayback() {
    if (videoView!!.isPlaying) pausePlayback()
    else startPlayback()
  }

  /**
   * Switches the bottom icon to play and shows the centre play overlay before pausing, so the
   * controls show paused even when videoView is null.
   */
  fun pausePlayback() {
    findViewById<ImageView>(R.id.ivPlayBottom).setImageDrawable(context.getDrawable(R.drawable.ic_play))
    findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
    videoView?.pause()
  }

  /**
   * Mirror of pausePlayback: it shows the pause icon, hides the centre play overlay and restarts
   * progress posting.
   */
  fun startPlayback() {
    findViewById<SeekBar>(R.id.sbVideoProgress).postDelayed(progressUpdater, 500)
    findViewById<ImageView>(R.id.ivPlayBottom).setImageDrawable(context.getDrawable(R.drawable.ic_pause))
    findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
    videoView?.start()
  }
}
