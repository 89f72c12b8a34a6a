/*
 * Checks that the data binding mappers resolve a bound layout: inflating it gives its generated
 * RecyclerListBinding, and the binding's root holds the recycler view.
 */
package app.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evritro.navigation.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Data binding: inflating a bound layout goes through the mappers to its binding class. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerListBindingTest {

    @Test
    public void boundLayoutGetsItsBinding() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // Null parent and attach false: the layout is only inflated, not added to any view.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycler_view, null, false);
        // Fails if the mapper returns a generic binding or the binding of another layout.
        assertTrue(binding instanceof RecyclerListBinding);
        assertNotNull(binding.getRoot().findViewById(R.id.recyclerView));
    }
}
