/*
 * Host part, not app code: Robolectric refuses every implicit service intent, while Android does so
 * only for apps that target Lollipop (21) or later. This shadow applies Android's own rule, so the
 * app's implicit service intent (it targets SDK 19) is started as on a phone.
 */
package host;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl")
public class ShadowPreLollipopContextImpl extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
