package com.yi.lib.ui;

import android.view.View;

/**
 * Simple interface class to be able to call setEmptyView() from implemented
 * subclasses.
 */
public interface EmptyViewMethodAccessor {

    public void setEmptyView(View newEmptyView);

    public void setEmptyViewInternal(View newEmptyView);
}
