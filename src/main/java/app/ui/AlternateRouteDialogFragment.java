/*
 * Builds a cancelable alert dialog listing alternate-route detour lengths, a whole-route entry
 * and, when traffic is on, a traffic-based entry, with OK and Cancel buttons. The fragment keeps
 * its instance across configuration changes. Clicks on the list and on the OK button go to
 * listener objects that receive this fragment.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;

public class AlternateRouteDialogFragment extends ListBaseFragment {
    public static final int DEFAULT_ROUTE_CHOICE = 0;

    public int selectedIndex = 0;

    public AlternateRouteListener listener;

    public interface AlternateRouteListener {
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained instance, clearing the dismiss message keeps destroying the view from
        // dismissing the dialog that survives the configuration change.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        ArrayList arrayList = new ArrayList();
        // An index above zero selects the mile labels; index 0 gives 2, 5, 10 and 20 km.
        boolean z = NativeInterface.getConfigValueI("locale.distanceUnitIndex") > 0;
        arrayList.add(z ? "1 mi" : "2 km");
        arrayList.add(z ? "3 mi" : "5 km");
        arrayList.add(z ? "6 mi" : "10 km");
        arrayList.add(z ? "12 mi" : "20 km");
        arrayList.add(getString(R.string.Whole_route));
        // The list thus has five entries, or six when traffic is enabled.
        if (NativeInterface.isTrafficEnabled()) {
            arrayList.add(getString(R.string.According_to_traffic_information));
        }
        AlertDialog.Builder aVar = new AlertDialog.Builder(getActivity(), R.style.Theme_Evritro_AlertDialog);
        aVar.setTitle(getString(R.string.Alternate_route));
        CharSequence[] charSequenceArr = (CharSequence[]) arrayList.toArray(new CharSequence[0]);
        DistanceOptionClickListener distanceOptionListener = new DistanceOptionClickListener(this);
        // -1 leaves no option checked when the dialog opens.
        aVar.setSingleChoiceItems(charSequenceArr, -1, distanceOptionListener);
        aVar.setPositiveButton(R.string.Ok, new RouteDialogClickListener(this));
        DialogInterface.OnClickListener cancelClickListener = DismissClickListener7.INSTANCE;
        aVar.setNegativeButton(getString(R.string.Cancel), cancelClickListener);
        return aVar.create();
    }
}
