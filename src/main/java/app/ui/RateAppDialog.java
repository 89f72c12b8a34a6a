/*
 * Builds a rating dialog as a fragment. onCreateDialog inflates the content view once, looks up
 * the rating widgets, reads the AppPrefs preferences and assembles an AlertDialog with Rate it and
 * Later buttons, plus No thanks past a stored threshold. onCreateView returns that same view
 * instead of inflating again. The listeners built here receive this fragment, except the shared
 * NoOpClickListener2 on the positive button, and SendRatingTask passes the rating, name, email and
 * review to NativeInterface.sendAppRating.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;
import app.navigation.ui.WaypointLoadTask;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class RateAppDialog extends ListBaseFragment {

    public static final int DEFAULT_STATE;

    public View dialogView;
    public RatingBar ratingBar;
    public TextView ratingText;
    public View reviewContainer;
    public TextView reviewText;
    public TextView emailText;
    public CheckBox userInterfaceCheck;
    public CheckBox mapsDataCheck;
    public CheckBox routeFindingCheck;
    public CheckBox realtimeTrafficCheck;
    
    public SharedPreferences prefs;
    public SendRatingTask sendRatingTask;

    static {
        DEFAULT_STATE = 0;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The themed context makes the inflated widgets take the dialog theme, matching the
        // builder below.
        Context ctx = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        // Inflated with no parent because the builder hosts it. onCreateView returns this same view.
        dialogView = LayoutInflater.from(ctx).inflate(R.layout.fragment_rate_app_dialog, null);
        
        ratingBar = dialogView.findViewById(R.id.rating_bar);
        ratingText = dialogView.findViewById(R.id.rating_text);
        reviewContainer = dialogView.findViewById(R.id.review_container);
        reviewText = dialogView.findViewById(R.id.review_text);
        emailText = dialogView.findViewById(R.id.email);
        userInterfaceCheck = dialogView.findViewById(R.id.user_interface_control);
        mapsDataCheck = dialogView.findViewById(R.id.maps_data);
        routeFindingCheck = dialogView.findViewById(R.id.route_finding);
        realtimeTrafficCheck = dialogView.findViewById(R.id.realtime_traffic);
        
        // Kept in a field, like the views, where the listeners built with this fragment can reach
        // them.
        prefs = getActivity().getSharedPreferences("AppPrefs",Context.MODE_PRIVATE);
        
        if (ratingBar != null) {
            // Guarded in case the layout has no rating bar; in that case no rating listener is
            // set.
            ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.Theme_Evritro_AlertDialog);
        
        // Set the dialog content
        builder.setView(dialogView);
                // Add the buttons
        builder.setPositiveButton(R.string.Rate_it, NoOpClickListener2.INSTANCE);
        builder.setNeutralButton(getResources().getString(R.string.Later), new RateAppLaterListener(this));
        // rateAppThreshold defaults to 0, so No thanks appears only once the stored value reaches
        // 30: a value of 29 gives two buttons, 30 gives three.
        if(prefs.getInt("rateAppThreshold",0) >= 30)
            builder.setNegativeButton(getResources().getString(R.string.No__thanks), new RateNeverClickListener(this));
        
        // Create the AlertDialog object
        final AlertDialog dialog = builder.create();
        
        // Runs when the dialog appears, with both this fragment and the created dialog available
        // to it.
        dialog.setOnShowListener(new DialogShowListener(this, dialog));
        
        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on onCreateDialog having run first; before that, dialogView is null.
        return dialogView;
    }
    
    /**
     * An inner class, so each task keeps a reference to its dialog fragment; its values are fixed
     * at construction.
     */
    public class SendRatingTask extends WaypointLoadTask {
        public final String name,
        email,
        review;
        
        public final int rating;
        
        public SendRatingTask(int rating, String name, String email, String review){
            this.rating = rating;
            this.name = name;
            this.email = email;
            this.review = review;
        }
        
        @Override
        public Object doInBackground(Object[] params) {
            // Only the code field of the native result is returned.
            return NativeInterface.sendAppRating(rating, name, email, review).code;
        }
    }
    
}
