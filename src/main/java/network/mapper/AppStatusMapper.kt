package network.mapper

/**
 * Maps the server's app-status answer; app.mapping.ServiceMapper takes one.
 */
class AppStatusMapper
