package app.navigation.ui;

import android.view.View;
import android.widget.ImageView;

import b.f.a.a.a.d.e;
import b.f.a.a.a.d.f;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

/**
 * expandState.a stores the flags passed to h and returns them from u. The constructor taking a
 * footer holder sets showIndicator and leaves indicatorView null.
 */
public class GroupViewHolder<EGI extends ListItem> extends ItemViewHolder<EGI> implements f {
    public ImageView indicatorView;
    public boolean showIndicator;

    public e expandState = new e();

    @Override
    public void h(int flags) {
        expandState.a = flags;
    }

    @Override
    public int u() {
        return expandState.a;
    }

    public GroupViewHolder(View itemView, ItemViewHolder footerViewHolder) {
        super(itemView, footerViewHolder);
        showIndicator = true;
    }

    public GroupViewHolder(View itemView) {
        super(itemView);
        indicatorView = itemView.findViewById(R.id.indicator);
    }

}
