/*
 * Host part, not app code: Robolectric's phone has no SMS service, so SmsManager.divideMessage
 * fails there. This shadow divides the text as the platform does, with its own SmsMessage code, and
 * keeps Robolectric's record of the messages sent.
 */
package host;

import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

@Implements(SmsManager.class)
public class ShadowSmsCapableManager extends ShadowSmsManager {

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        return ReflectionHelpers.callStaticMethod(SmsMessage.class, "fragmentText",
                ClassParameter.from(String.class, text),
                ClassParameter.from(int.class, SubscriptionManager.getDefaultSmsSubscriptionId()));
    }
}
