package com.evritro.navigation;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import l.k.d;
import l.k.e;

public class DataBinderMapperImpl extends d
{
    public static final SparseIntArray layoutIds;
    
    static {
        // With no entries, get() returns 0 for every layout id. This mapper therefore returns null
        // for every view, so binding falls to the mappers listed in a().
        layoutIds = new SparseIntArray(0);
    }
    
    @Override
    public List<d> a() {
        // The dependency mappers are the library's base-adapter mapper and the app-level mapper.
        final ArrayList<d> list = new ArrayList<d>(2);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.evritro.DataBinderMapperImpl());
        return list;
    }
    
    @Override
    public ViewDataBinding b(final e e, final View view, final int i) {
        if (DataBinderMapperImpl.layoutIds.get(i) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
    
    @Override
    public ViewDataBinding c(final e e, final View[] array, final int i) {
        // A null or empty array returns null before array[0] is read.
        if (array == null || array.length == 0 || DataBinderMapperImpl.layoutIds.get(i) <= 0 || array[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
