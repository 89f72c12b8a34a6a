/*
 * Data-binding mapper for a module that owns no layouts. Because layoutIds is empty, the lookups
 * here find nothing, and real bindings come from the two mappers that collectDependencies returns.
 */
package com.evritro.navigation;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper
{
    public static final SparseIntArray layoutIds;
    
    static {
        layoutIds = new SparseIntArray(0);
    }
    
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 2 matches the two dependency mappers added below.
        final ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(2);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.evritro.DataBinderMapperImpl());
        return list;
    }
    
    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent e, final View view, final int i) {
        // While layoutIds stays empty, get returns 0 for every id, so this returns null and the
        // throw below is not reached.
        if (DataBinderMapperImpl.layoutIds.get(i) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
    
    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent e, final View[] array, final int i) {
        // A null or empty array returns null before array[0] is read. Otherwise the same layoutIds
        // check applies as in the single-view overload.
        if (array == null || array.length == 0 || DataBinderMapperImpl.layoutIds.get(i) <= 0 || array[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * This mapper has no layouts of its own, so no tag is known here.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
