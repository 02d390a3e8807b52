package apps.neo.poyectox.Conections.Wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;
import android.widget.Toast;

import apps.neo.poyectox.Activities.Game_Room_Activity;
import apps.neo.poyectox.Activities.Partidas_Multijugador_Activity;

/**
 * Reacts to Wi-Fi Direct system broadcasts. It stores the latest connection info in group_info for
 * whoever holds this receiver.
 */
public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;
    private Context mActivity;
    private WifiP2pManager.PeerListListener mPeerListListener;

    /**
     * Null until the first connection-info callback arrives, because it is filled asynchronously
     * from onReceive.
     */
    public WifiP2pInfo group_info;

    /**
     * @param manager Plataforma WifiP2pManager del sistema
     * @param channel Canal que conecta la app con la plataforma de anterior
     * @param mPeerListListener Callback que recibe la lista de dispositivos disponibles
     * @param mActivity Contexto desde el cual se ha creado el broadcast receiver
     */
    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                       WifiP2pManager.PeerListListener mPeerListListener, Context mActivity) {
        // The manager, channel, listener and context are kept by reference and used later from
        // onReceive.
        super();
        this.mManager = manager;
        this.mChannel = channel;
        this.mPeerListListener = mPeerListListener;
        this.mActivity = mActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        /*
         * Evento que se desencadena cada vez que el estado de la wifi es cambiado
         * (apagado/encendido)
         */
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // Verifica si el Wi-Fi P2P es activo.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            // A missing state extra reads as -1, which counts as off, like any state other than
            // enabled.
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                Toast.makeText(context, "WIFI ON", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "WIFI OFF",Toast.LENGTH_SHORT).show();
            }

        /*
         * Evento disparado cuando la lista de dispositivos p2p cambia.
         * (dispositivos a la vista, dispositivos conectados, ...)
         */
        }else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {


            // Pido al gestor los dispositivos disponibles,
            // Cuando se obtengan llama al callback mPeerListListener

            if (mManager != null) {
                // Asynchronous: the peer list reaches mPeerListListener later, not during this
                // broadcast.
                mManager.requestPeers(mChannel, mPeerListListener);
            }

        /*
         * Evento disparado cuando el estado de conexion de un dispositivo cambia
         * (conectado, desconectado, ...)
         */
        }else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {

            //Si el gestor es nulo, no hay mas informacion por pedir.
            if (mManager == null) {
                // Without a manager, connection info cannot be requested, so the broadcast is
                // ignored.
                return;
            }

            //Si no es nula continuo,
            // pedimos las info sobre la conexion adicional desentrañando los valores de networkInfo
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

            // Si se conectó con exito, envío addicional seguimiento para obtener más info
            if (networkInfo.isConnected()) {
                Log.d("---WIFI---", "BROADCAST - RED CREADA");
                final WifiP2pManager.ConnectionInfoListener infoListener = new WifiP2pManager.ConnectionInfoListener() {
                    /*
                     * Este callback es llamado cuando te conectas a otro dispositivo, te dirige a más informacion
                     * de dicha conexión
                     */
                    @Override
                    public void onConnectionInfoAvailable(WifiP2pInfo group_info) {
                        if(mActivity instanceof Partidas_Multijugador_Activity || mActivity instanceof Game_Room_Activity) {

                        }else if(mActivity instanceof Game_Room_Activity){

                        }
                        // Stored before the address check, so group_info is updated even when no
                        // group owner address is known yet.
                        setGroup_info(group_info);
                        // groupOwnerAddress can be null, and calling toString on it would throw.
                        if(group_info.groupOwnerAddress != null){
                            Log.d("---WIFI---", "BROADCAST - RED CREADA - INFO DISPONIBLE " +
                                    "grupo formado: " + group_info.groupFormed + ",  Dieccion: " + group_info.groupOwnerAddress.toString());
                        }

                    }
                };
                // The info arrives later in infoListener. Until then group_info keeps its earlier
                // value.
                mManager.requestConnectionInfo(mChannel, infoListener);
            } else {
                    // Sin disponibilidad de conexión
            }

        }else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            // Cuando un dispositivo cambia estado (Información, MAC, ..., etc)
        }else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {
            // Cambio en el descubrimiento de nuevos dispositivos.
        }
    }

    public void setGroup_info(WifiP2pInfo group_info) {
        this.group_info = group_info;
    }

    public WifiP2pInfo getGroup_info() {
        return group_info;
    }
}
