/*
 * Maps download states to fixed integer codes and back. Each constant's code equals its position
 * in the declaration, so fromCode(s.code) returns s for every constant.
 */
package app.product.ui.v1;

public enum DownloadState {
    QUEUED(0),
    DOWNLOADING(1),
    EXTRACTING(2),
    PENDING_INSTALL(3),
    INSTALLED(4),
    REMOVED(5),
    PAUSED(6),
    CANCELED(7),
    IO_ERROR(8),
    INTERNET_CONNECTION_ERROR(9),
    EXTRACT_ERROR(10),
    INSTALL_ERROR(11),
    ERROR(12);


    public int code;

    private DownloadState(int code) {
        this.code = code;
    }

    /**
     * Any code outside 0 to 11, including negatives and values from 13 up, falls to the default
     * and yields ERROR, as does 12 itself.
     */
    public static DownloadState fromCode(int code) {
        switch(code) {
            case 0:
            return QUEUED;
            case 1:
            return DOWNLOADING;
            case 2:
            return EXTRACTING;
            case 3:
            return PENDING_INSTALL;
            case 4:
            return INSTALLED;
            case 5:
            return REMOVED;
            case 6:
            return PAUSED;
            case 7:
            return CANCELED;
            case 8:
            return IO_ERROR;
            case 9:
            return INTERNET_CONNECTION_ERROR;
            case 10:
            return EXTRACT_ERROR;
            case 11:
            return INSTALL_ERROR;
            default:
            return ERROR;
        }
    }
}
