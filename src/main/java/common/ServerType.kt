package common

/** The kind of server the app talks to; a development server is named in the toolbar title. */
enum class ServerType {
    PRODUCTION,
    DEV
}
