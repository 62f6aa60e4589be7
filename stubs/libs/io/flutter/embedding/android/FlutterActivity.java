// Stand-in for the Flutter embedding's FlutterActivity (io.flutter.embedding.android): the Activity that hosts Flutter.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
