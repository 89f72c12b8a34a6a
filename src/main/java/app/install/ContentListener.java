/*
 * Receives a Bundle of data and whether details should be shown.
 */
package app.install;

import android.os.Bundle;

public interface ContentListener {
    void setData(Bundle args, boolean showDetails);
}
