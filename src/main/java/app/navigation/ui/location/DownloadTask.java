package app.navigation.ui.location;

/**
 * The type of AppContextHolder.sessionState, which the app declares but never sets or reads.
 */
public class DownloadTask {
}
