/*
 * Stand-in for outside code: the platform-info SDK, which no registry serves. It answers from the
 * running platform (the microedition.* system properties, the MIDlet's application properties and
 * its display); whatever the platform lacks is null.
 */
package platform.sdk.info;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class PlatformInfo {
    MIDlet midlet;

    public PlatformInfo(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** {text prefix, SMS address} for an offer, from the application properties SMS-Text-n and SMS-Address-n. */
    public String[] getInfoPair(int index) {
        return new String[] { midlet.getAppProperty("SMS-Text-" + index), midlet.getAppProperty("SMS-Address-" + index) };
    }

    public String getDeviceModel() {
        return System.getProperty("microedition.platform");
    }

    public String getPlatformVersion() {
        return System.getProperty("microedition.configuration");
    }

    public String getVendor() {
        return midlet.getAppProperty("MIDlet-Vendor");
    }

    public String getPlatformName() {
        return System.getProperty("microedition.profiles");
    }

    /** {width, height} of the screen the MIDlet shows now. */
    public String[] getScreenInfo() {
        String[] size = new String[2];
        Displayable current = Display.getDisplay(midlet).getCurrent();
        if (current != null) {
            size[0] = String.valueOf(current.getWidth());
            size[1] = String.valueOf(current.getHeight());
        }
        return size;
    }

    public String getLocale() {
        return System.getProperty("microedition.locale");
    }
}
