/*
 * Toggles the expandable contact section of TargetOverviewFragment, using pendingLoad as the
 * expanded flag. A click while the flag is true collapses the section. A click while it is false
 * expands the section, but only if the target has additional info and moreInfoContainer exists.
 * Expanding inflates a fresh contact layout filled from selectedPoiTarget and hides the POI views;
 * collapsing hands their visibility back to updatePoisVisibility.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evritro.navigation.huawei.R;

public final class ToggleMoreInfoClickListener implements View.OnClickListener {
    public final TargetOverviewFragment fragment;

    public ToggleMoreInfoClickListener(TargetOverviewFragment targetOverviewFragment) {
        this.fragment = targetOverviewFragment;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout container;
        TargetOverviewFragment targetOverviewFragment = this.fragment;
        if (targetOverviewFragment.pendingLoad) {
            targetOverviewFragment.pendingLoad = false;
            LinearLayout linearLayout = targetOverviewFragment.moreInfoContainer;
            if (linearLayout != null) {
                linearLayout.removeAllViews();
                targetOverviewFragment.moreInfoContainer.invalidate();
            }
            targetOverviewFragment.moreInfoText.setText(targetOverviewFragment.getString(R.string.More_informations));
            TextView textView = targetOverviewFragment.targetSecondary;
            if (textView != null) {
                // Single-line mode follows hasAdditionalInfo, so after collapsing, a target
                // without extra info keeps a multi-line secondary text.
                textView.setSingleLine(targetOverviewFragment.hasAdditionalInfo);
            }
            targetOverviewFragment.updatePoisVisibility();
        } else if (targetOverviewFragment.hasAdditionalInfo && (container = targetOverviewFragment.moreInfoContainer) != null) {
            targetOverviewFragment.pendingLoad = true;
            // Earlier content is removed so that only one copy of the layout is present.
            container.removeAllViews();
            View inflate = targetOverviewFragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_map_overview_more_information, container, false);
            TextView textView2 = (TextView) inflate.findViewById(R.id.call_text);
            // A colon is appended to each label. The layout is inflated anew on every expand, so
            // each copy gets the colon once.
            textView2.setText(textView2.getText() + ":");
            TextView textView3 = (TextView) inflate.findViewById(R.id.email_text);
            textView3.setText(textView3.getText() + ":");
            TextView textView4 = (TextView) inflate.findViewById(R.id.web_text);
            textView4.setText(textView4.getText() + ":");
            TextView textView5 = (TextView) inflate.findViewById(R.id.call);
            TextView textView6 = (TextView) inflate.findViewById(R.id.email);
            TextView textView7 = (TextView) inflate.findViewById(R.id.web);
            // The phone, email and web rows are each hidden together with their labels when the
            // value is empty; otherwise they are filled and made clickable. For example, a target
            // with only a phone shows the call row alone.
            if (targetOverviewFragment.selectedPoiTarget.getAdditionalInfo().phone.isEmpty()) {
                textView2.setVisibility(8);
                textView5.setVisibility(8);
            } else {
                textView2.setVisibility(0);
                textView5.setVisibility(0);
                textView5.setText(targetOverviewFragment.selectedPoiTarget.getAdditionalInfo().phone);
                textView5.setOnClickListener(new DialPhoneClickListener(targetOverviewFragment));
            }
            if (targetOverviewFragment.selectedPoiTarget.getAdditionalInfo().email.isEmpty()) {
                textView3.setVisibility(8);
                textView6.setVisibility(8);
            } else {
                textView3.setVisibility(0);
                textView6.setVisibility(0);
                textView6.setText(targetOverviewFragment.selectedPoiTarget.getAdditionalInfo().email);
                textView6.setOnClickListener(new EmailClickListener(targetOverviewFragment));
            }
            if (targetOverviewFragment.selectedPoiTarget.getAdditionalInfo().web.isEmpty()) {
                textView4.setVisibility(8);
                textView7.setVisibility(8);
            } else {
                textView4.setVisibility(0);
                textView7.setVisibility(0);
                textView7.setText(targetOverviewFragment.selectedPoiTarget.getAdditionalInfo().web);
                textView7.setOnClickListener(new WebsiteClickListener(targetOverviewFragment));
            }
            targetOverviewFragment.moreInfoContainer.addView(inflate);
            targetOverviewFragment.moreInfoContainer.invalidate();
            targetOverviewFragment.moreInfoText.setText(targetOverviewFragment.getString(R.string.Less_information));
            TextView textView8 = targetOverviewFragment.targetSecondary;
            if (textView8 != null) {
                // While the section is expanded, the secondary text may wrap over several lines.
                textView8.setSingleLine(false);
            }
            // The POI container, search button and pager are hidden while the section is open; any
            // of them that is null is skipped.
            ViewGroup viewGroup = targetOverviewFragment.poisContainer;
            if (viewGroup != null) {
                viewGroup.setVisibility(8);
            }
            Button button2 = targetOverviewFragment.poisSearchButton;
            if (button2 != null) {
                button2.setVisibility(8);
            }
            RelativeLayout relativeLayout = targetOverviewFragment.poisViewPagerContainer;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(8);
            }
        }
    }
}
