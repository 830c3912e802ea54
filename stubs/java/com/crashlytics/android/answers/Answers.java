// Stand-in for Fabric Answers (not served by any registry here): a kit that records nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
