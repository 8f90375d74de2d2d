/*
 * Stand-in for the Flutter embedding's activity: no Dart VM runs here. It creates the engine and
 * hands it to the configure hook C(engine), as the embedding does when the activity is created.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.b;

public class i_2 extends Activity {
    private b flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new b();
        C(flutterEngine);
    }

    /** Configures the engine; the embedding registers nothing of its own here. */
    public void C(b flutterEngine) {
    }

    public b getFlutterEngine() {
        return flutterEngine;
    }
}
