/*
 * Thread subclass with no members, so starting it runs Thread's empty run.
 */
package apps.neo.poyectox.Conections.Wifi;

public class ClientSocketHandler extends Thread {
}
