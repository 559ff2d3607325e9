package app.sync2

/**
 * Constants shared by the code that opens a tambo database and by the drawer's log handler.
 */
object DatabaseConfig {
    // Version passed to CattleDbHelper; the tambo file keeps the schema it came with.
    const val DB_VERSION = 1

    // Message.what of a read message handled by DrawerActivity's log handler.
    const val MESSAGE_READ = 2
}
