/*
 * Shows a promo code activation dialog whose progress bar and result text follow a background
 * PromoCodeTask. The task reports through statusListener, which notifies the activity's callback
 * and closes the dialog on success, or shows a communication error otherwise. The instance is
 * retained, so promoTask and lastResultText survive recreation. onDetach mutes the task, onAttach
 * reconnects it while its result is undelivered, and onCreateDialog redraws the saved text.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.huawei.R;

import app.install.ResultListener;
import app.navigation.ui.ListBaseFragment;
import app.navigation.ui.WaypointLoadTask;
import app.product.ui.v1.PromoCodeResult;

public class PromoCodeDialogFragment extends ListBaseFragment {

	public TextView promoCodeResultView;
	public ProgressBar progressBar;

	/**
	 * Empty while no result has been shown; onCreateDialog then shows the progress bar instead of
	 * the text.
	 */
	public String lastResultText = "";
	public PromoCodeTask promoTask;

	public interface PromoCodeCallback {
		void onPromoActivated();
	}

	/**
	 * Null when the activity does not implement PromoCodeCallback, and after detach.
	 */
	public PromoCodeCallback callback;

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
		if (promoTask != null) {
			promoTask.listener = null;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			callback = (PromoCodeCallback) getActivity();
		}
		catch (ClassCastException e) {
			callback = null;
		}

		if (promoTask != null && promoTask.isDelivered() == false) {
			promoTask.setListener(statusListener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
		View view = LayoutInflater.from(wrapper).inflate(R.layout.fragment_trial_activation_dialog, null);

		promoCodeResultView = view.findViewById(R.id.result_text);
		progressBar = view.findViewById(R.id.progressbar);

		// Both views are restored together: saved text visible with progress hidden, or the
		// reverse when nothing was saved.
		if (promoCodeResultView != null && progressBar != null) {
			promoCodeResultView.setText(lastResultText);
			promoCodeResultView.setVisibility(lastResultText.isEmpty() ? View.GONE : View.VISIBLE);
			progressBar.setVisibility(lastResultText.isEmpty() == false ? View.GONE : View.VISIBLE);
		}

		String dialogTitle;
		// Only this project type gets the licence title; every other type gets the trial
		// activation title.
		switch (NativeInterface.getAppInfoProjectType()) {
			case "com.evritro.project.vitkovice.secu": {
				dialogTitle = getResources().getString(R.string.Licence_activation);
				break;
			}
			default: {
				dialogTitle = getResources().getString(R.string.Trial_version_activation);
				break;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.Theme_Evritro_AlertDialog);
		builder.setTitle(dialogTitle);
		builder.setView(view);
		builder.setNegativeButton(R.string.Cancel, new ClearClickListener(this));

		Dialog mDialog = builder.create();
		mDialog.setOnShowListener(new SerialCheckOnShowListener(this));
		mDialog.show();

		return mDialog;
	}

	public ResultListener<PromoCodeResult> statusListener = new ResultListener<PromoCodeResult>() {
		@Override
		public void onResult(PromoCodeResult data) {
			// Switches on the ordinal, so the cases depend on the declaration order of
			// PromoCodeResult; reordering its constants changes which results count as success.
			switch (data.ordinal()) {
				// results that count as a successful activation
				case 1:
				case 2:
				case 6: {
					if (callback != null) {
						callback.onPromoActivated();
					}
					if (getDialog() != null) {
						getDialog().dismiss();
					}
					break;
				}
				default: {
					if (promoCodeResultView != null) {
						promoCodeResultView.setText(getString(R.string.An_error_occured_during_communication_with_server_));
					}
				}
			}
			// Saves whatever text is displayed, so a recreated dialog shows the same message.
			if (promoCodeResultView != null) {
				lastResultText = promoCodeResultView.getText().toString();
			}
		}

		@Override
		public void onStart(String errorMessage) {
			// Progress and result text swap on start and swap back on finish.
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			if (promoCodeResultView != null) {
				promoCodeResultView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFinish() {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (promoCodeResultView != null) {
				promoCodeResultView.setVisibility(View.VISIBLE);
			}
		}
	};

	public class PromoCodeTask extends WaypointLoadTask<PromoCodeResult> {
		public final String promoCode;

		public PromoCodeTask(ResultListener<PromoCodeResult> listener, String promoCode) {
			super(listener);
			this.promoCode = promoCode;
		}

		@Override
		public PromoCodeResult doInBackground(Void... params) {
			// An empty code skips the server call and counts as OK_CODE_USED.
			PromoCodeResult promoResult = PromoCodeResult.OK_CODE_USED;
			if (promoCode.isEmpty() == false) {
				promoResult = PromoCodeResult.fromValue(NativeInterface.usePromoCode(promoCode));
			}

			// tryValidateAllMaps runs after every attempt, including an empty code or a failed
			// one.
			NativeSerialCodes.tryValidateAllMaps();
			return promoResult;
		}
	}
}
