package model

/** A database file in the tambo picker: its name without extension, modification time and path. */
class FileItem(val name: String, val lastmodified: Long, val path: String) : Comparable<FileItem> {
    /**
     * Compares by name only, ignoring case. Two items whose names differ only in case compare as
     * 0, so a sorted set keeps one of them.
     */
    override fun compareTo(other: FileItem): Int = name.compareTo(other.name, ignoreCase = true)
}
