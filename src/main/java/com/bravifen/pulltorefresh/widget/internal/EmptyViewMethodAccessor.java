/*
 * Declares two setters that take a View for the empty state: a public one and an internal one.
 */
package com.bravifen.pulltorefresh.widget.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
