package app.install;

/**
 * Sets the hint and the input type of the host's search field.
 */
public interface AddressSearchOptions {
    void setSearchHint(String hint);

    void setSearchInputType(int type);
}
