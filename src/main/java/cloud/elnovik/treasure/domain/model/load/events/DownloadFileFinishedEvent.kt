/*
 * Event carrying the name of a single finished downloaded file.
 */
package cloud.elnovik.treasure.domain.model.load.events

class DownloadFileFinishedEvent(
    val fileName: String
): BaseEvent()
