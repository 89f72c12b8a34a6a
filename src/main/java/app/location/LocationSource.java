/*
 * Contract for a source that accepts a location listener through register and is later shut down
 * with release.
 */
package app.location;

public interface LocationSource {

    boolean register(LocationListener listener);

    void release();
}
