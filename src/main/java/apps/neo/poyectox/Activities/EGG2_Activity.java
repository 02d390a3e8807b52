/*
 * Shows the activity_egg2_ layout and does nothing else.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.os.Bundle;

import apps.neo.poyectox.R;

public class EGG2_Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egg2_);
    }
}
