/*
 * Adds no behaviour and only passes the context to BZBaseAdapter's constructor.
 */
package com.ralvodex.apps.ui.adpter;

import android.content.Context;

public abstract class ShowBaseAdapter<T> extends BZBaseAdapter<T> {


    public ShowBaseAdapter(Context context) {
        super(context);
    }

}
