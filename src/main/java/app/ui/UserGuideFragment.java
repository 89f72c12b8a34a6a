/*
 * Walks the user through three guide screens. Each tap anywhere on the layout moves phase from 1
 * to 2 to 3, and a tap on the third screen calls the activity's finishGuide. The instance is
 * retained, so phase survives recreation and onViewCreated shows again the screen that was
 * current.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evritro.navigation.huawei.R;

import app.navigation.ui.LayoutAwareFragment;

public class UserGuideFragment extends LayoutAwareFragment {

	/**
	 * Only 1, 2 and 3 have a case in the tap handler; any other value makes taps do nothing and
	 * hides all three screens.
	 */
	public int phase = 1;
	public View phase1View = null;
	public View phase2View = null;
	public View phase3View = null;

	public UserGuideCallback callback = null;

	public interface UserGuideCallback {
		void finishGuide();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			callback = (UserGuideCallback) getActivity();
		}
		catch (ClassCastException e) {
			// An activity without UserGuideCallback makes attaching fail at once instead of
			// leaving callback null.
			throw new ClassCastException(getActivity().toString() + " must implement IUserGuideInterface");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		phase1View = view.findViewById(R.id.phase_1);
		phase2View = view.findViewById(R.id.phase_2);
		phase3View = view.findViewById(R.id.phase_3);

		FrameLayout layout = view.findViewById(R.id.whole);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (phase) {
					case 1: {
						phase = 2;
						phase1View.setVisibility(View.GONE);
						phase2View.setVisibility(View.VISIBLE);
						phase3View.setVisibility(View.GONE);
						break;
					}
					case 2: {
						phase = 3;
						phase1View.setVisibility(View.GONE);
						phase2View.setVisibility(View.GONE);
						phase3View.setVisibility(View.VISIBLE);
						break;
					}
					case 3: {
						// The third tap leaves phase at 3, so later taps call finishGuide again.
						callback.finishGuide();
						break;
					}
				}
			}
		});

		// The view starts with only the current phase visible.
		phase1View.setVisibility(phase == 1 ? View.VISIBLE : View.GONE);
		phase2View.setVisibility(phase == 2 ? View.VISIBLE : View.GONE);
		phase3View.setVisibility(phase == 3 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_guide, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
}
