/*
 * Selection listener for the encoding spinner of ImportDatabaseDialog. The dialog argument is not
 * kept, and both callbacks do nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class EncodingSpinnerListener implements AdapterView.OnItemSelectedListener {

    public EncodingSpinnerListener(ImportDatabaseDialog dialog) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
