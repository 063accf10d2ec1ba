package com.selvevo.VideoOffice.Common;

import android.view.View;

public class Compat {
    // Runs the action on the next animation frame of the view.
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
