// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): there is no feedback service here,
// so starting the feedback screen only logs.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Log.d("FeedbackAgent", "no feedback service; requested from " + context.getClass().getSimpleName());
    }
}
