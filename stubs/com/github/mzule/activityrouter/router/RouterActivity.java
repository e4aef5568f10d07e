// Stand-in for the ActivityRouter library's RouterActivity (com.github.mzule.activityrouter), which
// the registry doesn't serve: the manifest gives it the VIEW intents of ergedd:// links, and it
// opens the link's route through Routers, then closes.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class RouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            Routers.open(this, uri.toString());
        }
        finish();
    }
}
