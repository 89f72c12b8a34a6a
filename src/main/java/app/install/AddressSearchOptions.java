package app.install;

/**
 * Receives status updates both as text and as a numeric code.
 */
public interface AddressSearchOptions {
    void onStatusMessage(String status);

    void onStatusCode(int code);
}
