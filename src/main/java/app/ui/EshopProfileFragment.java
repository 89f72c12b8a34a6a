/*
 * Collects billing details before a product purchase: on start a LoadUserInfoTask fetches stored
 * invoice info and fills the form, while onActivityCreated builds the country spinner from
 * installed locales and preselects the device's country. SaveUserInfoTask reads the form in the
 * background and sends it through NativeInterface, and saveCallback tells the hosting activity,
 * set as saveListener in onAttach, once the backend answers 200. Both callbacks show the progress
 * bar and disable the pay button until the task finishes. The instance is retained, so loadTask,
 * countries and the selected index survive recreation, and onAttach rebinds a pending load task to
 * the current callback.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import app.install.ResultListener;
import app.navigation.ui.LayoutAwareFragment;
import app.navigation.ui.SpinnerListAdapter;
import app.navigation.ui.WaypointLoadTask;

import com.evritro.common.ServiceResponse;
import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.InvoiceUserInfo;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Fragment with payment options
 */
public class EshopProfileFragment extends LayoutAwareFragment
{
    /**
     * The product that user wants to buy
     */
    public ProductListItem product;
    /**
     * Listener to notify fragment owner about user forms are saved
     */
    public EshopProfileFragment.SaveListener saveListener = null;
    /**
     * Selected payment type
     */
    public int paymentType = 0;
    /**
     * List with available countries
     */
    public List<ListItem> countries = new ArrayList<>();
    /**
     * The selected item of the countries {@link android.widget.Spinner}
     */
    public int selectedCountryIndex = -1;
    /**
     * Indefinite progress bar
     */
    public ProgressBar progressBar;
    /**
     * User first name
     */
    public EditText firstNameInput;
    /**
     * User last name
     */
    public EditText lastNameInput;
    /**
     * User address
     */
    public EditText streetInput;
    /**
     * User address
     */
    public EditText cityInput;
    /**
     * User address
     */
    public EditText postalCodeInput;
    /**
     * User address country
     */
    public Spinner countriesSpinner;
    /**
     * User company name
     */
    public EditText companyInput;
    /**
     * User company vat id
     */
    public EditText vatIdInput;
    /**
     * Toggles whether the company info is used
     */
    public CheckBox companyToggle;
    /**
     * A {@link LinearLayout} container that contains company info
     */
    public LinearLayout billingCompanyInfoContainer;
    /**
     * User profile save button, used to start payment process
     */
    public Button payButton;
    /**
     * Async task that loads invoice user info
     */
    public LoadUserInfoTask loadTask;
    /**
     * The callback for {@link #loadTask}
     */
    public ResultListener<InvoiceUserInfo> loadCallback = new ResultListener<InvoiceUserInfo>()
    {
        // The text argument is unused; disabling the pay button blocks pay presses until onFinish
        // enables it again.
        @Override
        public void onStart(String text)
        {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (payButton != null) {
                payButton.setEnabled(false);
            }
        }

        @Override
        public void onResult(InvoiceUserInfo result)
        {
            // A null result counts as a failed load; the dialog is shown only while the fragment
            // is added, because getString and getParentFragmentManager need an attached fragment.
            if (result == null) {
                // there was an unknown error
                int resultCode = DEFAULT_CODE;
                if (isAdded()) {
                    MessageDialogFragment dialog = MessageDialogFragment.newMessageDialog(
                            getString(R.string.Can_t_connect_to_the_server__Please_check_your_internet_settings_and_try_again_),
                            android.widget.Toast.LENGTH_LONG
                    );
                    dialog.show(getParentFragmentManager(), "FragmentConnectionError");
                }
            }
            else {
                // user info loaded successfully, display the result
                firstNameInput.setText(result.firstName);
                lastNameInput.setText(result.lastName);
                streetInput.setText(result.address);
                cityInput.setText(result.city);
                postalCodeInput.setText(result.zip);
                companyInput.setText(result.company);
                // The country is not taken from the loaded info; the spinner keeps the selection
                // made in onActivityCreated.
                vatIdInput.setText(result.dic);
            }
        }

        @Override
        public void onFinish()
        {
            // INVISIBLE keeps the bar's space in the layout, unlike the GONE used after a save.
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (payButton != null) {
                payButton.setEnabled(true);
            }
        }
    };
    /**
     * The task that saves user forms and starts payment process
     */
    public SaveUserInfoTask saveTask;
    /**
     * The callback for {@link #saveTask}
     */
    public ResultListener<ServiceResponse> saveCallback = new ResultListener<ServiceResponse>()
    {
        @Override
        public void onStart(String text)
        {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (payButton != null) {
                payButton.setEnabled(false);
            }
        }

        @Override
        public void onResult(ServiceResponse result)
        {
            // Any response code other than 200 counts as failure and shows the server error
            // dialog; on 200 the hosting activity continues through onProfileSaved.
            if (result.code != 200) {
                // there was an unknown error
                int resultCode = DEFAULT_CODE;
                if (isAdded()) {
                    MessageDialogFragment dialog = MessageDialogFragment.newMessageDialog(
                            getString(R.string.Can_t_connect_to_the_server__Please_check_your_internet_settings_and_try_again_),
                            android.widget.Toast.LENGTH_LONG
                    );
                    dialog.show(getParentFragmentManager(), "FragmentServerError");
                }
            }
            else {
                // user profile saved successfully
                saveListener.onProfileSaved();
            }
        }

        @Override
        public void onFinish()
        {
            if (progressBar != null) {
                // GONE removes the bar from the layout after a save, whereas the load callback
                // only hides it.
                progressBar.setVisibility(View.GONE);
            }
            if (payButton != null) {
                payButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the product and payment type are stored; onViewCreated reads the product back from
        // here but takes the payment type from the arguments alone.
        outState.putParcelable("eshopProduct", product);
        outState.putInt("paymentType", paymentType);
    }

    /**
     * Starts the initial data loading
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // The task is created only once per fragment instance. Running it on the thread pool
        // executor keeps it off AsyncTask's shared serial queue.
        if (loadTask == null) {
            // loadCallback is a field, so onAttach can hand the same listener to this task again
            // after the activity is recreated.
            loadTask = new LoadUserInfoTask(loadCallback);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the arguments and sets up the form views
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        if (args != null) {
            // Arguments supply the product and payment type, and a product found in saved state
            // then replaces the one from the arguments.
            product = args.getParcelable("eshopProduct");
            paymentType = args.getInt("paymentType", 0);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("eshopProduct"))
        {
            product = savedInstanceState.getParcelable("eshopProduct");
        }


        // The progress bar, inputs, spinner and pay button are used without null checks, so the
        // layout must contain them.
        progressBar = view.findViewById(R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getContext(),
                        R.color.primaryLight),
                        PorterDuff.Mode.MULTIPLY
        );

        // Payment type 1 swaps the gateway image and hides the card logos; any other value keeps
        // the layout defaults.
        if (paymentType == 1)
        {
            ImageView payImg = view.findViewById(R.id.pay_img);
            if (payImg != null) {
                payImg.setImageResource(R.drawable.paypal_pay_gateway);
            }

            ImageView payCards = view.findViewById(R.id.pay_cards);
            if (payCards != null) {
                payCards.setVisibility(View.GONE);
            }
        }

        billingCompanyInfoContainer = view.findViewById(R.id.billing_company_info_container);
        firstNameInput = view.findViewById(R.id.first_name);
        lastNameInput = view.findViewById(R.id.last_name);
        streetInput = view.findViewById(R.id.street);
        cityInput = view.findViewById(R.id.city);
        postalCodeInput = view.findViewById(R.id.postal_code);
        countriesSpinner = view.findViewById(R.id.countries_spinner);
        companyInput = view.findViewById(R.id.company);
        vatIdInput = view.findViewById(R.id.vat_id);
        countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a position that exists in countries is stored; any other resets
                // selectedCountryIndex to -1, which SaveUserInfoTask replaces with its fallback
                // country code.
                try {
                    // check that the position points to an existing country
                    ListItem item = countries.get(position);
                    selectedCountryIndex = position;
                }
                catch (IndexOutOfBoundsException e) {
                    selectedCountryIndex = -1;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The toggle decides whether SaveUserInfoTask sends the company name and VAT id or empty
        // strings.
        companyToggle = view.findViewById(R.id.company_toggle);
        if (companyToggle != null) {
            companyToggle.setOnCheckedChangeListener(
                    new VisibilityToggleListener(this)
            );
        }

        // handle payment button
        payButton = view.findViewById(R.id.pay_button);
        // Appends the discounted price to the button's current label, e.g. a label Pay with price
        // 9.99 becomes Pay (9.99); product must already be set by this point.
        payButton.setText(
                String.format(Locale.getDefault(), "%s (%s)",
                        payButton.getText(),
                        product.formattedDiscountPrice
                )
        );
        payButton.setOnClickListener(new FormValidateClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Builds one entry per display country name from every installed locale, skipping locales
        // without a country, and keeps the ISO3 code in iconResource for the spinner and the save
        // request.
        ArrayList<ListItem> countries = new ArrayList<>();
        Locale[] allLocales = Locale.getAvailableLocales();
        for (Locale loc : allLocales)
        {
            String country = loc.getDisplayCountry();
            if (!country.isEmpty())
            {
                ListItem item = new ListItem(
                        0,
                        new ListItem.Description(country)
                );
                try {
                    // A locale without an ISO3 code throws MissingResourceException, and its entry
                    // is kept without a code.
                    item.iconResource = loc.getISO3Country();
                }
                catch (MissingResourceException e) {}
                // Several locales can name the same country, so an entry the list already
                // contains, by ListItem equality, is dropped.
                if (!countries.contains(item)) {
                    countries.add(item);
                }
            }
        }
        // The field takes the same list object, so the sort below reorders this.countries as well.
        this.countries = countries;
        if (countriesSpinner != null)
        {
            // Sorting happens before any index is chosen, so selectedCountryIndex always refers to
            // positions in the sorted list.
            Collections.sort(countries, ListItem.COMPARATOR);

            // try to select current locale
            Configuration cfg = getResources().getConfiguration();
            // Before API 24 only Configuration.locale is available; newer versions use the first
            // locale of the configuration's list.
            Locale defaultLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? cfg.getLocales().get(0)
                    : cfg.locale;

            int index = 0;
            String localeSelector = "";
            try {
                localeSelector = defaultLocale.getISO3Country();
            }
            catch (MissingResourceException e) {}
            for (ListItem item: this.countries) {
                // The -1 guard keeps a selection that survived in this retained instance, and once
                // an index is set the guard fails, so the first matching country wins; with a
                // preset index of 3 the locale's country is ignored.
                if (localeSelector.equalsIgnoreCase(item.iconResource) && selectedCountryIndex == -1) {
                    // last resource selection has priority
                    selectedCountryIndex = index;
                }
                ++index;
            }

            SpinnerListAdapter adapter = new SpinnerListAdapter(
                    this.countries,
                    R.layout.target_list_item
            );
            countriesSpinner.setAdapter(adapter);
            // The range check skips a retained index that no longer fits the rebuilt list.
            if (selectedCountryIndex >= 0 && selectedCountryIndex < this.countries.size()) {
                countriesSpinner.setSelection(selectedCountryIndex);
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The object returned by getActivity() must implement SaveListener, or this cast throws
        // ClassCastException.
        saveListener = (SaveListener) getActivity();
        if (loadTask != null && !loadTask.isDelivered()) {
            // keep fragment reference updated after recreation
            loadTask.setListener(loadCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps loadTask, countries and selectedCountryIndex across
        // configuration changes, which onStart and onActivityCreated rely on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_eshop, container, false);
    }

    /**
     * Listener interface for activity, that owns this fragment
     * to be notified, that user forms have been stored successfully
     */
    public interface SaveListener
    {
        /**
         * Called when user info stored successfully to the backend
         */
        void onProfileSaved();
    }

    /**
     * Sends user info to the backend service
     */
    public class SaveUserInfoTask extends WaypointLoadTask<ServiceResponse>
    {
        public SaveUserInfoTask(ResultListener<ServiceResponse> listener) {
            super(listener);
        }

        @Override
        public ServiceResponse doInBackground(Void... voids)
        {
            // The form is read inside doInBackground, so the values sent are those present when
            // the task runs.
            String firstName = firstNameInput.getText().toString();
            String lastName = lastNameInput.getText().toString();
            String street = streetInput.getText().toString();
            String city = cityInput.getText().toString();
            String postalCode = postalCodeInput.getText().toString();
            // With the company toggle off, the company name and VAT id go out as empty strings
            // even if their fields hold text.
            String companyName = companyToggle.isChecked()
                    ? companyInput.getText().toString() : "";
            String companyVatId = companyToggle.isChecked()
                    ? vatIdInput.getText().toString() : "";

            // This fixed code is sent when the country list is empty or no valid country is
            // selected.
            String ISO3Country = "CZE";
            if (!countries.isEmpty() && selectedCountryIndex >= 0
                    && selectedCountryIndex < countries.size())
            {
                ISO3Country = countries.get(selectedCountryIndex).iconResource;
            }

            // The seventh argument is always sent as an empty string.
            return NativeInterface.invoiceSetUserInfo(
                    firstName, lastName, street, city,
                    postalCode, companyName, "",
                    companyVatId, ISO3Country);
        }
    }

    /**
     * Loads user info from the backend service
     */
    public class LoadUserInfoTask extends WaypointLoadTask<InvoiceUserInfo>
    {
        public LoadUserInfoTask(ResultListener<InvoiceUserInfo> listener) {
            super(listener);
        }

        @Override
        public InvoiceUserInfo doInBackground(Void... voids) {
            // The native call runs in doInBackground, off the UI thread, and its return value is
            // the task result.
            return NativeInterface.invoiceGetUserInfo();
        }
    }

    public static final int DEFAULT_CODE = 0;
}
