/*
 * Wraps each screen in a shared frame with an action bar on top and a body container below.
 * onCreateView inflates the frame and places the subclass layout from getContentView in the body.
 * It then sets the title from getTitleString and routes the bar's two buttons to the
 * ActionBarListener callbacks. By default the left button acts as back and the right one does
 * nothing. mActionBar is set only once onCreateView has run, so setTitle must not be called
 * earlier.
 */
package com.ralvodex.apps.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralvodex.apps.ui.view.ActionBarView;
import com.ixnezo.R;

public abstract class ActionBarFragment extends BaseFragment implements ActionBarView.ActionBarListener {

    protected ActionBarView mActionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        FrameLayout frameLayout = (FrameLayout) root.findViewById(R.id.body);

        // A content layout id of 0 means no body; the frame is returned with just the bar.
        if(getContentView() != 0){
            // Inflated against root only to get layout params, then added to the body frame
            // explicitly.
            View contentView = inflater.inflate(getContentView(), root, false);
            frameLayout.addView(contentView);
        }
        mActionBar = (ActionBarView) root.findViewById(R.id.actionbar_title);
        mActionBar.setTitle(this.getTitleString());
        mActionBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick();
            }
        });

        mActionBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });

        // The init hooks run after the click listeners are attached, so an override can restyle,
        // relabel or hide the buttons.
        this.initLeftButton(mActionBar.getLeftButton());
        this.initRightButton(mActionBar.getRightButton());
        return root;
    }

    @Override
    public void onLeftButtonClick() {
        // The default left action passes the back press on to the host through mContext.
        mContext.onBackPressed();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void initLeftButton(Button leftButton) {

    }

    @Override
    public void initRightButton(Button rightButton) {

    }

    public void setTitle(Object obj){
        mActionBar.setTitle(obj);
    }

}
