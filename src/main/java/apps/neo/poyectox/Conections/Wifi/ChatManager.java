/*
 * Declares no fields or methods, so it holds no state or behaviour.
 */
package apps.neo.poyectox.Conections.Wifi;

public class ChatManager {
}
