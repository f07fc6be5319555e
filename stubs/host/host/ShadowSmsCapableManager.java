/*
 * Host part, not app code: Robolectric's phone has no SMS service, so SmsManager.divideMessage
 * fails there. This shadow divides the text as the platform does, with its own SmsMessage code, and
 * keeps Robolectric's record of the messages sent, with a count of the single-part texts.
 */
package host;

import android.app.PendingIntent;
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
    /** Single-part texts sent through this manager. */
    public int textsSent;

    @Implementation
    @Override
    protected void sendTextMessage(String destination, String center, String text, PendingIntent sent,
            PendingIntent delivered) {
        textsSent++;
        super.sendTextMessage(destination, center, text, sent, delivered);
    }

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        return ReflectionHelpers.callStaticMethod(SmsMessage.class, "fragmentText",
                ClassParameter.from(String.class, text),
                ClassParameter.from(int.class, SubscriptionManager.getDefaultSmsSubscriptionId()));
    }
}
