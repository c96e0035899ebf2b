/*
 * Gives a device address for error reports by scanning the network interfaces in the order the
 * platform lists them.
 */
package ac.in.ignou.Viewer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Util
{
    /**
     * The first non-loopback address of this device, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4)
    {
        try
        {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (InetAddress addr : Collections.list(intf.getInetAddresses()))
                {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4)
                        return addr.getHostAddress();
                }
            }
        }
        catch (SocketException ex)
        {
            // no interfaces to read
        }
        return "";
    }
}
