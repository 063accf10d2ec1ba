package com.ralvodex.apps.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the action-bar fragments: keeps the hosting activity as mContext.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
}
