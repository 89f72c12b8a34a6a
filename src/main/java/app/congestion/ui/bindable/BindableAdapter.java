package app.congestion.ui.bindable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows are data-binding layouts: subclasses make the binding of a row
 * (createBinding) and fill it for an item (bind).
 */
public abstract class BindableAdapter<T> extends ListAdapter<T, BindableAdapter.BindingHolder> {

    @SuppressWarnings("unchecked")
    public BindableAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
    }

    public abstract ViewDataBinding createBinding(ViewGroup parent, int viewType);

    public abstract void bind(ViewDataBinding binding, Object item, int position);

    @NonNull
    @Override
    public BindingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindingHolder(createBinding(parent, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull BindingHolder holder, int position) {
        bind(holder.binding, getItem(position), position);
        holder.binding.executePendingBindings();
    }

    /** Holds the binding of one row. */
    public static class BindingHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        public BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
