/*
 * Selection listener for the feature class spinner of ImportDatabaseDialog. The dialog argument is
 * not kept, and both callbacks do nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class FeatureClassSpinnerListener implements AdapterView.OnItemSelectedListener {

    public FeatureClassSpinnerListener(ImportDatabaseDialog dialog) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
