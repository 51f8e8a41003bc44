/*
 * Keeps views in a cache keyed by an int resource id, either one view per id or several views per
 * id addressed by an index. Each view is held through a SoftReference, so the garbage collector
 * may reclaim it under memory pressure. Every getter then returns null both when nothing was
 * stored and when the reference was cleared. The component getters look up a cached view first and
 * then search inside it with findViewById.
 */
package com.fentatia.weekend.manager;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.SoftReference;

/**
 * view存取器
 *
 */
public class ViewSaver {

    /**
     * Single-view cache: resId to one soft-referenced view.
     */
    private SparseArray<SoftReference<View>> saveMap = new SparseArray<SoftReference<View>>(); // 缓冲池
    /**
     * Indexed cache: resId to an inner array of soft-referenced views keyed by index.
     */
    private SparseArray<SparseArray<SoftReference<View>>> saveMapList = new SparseArray<SparseArray<SoftReference<View>>>(); // 缓冲池

    public void saveView(int resId, View view) {
        saveMap.put(resId, new SoftReference<View>(view));
    }

    public void saveView(int resId, int index, View view) {
        SparseArray<SoftReference<View>> mm = saveMapList.get(resId);
        if (mm == null) {
            mm = new SparseArray<SoftReference<View>>();
        }
        mm.put(index, new SoftReference<View>(view));
        // Put back on every call so a newly created inner array gets registered; for an existing
        // array this just replaces it with itself.
        saveMapList.put(resId, mm);
    }

    public void removeView(int resId) {
        saveMap.remove(resId);
    }

    /**
     * An empty inner array stays in place after its last view is removed.
     */
    public void removeView(int resId, int index) {
        SparseArray<SoftReference<View>> mm = saveMapList.get(resId);
        if (mm != null) {
            mm.remove(index);
        }
    }

    /**
     * 返回view缓冲池
     */
    public View getView(int resId) {
        // Null when no entry exists or when the referent has been collected.
        return saveMap.get(resId) != null ? saveMap.get(resId).get() : null;
    }

    public View getView(int resId, int index) {
        if (saveMapList.get(resId) != null) {
            SparseArray<SoftReference<View>> mm = saveMapList.get(resId);
            if (mm != null && mm.get(index) != null) {
                return mm.get(index).get();
            }
        }
        return null;
    }

    /**
     * 返回缓冲池中view的item的某个子view
     */
    public View getViewComponent(int resId, int cId) {
        // Returns null when the cached view is gone; otherwise searches that view's subtree for
        // cId.
        return getView(resId) != null ? getView(resId).findViewById(cId) : null;
    }

    public View getViewComponent(int resId, int index, int cId) {
        return getView(resId, index) != null ? getView(resId, index).findViewById(cId) : null;
    }

    /**
     * 清除缓存
     */
    public void clear() {
        // Drops every reference in both caches; the views themselves are left untouched.
        saveMap.clear();
        saveMapList.clear();
    }

}
