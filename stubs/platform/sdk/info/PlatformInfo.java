package platform.sdk.info;

import javax.microedition.midlet.MIDlet;

/** SKELETON stand-in - to be written. */
public class PlatformInfo {
    public PlatformInfo(MIDlet midlet) { }
    public String[] getInfoPair(int index) { return new String[2]; }
    public String getDeviceModel() { return null; }
    public String getPlatformVersion() { return null; }
    public String getVendor() { return null; }
    public String getPlatformName() { return null; }
    public String[] getScreenInfo() { return new String[2]; }
    public String getLocale() { return null; }
}
