package app.cloud.storage.files

import java.io.File

// Orders files by last modification time, oldest first.
class LastModifiedComparator : Comparator<File> {

    override fun compare(o1: File, o2: File): Int {
        // Equal timestamps compare as 0, so a stable sort keeps their input order.
        return o1.lastModified().compareTo(o2.lastModified());
    }

}
