package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.neo.poyectox.Conections.Mensaje;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.Nivel;
import apps.neo.poyectox.Participante_multijugador;
import apps.neo.poyectox.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static apps.neo.poyectox.Constantes.*;

public class prePartida_Activity extends Activity {


    /********************************************************************************
     *************************   VARIABLES ***************************
     ********************************************************************************/

    //Genericas
    private Activity thisActivity = this;
    Datos_Jugador Jugador;
    String game_mode;
    Boolean modo_pruebas;

    //Multijugador
    private static final int RC_INVITATION_INBOX = 9008;
    private static final int RC_SELECT_PLAYERS = 9006;
    private static final int RC_WAITING_ROOM = 9007;
    ArrayList<Participante_multijugador> jugadoresList = new ArrayList<Participante_multijugador>();
    boolean mPlaying = false;
    boolean mWaitingRoomFinishedFromCode =  false;
    int n_partidas;
    int partida_actual;
    static final int MIN_PLAYERS = 1;
    RoomConfig mJoinedRoomConfig;
    Invitation invitation;
    private Room mRoom;
    int tipo_participante; //PARTICIPANTE_ANFITRION o PARTICIPANTE_INVITADO
    String mMyParticipantId,log;
    int mMovimientos;
    private FirebaseAnalytics mFirebaseAnalytics;
    Boolean ready;
    Nivel[] niveles_generados;
    LinearLayout layout_jugadores,layout_partidas;
    LinearLayout boton_jugar;
    TextView view_log;
    Dialog dialog_cargando;
    ImageView imagen_temporizador;
    int orden_en_esta_ronda;
    boolean el_mas_rapido;
    int indice_el_primero;


    //Callbacks de la sala: creacion, union, conexion y salida
    private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {
        // Called when room has been created
        @Override
        public void onRoomCreated(int statusCode, @Nullable Room room) {
            if(statusCode == GamesCallbackStatusCodes.OK && room != null){
                Log.d("MULTIJUGADOR", "Room "+room.getRoomId() +" created. id creador = "+room.getCreatorId()
                        +" id participant= "+room.getParticipantId(
                                room.getCreatorId()));
                log+="\nonRoomCreated() - Sala CREADA";
                actualiza_views_jugadores(room);

                dialog_cargando.dismiss();
                abre_dialog_cargando("Esperando a los jugadores...");


            }
            else {
                Log.w("MULTIJUGADOR", "Error al crear la sala. Podria ser por falta de conectividad."+statusCode);
                Toast.makeText(getBaseContext(),"Error creating room: "+Integer.toString(statusCode),Toast.LENGTH_SHORT).show();
                log +="\nonRoomCreated() - ERROR";
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                dialog_cargando.dismiss();


                finish();
            }
            view_log.setText(log);
        }

        // Called when room is fully connected.
        @Override
        public void onRoomConnected(int statusCode, @Nullable Room room) {
            if(statusCode == GamesCallbackStatusCodes.OK && room != null){
                Log.d("MULTIJUGADOR", "Room "+room.getRoomId() +" connected.");
                log +="\nonRoomConnected() - conectados";
                dialog_cargando.dismiss();

            }
            else {
                Log.w("MULTIJUGADOR", "Error connecting to room: "+statusCode);
                log+="\nonRoomConnected() - error";
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            view_log.setText(log);
        }

        @Override
        public void onJoinedRoom(int statusCode, @Nullable Room room) {
            if(statusCode == GamesCallbackStatusCodes.OK && room != null){
                Log.d("MULTIJUGADOR", "Room "+room.getRoomId() +" joined.");
                log +="\nonJoinedRoom() - unido a la sala";
                actualiza_views_jugadores(room);

                dialog_cargando.dismiss();
                abre_dialog_cargando("Conectando...");
            }
            else {
                Log.w("MULTIJUGADOR", "Error joining room: "+statusCode);
                log +="\nonJoinedRoom() - error al unirme";
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            view_log.setText(log);
        }

        @Override
        public void onLeftRoom(int statusCode, @NonNull String external_room_id) {
            Log.d("MULTIJUGADOR", "Left room"+ external_room_id);
            Toast.makeText(getBaseContext(),"La partida se ha cerrado",Toast.LENGTH_LONG).show();

            //Devolvemos el jugador a la activity anterior
            Intent intent = new Intent();
            intent.putExtra("Player",Jugador);
            setResult(RESULT_OK,intent);
            finish();


        }

    };

    //Called when to inform of real-time room status changes
    private RoomStatusUpdateCallback mRoomStatusCallbackHandler = new RoomStatusUpdateCallback() {

        // Called when a peer has joined the room and we are connected to it
        // (that is, the invitation has been accepted and we have completed the background
        // connection process).
        @Override
        public void onPeersConnected(@Nullable Room room, @NonNull List<String> peers) {
            // Here, we should have all information about room but we might
            // not know the names of the participants who have just joined us.
            if(!mPlaying && shouldStartGame(room)){
                Log.d("MULTIJUGADOR", "onPeersConnected");


            }
            log+="\nonPeersConnected() - personas que han conectado: ";
            for(int i = 0; i<peers.size();i++){
                log+=peers.get(i);
            }
            view_log.setText(log);

            mRoom = room;

            actualiza_views_jugadores(room);

        }

        // Called when a peer has left the room.
        @Override
        public void onPeerLeft(@Nullable Room room, @NonNull List<String> peers) {
            if(!mPlaying && shouldCancelGame(room)){
                Games.getRealTimeMultiplayerClient(thisActivity,
                        GoogleSignIn.getLastSignedInAccount(thisActivity))
                        .leave(mJoinedRoomConfig, room.getRoomId());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Log.d("MULTIJUGADOR", "onPeerLeft");
            }
            log+="\nonPeerLeft() - personas que han abandonado: ";
            for(int i = 0; i<peers.size();i++){
                log+=peers.get(i);
            }
            view_log.setText(log);


            mRoom = room;


        }

        // When we are disconnected from the room, we leave it.
        @Override
        public void onDisconnectedFromRoom(@Nullable Room room) {

            Games.getRealTimeMultiplayerClient(thisActivity, GoogleSignIn.getLastSignedInAccount(thisActivity)).leave(mJoinedRoomConfig, room.getRoomId());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mRoom = null;
            mJoinedRoomConfig = null;
            Log.d("MULTIJUGADOR", "onDisconnectedFromRoom");

        }

        // Called when room is "live"
        // The game can now start.
        @Override
        public void onConnectedToRoom(@Nullable Room room) {

            mRoom = room;

            Games.getPlayersClient(thisActivity, GoogleSignIn.getLastSignedInAccount(thisActivity))
                    .getCurrentPlayerId().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String playerId) {
                    mMyParticipantId = mRoom.getParticipantId(playerId);
                }
            });
            Log.d("MULTIJUGADOR", "onConnectedToRoom");
            log+="\nonConnectedToRoom()";
            view_log.setText(log);


            actualiza_views_jugadores(room);



            //ponemos pulsable el boton para empezar a jugar
            boton_jugar.setAlpha((float) 1);

            ready = true;

            //ya hemos llegado a la pre_partida, cerramos el dialog de carga
            dialog_cargando.dismiss();


        }

        // Called when a peer declines the invitation.
        @Override
        public void onPeerDeclined(@Nullable Room room,@NonNull List<String> peers) {
            if(!mPlaying && shouldCancelGame(room)){
                Games.getRealTimeMultiplayerClient(thisActivity,
                        GoogleSignIn.getLastSignedInAccount(thisActivity))
                        .leave(mJoinedRoomConfig, room.getRoomId());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                Log.d("MULTIJUGADOR", "onPeerDeclined");
                log+="\nonPeerDeclined() - personas que han rechazado: ";
                for(int i = 0; i<peers.size();i++){
                    log+=peers.get(i);
                }
                view_log.setText(log);
            }
            mRoom = room;

        }

        // Called when a peer is invited to the room.
        @Override
        public void onPeerInvitedToRoom(@Nullable Room room,@NonNull List<String> invitees) {
            Log.d("MULTIJUGADOR", "onPeerInvitedToRoom");
            log+="\nonPeerInvitedToRoom() - personas invitadas: ";
            for(int i = 0; i<invitees.size();i++){
                log+=invitees.get(i);
            }
            view_log.setText(log);


            mRoom = room;

        }

        // Called when a participant disconnects.
        @Override
        public void onPeersDisconnected(@Nullable Room room,@NonNull List<String> peers) {

            mRoom = room;

            if(!mPlaying && shouldCancelGame(room)){
                Games.getRealTimeMultiplayerClient(thisActivity,
                        GoogleSignIn.getLastSignedInAccount(thisActivity))
                        .leave(mJoinedRoomConfig, room.getRoomId());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            }
            log+="\nonPeersDisconnected() - personas que han desconectado: ";
            for(int i = 0; i<peers.size();i++){
                log+=peers.get(i);
            }
            view_log.setText(log);
            actualiza_views_jugadores(room);
        }

        @Override
        public void onRoomAutoMatching(@Nullable Room room) {
            Log.d("MULTIJUGADOR", "onRoomAutoMatching");
        }

        // Called while we are waiting for the auto-matching process or while waiting for other
        // participants to join the room.
        @Override
        public void onRoomConnecting(@Nullable Room room) {
            // Update UI status indicating new connection status.
            Log.d("MULTIJUGADOR", "onRoomConnecting");
            log+="\nonRoomConnecting()";
            view_log.setText(log);
            mRoom = room;

        }

        @Override
        public void onP2PConnected(@NonNull String s) {

        }

        @Override
        public void onP2PDisconnected(@NonNull String s) {
        }


    };

    //Mensajes recibidos del resto de participantes
    private OnRealTimeMessageReceivedListener mMessageReceivedHandler = new OnRealTimeMessageReceivedListener() {
        @Override
        public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage) {
            byte[] buf = realTimeMessage.getMessageData();
            Mensaje mensaje = bytes_a_mensaje(buf);
            //Un mensaje que no se puede leer se ignora
            if(mensaje == null){
                return;
            }



            //SI ES UN MENSAJE STR_NIVELES = LOS NIVELES DEL JUEGO DESDE EL ANFITRION
            if(mensaje.getTipo_mensaje() == MENSAJE_NIVELES){
                niveles_generados = mensaje.getNiveles();

                //ponemos a 0 los mvoimientos por saber que los ha conseguido
                pone_a_cero_movimientos();

                pone_a_cero_orden();

                abre_dialog_empieza_partida();

            }

            //SI ALGUIEN HA COMPLETADO EL NIVEL
            else if(mensaje.getTipo_mensaje() == MENSAJE_HE_COMPLETADO_NIVEL){
                //obtenemos el participante de la lista que nos envia el mensaje
                int indice = dame_participante_porID(mensaje.getId_remitente());

                if(mensaje.getMovimientos_conseguidos() == 0){
                    Toast.makeText(getBaseContext(),jugadoresList.get(indice).getName()+" no ha superado el nivel",Toast.LENGTH_SHORT).show();
                }

                else{
                    if(indice_el_primero == -1){
                        indice_el_primero = indice;
                    }

                    Toast.makeText(getBaseContext(),
                            jugadoresList.get(indice).getName()+" ha hecho "+Integer.toString(mensaje.getMovimientos_conseguidos())+" movimientos",Toast.LENGTH_SHORT).show();
                }

                if(indice > -1){
                    Participante_multijugador remitente = jugadoresList.get(indice);
                    //Le actualizamos los movimientos en nuestra lista
                    remitente.setMovimientos(mensaje.getMovimientos_conseguidos());
                    //recolocamos el remitente con los mvoimientos actualizados en la lista;
                    jugadoresList.set(dame_participante_porID(mensaje.getId_remitente()),remitente);
                }






                //Miramos si hemos terminado todos
                if(han_terminado_todos(mRoom)){
                    //actualizamos los XML
                    actualiza_ui_todos_han_terminado();
                }

                //Actualizamos las vistas de los jugadores
                actualiza_views_jugadores(mRoom);
            }

            //Mensaje de entrada: no hacemos nada
            else if(mensaje.getTipo_mensaje() == MENSAJE_ESTOY_JUGANDO){

            }

            //Mensaje de reinicio: no hacemos nada
            else if(mensaje.getTipo_mensaje() == MENSAJE_RESTART){

            }

            //SI ALGUIEN ABANDONA LA SALA
            else if(mensaje.getTipo_mensaje() == MENSAJE_SALGO){


                if(cuantos_jugadores_en_la_sala(mRoom)>2){

                    int indice = dame_participante_porID(mensaje.getId_remitente());
                    Participante_multijugador remitente = jugadoresList.get(indice);

                    //Si el que se va es el anfition, heredamos la partida
                    //hacemos visible el boton si el jugador que se abandona es la posicion anterior 0
                    if(mensaje.getPartida_a_empezar() == PARTICIPANTE_ANFITRION){
                        //Si la posicion que he borrado es la 0 y yo soy ahora la posicion 0, me hago host
                        if(dame_participante_porID(mensaje.getId_remitente()) == 0){
                            if(dame_participante_porID(mensaje.getId_remitente())+1 == dame_participante_porID(mMyParticipantId)){
                                tipo_participante = PARTICIPANTE_ANFITRION;
                                actualiza_views_jugadores(mRoom);
                                boton_jugar.setVisibility(View.VISIBLE);
                            }
                        }

                        //Si la posicion anterior a la que he borrado soy yo, me hago host
                        else{
                            if(dame_participante_porID(mensaje.getId_remitente())-1 == dame_participante_porID(mMyParticipantId)){
                                tipo_participante = PARTICIPANTE_ANFITRION;
                                actualiza_views_jugadores(mRoom);
                                boton_jugar.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                }
                //Si solo queda una persona en la sala, mostramos que se cierra la partida
                else{
                    abre_dialog_cargando("Cerrando partida...");

                }

            }

            view_log.setText(log);

        }

    };



    /********************************************************************************
     ****************************   C I C L O    V I D A  ******************************
     ********************************************************************************/

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_partida_);
        layout_jugadores = (LinearLayout)findViewById(R.id.lay_jugadores);
        layout_partidas = (LinearLayout)findViewById(R.id.lay_partidas);
        imagen_temporizador = (ImageView)findViewById(R.id.imagen_temporizador);
        boton_jugar = (LinearLayout)findViewById(R.id.boton_invitar);
        view_log = (TextView)findViewById(R.id.textView5);
        View orden = findViewById(R.id.orden);
        final TextView texto_cabecera = (TextView) findViewById(R.id.texto_cabecera);


        //Leemos los parametros de entrada.
        Intent myintent = getIntent();
        Jugador = (Datos_Jugador)myintent.getSerializableExtra("Player");
        game_mode = (String) myintent.getSerializableExtra("Modo");
        modo_pruebas = (Boolean) myintent.getSerializableExtra("pruebas");
        tipo_participante= (Integer) myintent.getSerializableExtra("Participante");

        n_partidas = 4;
        log = "";
        partida_actual = 0;
        orden_en_esta_ronda = -1;
        mMovimientos = 0;
        el_mas_rapido = false;

        texto_cabecera.setText(game_mode);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if(!modo_pruebas){
            view_log.setVisibility(View.GONE);
        }
        else{
            view_log.setVisibility(View.VISIBLE);
        }

        //Si soy un invitado no tengo niveles asique me quedo esperandolos al entrar en esta activity
        if(tipo_participante == PARTICIPANTE_INVITADO){
            invitation = (Invitation)myintent.getExtras().getParcelable("invitation");
            abre_dialog_cargando("Entrando...");

            //Acepto automatricamente la invitacion.
            aceptar_invitacion(invitation);

            boton_jugar.setVisibility(View.GONE);
            boton_jugar.setAlpha((float) 0.3);
            ready = true;
            game_mode = "#MODO_MULTIJUGADOR_BATALLA";
            texto_cabecera.setText(game_mode);

        }
        //Si soy anfitron, genero los niveles y espero a mis amigos
        else if(tipo_participante == PARTICIPANTE_ANFITRION){
            //Empiezo creando la sala.
            abre_dialog_cargando("Entrando...");
            invitePlayers();
            boton_jugar.setAlpha((float) 0.3);
            ready = false;

            //Genero los niveles
            niveles_generados = new Nivel[n_partidas];
            for(int i = 0; i < n_partidas; i++){
                Nivel nivel_aux = new Nivel(1);
                niveles_generados[i] = nivel_aux.genera_tablero_aleatorio(prePartida_Activity.this);
            }

            orden.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Genero los niveles
                    niveles_generados = new Nivel[n_partidas];
                    for(int i = 0; i < n_partidas; i++){
                        Nivel nivel_aux = new Nivel(1);
                        niveles_generados[i] = nivel_aux.genera_tablero_aleatorio(getBaseContext());
                    }
                }
            });
        }


        boton_jugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    //si no estamos preparados o estamos en la partida final, no podemos enviar  niveles
                    if(ready && partida_actual < n_partidas){


                        //enviamos los niveles a todos
                        if(partida_actual == 0){
                            niveles_generados = new Nivel[n_partidas];
                            //Genero los niveles
                            for(int i = 0; i < n_partidas; i++){
                                Nivel nivel_aux = new Nivel(1);
                                niveles_generados[i] = nivel_aux.genera_tablero_aleatorio(getBaseContext());
                            }
                        }

                        Mensaje mensaje_niveles = new Mensaje(MENSAJE_NIVELES,niveles_generados,partida_actual,0,mMyParticipantId,"Niveles");
                        sendToAllReliably(mensaje_a_bytes(mensaje_niveles));


                        //indicamos que no estamos listos y ponemos el boton tambien como no listo
                        ready = false;
                        boton_jugar.setAlpha((float) 0.3);

                        //ponemos a 0 los movimientos por saber que los ha conseguido
                        pone_a_cero_movimientos();

                        pone_a_cero_orden();

                        abre_dialog_empieza_partida();



                    }



            }
        });


    }


    @Override
    public void onBackPressed(){
        abre_dialog_salir_seguro();

    }


    public void anima_view_partidas(View v){
        // Set the above properties of the alpha animation object
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setStartOffset(0);
        alphaAnimation.setFillAfter(true);

        //Applying alpha animation to your imageView
        v.startAnimation(alphaAnimation);
    }

    public void anima_entrada_partidas(){

        View v_img1 = findViewById(R.id.part1);
        View v_img2 = findViewById(R.id.part2);
        View v_img3 = findViewById(R.id.part3);
        View v_img4 = findViewById(R.id.part4);

        //Animo el primero
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setStartOffset(0);
        alphaAnimation.setFillAfter(true);

        //Animo el siguiente
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.setStartOffset(300);
        alphaAnimation2.setFillAfter(true);

        //Animo el siguiente
        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0, 1);
        alphaAnimation3.setDuration(500);
        alphaAnimation3.setStartOffset(600);
        alphaAnimation3.setFillAfter(true);

        //Animo el siguiente
        AlphaAnimation alphaAnimation4 = new AlphaAnimation(0, 1);
        alphaAnimation4.setDuration(500);
        alphaAnimation4.setStartOffset(900);
        alphaAnimation4.setFillAfter(true);


        //Applying alpha animation to your imageView
        v_img1.startAnimation(alphaAnimation);
        v_img2.startAnimation(alphaAnimation2);
        v_img3.startAnimation(alphaAnimation3);
        v_img4.startAnimation(alphaAnimation4);
    }


    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);

        if(request == RC_SELECT_PLAYERS){
            if(response != Activity.RESULT_OK){
                //Finish the activity if the users cancels the operation
                finish();
                return;
            }
            final ArrayList<String> invitees = data.getStringArrayListExtra(
                    Games.EXTRA_PLAYER_IDS);

            for(int i = 0; i < invitees.size();i++){
                log+=invitees.get(i)+" , ";
            }
            log+=" yo: "+mMyParticipantId;
            view_log.setText(log);

            //get automatch criteria
            int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS,0);
            int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS,0);


            RoomConfig.Builder roomConfigBuilder =
                    RoomConfig.builder(mRoomUpdateCallback)
                            .setOnMessageReceivedListener(mMessageReceivedHandler)
                            .setRoomStatusUpdateCallback(mRoomStatusCallbackHandler)
                            .addPlayersToInvite(invitees);
            if(minAutoMatchPlayers > 0){
                roomConfigBuilder.setAutoMatchCriteria(
                        RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
                                maxAutoMatchPlayers, 0));
            }
            mJoinedRoomConfig = roomConfigBuilder.build();
            Games.getRealTimeMultiplayerClient(this,
                    GoogleSignIn.getLastSignedInAccount(this))
                    .create(mJoinedRoomConfig);}

        if(request == RC_WAITING_ROOM){
            Toast.makeText(getBaseContext(),"Volvemos de la sala de espera",Toast.LENGTH_SHORT).show();
            return;
        }

        if(request == RC_INVITATION_INBOX){
            if(response != Activity.RESULT_OK){
                //cancel
                return;
            }
            Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
            if(inv != null){
                //accept
                mJoinedRoomConfig =
                        RoomConfig.builder(mRoomUpdateCallback)
                                .setInvitationIdToAccept(inv.getInvitationId())
                                .build();
                Games.getRealTimeMultiplayerClient(thisActivity,
                        GoogleSignIn.getLastSignedInAccount(this))
                        .join(mJoinedRoomConfig);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        }

        if(request == PARTIDA_TERMINADA){

            int que_posicion = dame_participante_porID(mMyParticipantId);
            Participante_multijugador yo = jugadoresList.get(que_posicion);
            int movimientos = 0;



            //si ha superado el nivel
            if(response!= PARTIDA_BACK){
                movimientos = data.getIntExtra("movimientos",0);
                Mensaje mensaje = new Mensaje(MENSAJE_HE_COMPLETADO_NIVEL,null,
                        partida_actual,movimientos,mMyParticipantId,"Nivel superado");
                sendToAllReliably(mensaje_a_bytes(mensaje));

                if(indice_el_primero == -1){
                    indice_el_primero = que_posicion;
                }
            }

            //si no, mando el mensaje a todos de no superado
            else{
                Mensaje mensaje = new Mensaje(MENSAJE_HE_COMPLETADO_NIVEL,null,
                        partida_actual,0,mMyParticipantId,"Nivel fallado");
                sendToAllReliably(mensaje_a_bytes(mensaje));
            }

            yo.setMovimientos(movimientos);
            jugadoresList.set(dame_participante_porID(mMyParticipantId),yo);

            if(partida_actual == 0){
                ImageView img1;
                img1 = (ImageView) findViewById(R.id.img1);
                img1.setAlpha(((float) 1));

            }

            else if(partida_actual == 1){
                ImageView img2;
                img2 = (ImageView) findViewById(R.id.img2);
                img2.setAlpha(((float) 1));
            }

            else if(partida_actual == 2){
                ImageView img3;
                img3 = (ImageView) findViewById(R.id.img3);
                img3.setAlpha(((float) 1));
            }
            else if(partida_actual == 3){
                ImageView img4;
                img4 = (ImageView) findViewById(R.id.img4);
                img4.setAlpha(((float) 1));
            }




            partida_actual++;
            if(han_terminado_todos(mRoom)){
                actualiza_ui_todos_han_terminado();

            }
            actualiza_views_jugadores(mRoom);
            //Solo podemos enviar la siguiente ronda cuando todos han terminado
            ready = han_terminado_todos(mRoom);






        }

    }




    /********************************************************************************
     **************************    FUNCIONES MULTIJUGADOR   *************************
     ********************************************************************************/

    // Quita de los mensajes pendientes el token del mensaje ya enviado
    private RealTimeMultiplayerClient.ReliableMessageSentCallback handleMessageSentCallback =
            new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                @Override
                public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientId) {

                    synchronized (this){
                        pendingMessageSet.remove(tokenId);
                    }
                }
            };

    boolean shouldStartGame(Room room){
        int connectedPlayers = 0;
        for(Participant p:room.getParticipants()){
            if(p.isConnectedToRoom()){
                ++connectedPlayers;
            }
        }

        //basta con que haya el minimo de jugadores conectados
        if(connectedPlayers >= MIN_PLAYERS){
            return true;
        }
        return false;
    }

    boolean shouldCancelGame(Room room){
        return false;
    }


    private void onStartGameMessageReceived(){
        mWaitingRoomFinishedFromCode = true;
        finishActivity(RC_WAITING_ROOM);
    }


    public void anima_temporizador(){
        Animation animation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        animation.setFillAfter(true);
        animation.setStartOffset(0);
        animation.setDuration(60000);
        imagen_temporizador.startAnimation(animation);

        //Animación de 60 segundos
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

    }

    public void actualiza_views_jugadores(Room sala){


        layout_jugadores.removeAllViewsInLayout();



            //Actualizo los jugadores de mi lista con los participantes de la sala
            for(Participant p: sala.getParticipants()){
                //Si el participante no es mío en mi solo creo uno nuevo
                if(dame_participante_porID(p.getParticipantId()) == -1){
                    jugadoresList.add(new Participante_multijugador(p.getParticipantId(),
                            p.getDisplayName(),"",0,-1,-1,p));
                }
                //Solo actualizamos los participantes, nada mas
                else{
                    Participante_multijugador participante = jugadoresList.get(dame_participante_porID(p.getParticipantId()));
                    participante.setParticipante(p);
                    jugadoresList.set(dame_participante_porID(p.getParticipantId()), participante);
                }

            }

            //Añadimos la vista dependiendo del orden de participantes
            for(int i = 0; i < jugadoresList.size();i++){
                for(int j = 0; j< jugadoresList.size();j++){
                    if(i == jugadoresList.get(j).getOrden()){
                        anade_XML_jugador(jugadoresList.get(j).getParticipante());
                    }
                }
            }

            //los que no tienen orden aun se añaden 1 a 1
            for(int i = 0; i < jugadoresList.size(); i++){
                if(jugadoresList.get(i).getOrden() == -1){
                    anade_XML_jugador(jugadoresList.get(i).getParticipante());
                }
            }
    }

    public void anade_XML_jugador(Participant p){

        //Este es el layout padre donde se mete el boton entero
        LayoutInflater inflater = LayoutInflater.from(this);

        //Sobre ese layout padre se aplica el desforme para crear un linear layout con ese desforme y lo llamamos boton
        final LinearLayout boton = (LinearLayout)inflater.inflate(R.layout.layout_boton_jugador,null,false);
        boton.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT,1));
        LinearLayout.LayoutParams buttonlayoutparams = (LinearLayout.LayoutParams)boton.getLayoutParams();
        buttonlayoutparams.setMargins(0, 10, 0, 0);
        boton.setLayoutParams(buttonlayoutparams);
        layout_jugadores.addView(boton);

        TextView texto_nombre = (TextView)boton.getChildAt(0);
        TextView texto_movimientos = (TextView)boton.getChildAt(1);
        TextView texto_puntos = (TextView)boton.getChildAt(2);

        Participante_multijugador participante = jugadoresList.get(dame_participante_porID(p.getParticipantId()));
        //Nombre del Participante
        texto_nombre.setText((participante.getOrden()>-1?Integer.toString(participante.getOrden()+1)+"º  -  ":"")+p.getDisplayName());

        view_log.setText(log);

        //Si se ha ido de la partida, lo muestro gris y sin estadisticas
        if(!p.isConnectedToRoom() && !p.getParticipantId().equals(mMyParticipantId)){
            boton.setAlpha((float) 0.3);
            texto_puntos.setText("-");
            texto_movimientos.setText(" ");
        }
        else{
            //Puntos de cada participante
            texto_puntos.setText(Integer.toString(participante.getPuntos()));

            //Coloco un guion si todavia no tengo sus movimientos
            if(participante.getMovimientos() == -1){
                texto_movimientos.setText("-");
            }
            else{
                texto_movimientos.setText(Integer.toString(participante.getMovimientos()));
            }


        }

    }

    public void abre_partida_amnistosa (Nivel nivel,String modo_juego){

        game_mode = modo_juego;

        log+="\nAbre nivel: "+Integer.toString(partida_actual)+" Mi id: "+mMyParticipantId;
        view_log.setText(log);

        Intent intent = new Intent(this, TableroActivity.class);
        intent.putExtra("Player",Jugador);
        intent.putExtra("Modo",game_mode);
        intent.putExtra("Nivel",nivel);
        intent.putExtra("World",-1);

        //abrimos partida0
        startActivityForResult(intent,PARTIDA_TERMINADA);
    }




    // esta funcion es la responsable ed convertir nuesto mensaje en un aray de bytes
    public byte[] mensaje_a_bytes(Mensaje shareBean){
        byte[] shareByteArray = null;
        ObjectOutput out = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(shareBean);
            out.flush();
            shareByteArray = bos.toByteArray();
            Log.d("receiver", "creado byte[] a partir de mensaje");
            view_log.setText(log);

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("receiver", "creado byte[] a partir de mensaje");
        } finally {
            try {
                bos.close();
            } catch (IOException ex) {
                // ignore close exception
            }
        }
        return shareByteArray;
    }

    // Esta funcion es la responsable de convertir el array de bytes en un mensaje
    public Mensaje bytes_a_mensaje(byte[] shareByteArray)
    {
        Mensaje shareBean = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(shareByteArray);
        ObjectInput in = null;
        try {
            //Solo se leen las clases de un Mensaje
            in = new ObjectInputStream(bis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if(!Arrays.asList(Mensaje.class.getName(), Nivel[].class.getName(), Nivel.class.getName(),
                            int[].class.getName()).contains(desc.getName())){
                        throw new InvalidClassException(desc.getName(), "no es parte de un Mensaje");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object o = in.readObject();
            view_log.setText(log);

            shareBean = (Mensaje )o;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                // ignore close exception
            }
        }

        return shareBean;
    }

    private void sendMessage(Mensaje mensaje) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("custom-event-name");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }




    HashSet<Integer> pendingMessageSet = new HashSet<Integer>();
    private void startQuickGame(long exclusiveBitMask){
        //auto-match criteria to invite one random automatch opponent
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1,1,exclusiveBitMask);

        RoomConfig roomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(mMessageReceivedHandler)
                .setRoomStatusUpdateCallback(mRoomStatusCallbackHandler)
                .setAutoMatchCriteria(autoMatchCriteria).build();
        Log.d("MULTIJUGADOR","Iniciando partida rapida ");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mJoinedRoomConfig = roomConfig;

        Games.getRealTimeMultiplayerClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .create(roomConfig);
    }


    private void showWaitingRoom(Room room, int maxPlayersToStartGame){
        Games.getRealTimeMultiplayerClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .getWaitingRoomIntent(room,maxPlayersToStartGame)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {

                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_WAITING_ROOM);
                    }
                });
    }

    private void invitePlayers(){

        try {
            Games.getRealTimeMultiplayerClient(this,
                    GoogleSignIn.getLastSignedInAccount(this))
                    .getSelectOpponentsIntent(1,10,true)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent,RC_SELECT_PLAYERS);
                        }
                    });

        } catch (Exception e) {
            Log.d("SIGN IN", "Error api: " + e.getMessage());
        }

    }

    private void showInvitationInbox(){
        Games.getInvitationsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                .getInvitationInboxIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent,RC_INVITATION_INBOX);
                    }
                });
    }

    public void aceptar_invitacion(Invitation invitation){
        if(invitation != null){
            mJoinedRoomConfig =
                    RoomConfig.builder(mRoomUpdateCallback)
                            .setOnMessageReceivedListener(mMessageReceivedHandler)
                            .setRoomStatusUpdateCallback(mRoomStatusCallbackHandler)
                            .setInvitationIdToAccept(invitation.getInvitationId())
                            .build();
            Games.getRealTimeMultiplayerClient(thisActivity,
                    GoogleSignIn.getLastSignedInAccount(this))
                    .join(mJoinedRoomConfig);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    synchronized void recordMessageToken(int tokenId){
        pendingMessageSet.add(tokenId);
    }

    void sendToAllReliably(byte[] message){
        for(String participantId: mRoom.getParticipantIds()){
            if(!participantId.equals(mMyParticipantId)){
                Games.getRealTimeMultiplayerClient(this,
                        GoogleSignIn.getLastSignedInAccount(this))
                        .sendReliableMessage(message,mRoom.getRoomId(),participantId,
                                handleMessageSentCallback)
                        .addOnCompleteListener(new OnCompleteListener<Integer>() {
                            @Override
                            public void onComplete(@NonNull Task<Integer> task) {
                                if(task.isSuccessful()){
                                    recordMessageToken(task.getResult());
                                }
                                view_log.setText(log);
                            }
                        });
                view_log.setText(log);
            }
        }
    }

    /********************************************************************************
     **************************    F  U  N  C  I  O  N  E  S **************************
     ********************************************************************************/

    public boolean han_terminado_todos(Room sala){

        boolean hanterminado = true;

        for(Participante_multijugador p: jugadoresList){
            if(p.getParticipante().isConnectedToRoom() && p.getMovimientos() == -1){
                hanterminado = false;
            }
        }

        return hanterminado;
    }

    //Devuelve la posicion o indice del array jugadoresList de una id_jugador
    public int dame_participante_porID(String id_jugador){

        int posicion = -1;
        for(int i = 0; i < jugadoresList.size(); i++){
            if(jugadoresList.get(i).getId().equals(id_jugador)){
                posicion = i;
            }
        }

        return posicion;
    }

    public void abre_dialog_empieza_partida(){

        // Registramos en analytics el inicio de la partida
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,Jugador.getName());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, Integer.toString(tipo_participante));
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "empieza_partida_multijugador");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        //Indicamos que aun nadie me ha superado este nivel
        orden_en_esta_ronda = -1;
        indice_el_primero = -1;

        //Abrimos el dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.dialog_la_partida_va_a_empezar);
        dialog.show();

        //Collect xml views into java
        TextView txt_cabeza = (TextView) dialog.findViewById(R.id.txt_cabeza);
        final TextView texto_tiempo = (TextView) dialog.findViewById(R.id.seg_to_start);
        ImageView boton = (ImageView) dialog.findViewById(R.id.boton);

        //FIJAMOS LOS TEXTOS

        txt_cabeza.setText("La partida va a empezar");
        boton.setVisibility(View.GONE);
        texto_tiempo.setVisibility(View.VISIBLE);

        //Creamos el timer para la cuenta atras y lo iniciamos
        new CountDownTimer(4000, 1000) {

            public void onTick(long millisUntilFinished) {
                texto_tiempo.setText(Integer.toString((int)(millisUntilFinished/1000)));

            }

            public void onFinish() {
                dialog.dismiss();
                //abrimos la partida
                abre_partida_amnistosa(niveles_generados[partida_actual],game_mode);
            }
        }.start();
    }

    public void abre_dialog_reparto_puntos(){

        //Abrimos el dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_resumen_puntos_multijugador);
        dialog.show();

        //Collect xml views into java
        LinearLayout dialog_nivel_superado_lay = (LinearLayout) dialog.findViewById(R.id.dialog_nivel_superado_lay);
        LinearLayout lay_movimientos = (LinearLayout) dialog.findViewById(R.id.lay_movimientos);
        LinearLayout lay_el_mas_rapido = (LinearLayout) dialog.findViewById(R.id.lay_el_mas_rapido);
        LinearLayout lay_sin_poderes = (LinearLayout) dialog.findViewById(R.id.lay_sin_poderes);

        TextView txt_cabeza = (TextView) dialog.findViewById(R.id.txt_cabeza);

        TextView txt_posicion = (TextView) dialog.findViewById(R.id.txt_posicion);
        TextView txt_puntos_posicion = (TextView) dialog.findViewById(R.id.txt_puntos_posicion);

        TextView txt_puntos_el_mas_rapido = (TextView) dialog.findViewById(R.id.txt_puntos_el_mas_rapido);

        TextView txt_puntos_sin_poderes = (TextView) dialog.findViewById(R.id.txt_puntos_sin_poderes);

        TextView txt_puntos_totales = (TextView) dialog.findViewById(R.id.txt_puntos_totales);

        //Inicializamos a 0 los puntos y averiguamos cuantos por posicion conseguira
        int puntos_totales_ronda = 0;
        int puntos_posicion = 0;

        //Obtenemos ya el puntero del jugador en la lista
        int que_posicion = dame_participante_porID(mMyParticipantId);
        Participante_multijugador yo = jugadoresList.get(que_posicion);

        //Fijamos la visibilidad de los textos de la celda de reparto de puntos con posicion y tal.
        lay_movimientos.setVisibility(View.GONE);
        lay_el_mas_rapido.setVisibility(View.GONE);
        lay_sin_poderes.setVisibility(View.GONE);

        //indicamos el nivel de la partida
        txt_cabeza.setText("Ronda "+Integer.toString(partida_actual));


        //si no ha superado el nivel
        if(yo.getMovimientos() <= 0){
            lay_movimientos.setVisibility(View.VISIBLE);

            txt_puntos_posicion.setText("");
            txt_posicion.setText("No superado");
            puntos_posicion = 0;

        }
        //si ha superado el nivel
        else{
            //colocacion en la partida segun la posicion
            if(orden_en_esta_ronda == 0){
                puntos_posicion = 5;
            }
            else if(orden_en_esta_ronda == 1){
                puntos_posicion = 3;
            }
            else if(orden_en_esta_ronda == 2){
                puntos_posicion = 1;
            }
            else{
                puntos_posicion = 0;
            }



            //Movimientos + Posicion
            lay_movimientos.setVisibility(View.VISIBLE);


            //Puntos por posicion
            txt_puntos_posicion.setText("+"+Integer.toString(puntos_posicion));
            txt_posicion.setText(Integer.toString(orden_en_esta_ronda+1)+"º");

            //Si he sido el primero en terminar, se añade un extra para el mas rapido
            if(indice_el_primero == dame_participante_porID(mMyParticipantId)){
                lay_el_mas_rapido.setVisibility(View.VISIBLE);
                puntos_totales_ronda +=1;
            }
        }




        //Sumamos todos los puntos de la ronda y mostramos el total
        puntos_totales_ronda += puntos_posicion;
        txt_puntos_totales.setText("+"+Integer.toString(puntos_totales_ronda)+" puntos");

        dialog_nivel_superado_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
                if(partida_actual > n_partidas-1){

                    abre_dialog_quien_gana();
                }
            }
        });

    }

    public void abre_dialog_quien_gana(){

        //Abrimos el dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.dialog_mundo_completado);
        dialog.show();

        //Collect xml views into java
        LinearLayout dialog_nivel_superado_lay = (LinearLayout) dialog.findViewById(R.id.dialog_nivel_superado_lay);

        TextView textView18 = (TextView) dialog.findViewById(R.id.textView18);

        LinearLayout lay_jugar_otra = (LinearLayout) dialog.findViewById(R.id.lay_jugar_otra);
        ImageView click_jugar_otra = (ImageView) dialog.findViewById(R.id.click_jugar_otra);

        //Busco al primero
        Participante_multijugador primero = jugadoresList.get(0);
        for(int i = 0; i < jugadoresList.size(); i++){
            if(jugadoresList.get(i).getOrden() == 0 ){
                primero = jugadoresList.get(i);
            }
        }

        //MOstramos el layout que nos permite jugar otra mas
        lay_jugar_otra.setVisibility(View.VISIBLE);

        //Colocamos el nombre del jugador adecuado, en el texto principal
        textView18.setText("¡Ha ganado "+primero.getName()+"!");

        //Al hacer click sobre el icono de "jugar otra" reiniciamos la partida entera, para empezar de 0
        click_jugar_otra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
                reinicia_partida();
            }
        });

    }

    public void abre_dialog_cargando(String texto){

        //Abrimos el dialog
        dialog_cargando = new Dialog(this);
        dialog_cargando.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cargando.setCanceledOnTouchOutside(false);

        dialog_cargando.setContentView(R.layout.dialog_cargando);
        dialog_cargando.show();

        //Collect xml views into java
        LinearLayout dialog_nivel_superado_lay = (LinearLayout) dialog_cargando.findViewById(R.id.dialog_nivel_superado_lay);

        TextView texto_dialog_cargando = (TextView)dialog_cargando.findViewById(R.id.texto);
        texto_dialog_cargando.setText(texto);



    }

    public void abre_dialog_salir_seguro(){

        //Abrimos el dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_la_partida_va_a_empezar);
        dialog.show();

        //Collect xml views into java
        TextView txt_cabeza = (TextView) dialog.findViewById(R.id.txt_cabeza);
        final TextView texto_tiempo = (TextView) dialog.findViewById(R.id.seg_to_start);
        ImageView boton = (ImageView) dialog.findViewById(R.id.boton);

        //FIJAMOS LOS TEXTOS

        txt_cabeza.setText("¿Seguro que quieres salir?");
        boton.setVisibility(View.VISIBLE);
        texto_tiempo.setVisibility(View.GONE);


        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if((mRoom != null && cuantos_jugadores_en_la_sala(mRoom) > 1)){
                    try{
                        //creamos el mensaje
                        Mensaje mensaje = new Mensaje(MENSAJE_SALGO,null,tipo_participante,
                                0,mMyParticipantId,"Salgo de la sala");
                        //lo enviamos
                        sendToAllReliably(mensaje_a_bytes(mensaje));


                        //salimos de la sala
                        Games.getRealTimeMultiplayerClient(thisActivity, GoogleSignIn.getLastSignedInAccount((getBaseContext()))).leave(mJoinedRoomConfig, mRoom.getRoomId());
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        Toast.makeText(getBaseContext(),"Saliendo...",Toast.LENGTH_SHORT).show();

                    }catch (Exception e){}
                }

                //Devolvemos el jugador a la activity anterior
                Intent intent = new Intent();
                intent.putExtra("Player",Jugador);
                setResult(RESULT_OK,intent);

                dialog.dismiss();
                finish();
            }
        });



    }

    public void actualiza_ui_todos_han_terminado(){

        //cambios en los puntos y orden de los participantes
        asigna_puntuaciones_a_todos();


        //Una vez cerradas las puntuaciones podemos recibir niveles
        ready = true;

        //Devolvemos la neutralidad al boton de jugar
        boton_jugar.setAlpha((float) 1);

        abre_dialog_reparto_puntos();

    }

    public int cuantos_jugadores_en_la_sala(Room sala){
        int numero = 0;

        for(Participant p:sala.getParticipants()){
            if(p.isConnectedToRoom()){
                numero++;
            }
        }

        return numero;
    }

    public void pone_a_cero_movimientos(){
        for(int i = 0; i < jugadoresList.size();i++){
            Participante_multijugador participante_modificado = jugadoresList.get(i);
            participante_modificado.setMovimientos(-1);
            jugadoresList.set(i,participante_modificado);
        }
    }

    public void pone_a_cero_orden(){
        for(int i = 0; i < jugadoresList.size();i++){
            Participante_multijugador participante_modificado = jugadoresList.get(i);
            participante_modificado.setOrden(-1);
            jugadoresList.set(i,participante_modificado);
        }
    }

    public void pone_a_cero_puntos(){
        for(int i = 0; i < jugadoresList.size();i++){
            Participante_multijugador participante_modificado = jugadoresList.get(i);
            participante_modificado.setPuntos(0);
            jugadoresList.set(i,participante_modificado);
        }
    }

    public void asigna_puntuaciones_a_todos(){


        log+="\n\n---Asignamos puntos con los datos:";
        for (int i = 0; i < jugadoresList.size();i++){
           log+="\nJugador "+Integer.toString(i)+" :"+jugadoresList.get(i).getName()+" Puntos: "+jugadoresList.get(i).getPuntos()
           +" moves: "+jugadoresList.get(i).getMovimientos()+" orden: "+jugadoresList.get(i).getOrden();
        }
        view_log.setText(log);

        //Si todos han terminado procedemos al calculo de puntuaciones
        pone_a_cero_orden();
        int movimientos_comprobado = Integer.MAX_VALUE;
        int menor_de_todos = Integer.MAX_VALUE;
        int que_jugador = -1;

        for(int j = 0; j < jugadoresList.size(); j++){
            menor_de_todos = Integer.MAX_VALUE;
            que_jugador = -1;
            for(int k = 0; k < jugadoresList.size(); k++){
                //si no tiene orden, y si los moviminetos son menor que el minimo y mayorres que 0, lo almaceno
                if(jugadoresList.get(k).getOrden() == -1 && jugadoresList.get(k).getMovimientos() <= menor_de_todos &&
                        jugadoresList.get(k).getMovimientos() > 0){
                    menor_de_todos = jugadoresList.get(k).getMovimientos();
                    que_jugador = k;

                }
            }

            //Si no ha encontrado ninguno con movimientos
            if(que_jugador == -1){
                for(int k = 0; k < jugadoresList.size(); k++){
                    //si no tiene orden, y si los moviminetos son menor que el minimo, lo almaceno. Estamos eliminando la condicion de >0
                    if(jugadoresList.get(k).getOrden() == -1 && jugadoresList.get(k).getMovimientos() <= menor_de_todos){
                        menor_de_todos = jugadoresList.get(k).getMovimientos();
                        que_jugador = k;

                    }
                }
            }


            //Si se repite el numero de movimientos al anterior aplicamos el mismo numero de orden
            if(movimientos_comprobado == menor_de_todos) j--;

            if(que_jugador != -1){
                //Si el jugador que estoy mirando soy yo, guardo mi orden en esta partida
                if(jugadoresList.get(que_jugador).getId().equals(mMyParticipantId)) {
                    orden_en_esta_ronda = j;
                    log += "\n---Mi orden: "+Integer.toString(orden_en_esta_ronda);

                }

                //El jugador ya tiene una puntaucion
                Participante_multijugador jugador_con_orden = jugadoresList.get(que_jugador);
                jugador_con_orden.setOrden(j);
                //actualizamos el jugador con orden
                jugadoresList.set(que_jugador, jugador_con_orden);

                movimientos_comprobado = menor_de_todos;
            }



        }

        log+="\n\n---Orden de puntuacion:";
        for (int i = 0; i < jugadoresList.size();i++){
            log+="\nJugador "+Integer.toString(i)+" :"+jugadoresList.get(i).getName()+" moves: "+jugadoresList.get(i).getMovimientos()+" orden: "+jugadoresList.get(i).getOrden();
        }

        // Cada jugador se lleva sus puntos obetnidos en esta ronda segun oredn
        for(int i = 0; i < jugadoresList.size();i++){

            if(jugadoresList.get(i).getMovimientos() > 0){

                //miramos si el jugador es el primero por llegar al nivel
                if(i == indice_el_primero){
                    Participante_multijugador jugador_con_orden = jugadoresList.get(i);
                    jugador_con_orden.setPuntos(jugador_con_orden.getPuntos()+1);
                    jugadoresList.set(i, jugador_con_orden);
                    log+="\n el primero ha sido "+jugador_con_orden.getName()+" +1 punto";
                }

                //Miramos si fue el que le hizo menos movimientos, quien se lleva el numero 5
                if(jugadoresList.get(i).getOrden() == 0){
                    Participante_multijugador jugador_con_orden = jugadoresList.get(i);
                    jugador_con_orden.setPuntos(jugador_con_orden.getPuntos()+5);
                    jugadoresList.set(i, jugador_con_orden);
                    log+="\n el 1º ha sido "+jugador_con_orden.getName()+" con "+Integer.toString(jugador_con_orden.getMovimientos())+"moves";
                }
                //quien se lleva el numero 3
                else if(jugadoresList.get(i).getOrden() == 1){
                    Participante_multijugador jugador_con_orden = jugadoresList.get(i);
                    jugador_con_orden.setPuntos(jugador_con_orden.getPuntos()+3);
                    jugadoresList.set(i, jugador_con_orden);
                    log+="\n el 2º ha sido "+jugador_con_orden.getName();
                }
                //quien se lleva el numero 1
                else if(jugadoresList.get(i).getOrden() == 2){
                    Participante_multijugador jugador_con_orden = jugadoresList.get(i);
                    jugador_con_orden.setPuntos(jugador_con_orden.getPuntos()+1);
                    jugadoresList.set(i, jugador_con_orden);
                    log+="\n el 3º ha sido "+jugador_con_orden.getName();
                }


            }
        }

        pone_a_cero_orden();

        //Algoritmo de orden por puntuaciones
        int mejor_orden = 0;
        int puntuacion_comprobacion;
        que_jugador = -1;

        //Hasta que no tengamos a todos los jugadores organizados
        while(mejor_orden < jugadoresList.size()){
            puntuacion_comprobacion = 0;
            que_jugador = -1;
            for(int k = 0; k <jugadoresList.size();k++){
                //Si no ha conseguido orden y su puntuación es la mas alta, lo almacenamos
                if(jugadoresList.get(k).getOrden() == -1 && jugadoresList.get(k).getPuntos() >= puntuacion_comprobacion){
                    puntuacion_comprobacion = jugadoresList.get(k).getPuntos();
                    //almacenamos el id para actualizarlo despues
                    que_jugador = k;
                }
            }

            if(que_jugador > -1){
                Participante_multijugador jugador_con_orden = jugadoresList.get(que_jugador);
                jugador_con_orden.setOrden(mejor_orden);
                jugadoresList.set(que_jugador, jugador_con_orden);
                mejor_orden++;
            }

        }

        log+="\n\n---Resultado de la asignacion:";
        for (int i = 0; i < jugadoresList.size();i++){
            log+="\nJugador "+Integer.toString(i)+" :"+jugadoresList.get(i).getName()+" Puntos: "+jugadoresList.get(i).getPuntos()
                    +" moves: "+jugadoresList.get(i).getMovimientos()+" orden: "+jugadoresList.get(i).getOrden();
        }


    }

    public void reinicia_partida(){

        n_partidas = 4;
        log = "";
        partida_actual = 0;
        orden_en_esta_ronda = -1;
        mMovimientos = 0;
        el_mas_rapido = false;

        boton_jugar.setAlpha((float) 1);
        ready = true;

        //Colocamos los iconos de las partidas
        ImageView img1;
        img1 = (ImageView) findViewById(R.id.img1);
        img1.setAlpha(((float) 0));

        ImageView img2;
        img2 = (ImageView) findViewById(R.id.img2);
        img2.setAlpha(((float) 0));


        ImageView img3;
        img3 = (ImageView) findViewById(R.id.img3);
        img3.setAlpha(((float) 0));


        ImageView img4;
        img4 = (ImageView) findViewById(R.id.img4);
        img4.setAlpha(((float) 0));

        pone_a_cero_orden();
        pone_a_cero_movimientos();
        pone_a_cero_puntos();

        if(tipo_participante == PARTICIPANTE_ANFITRION){
            //Genero los nivles
            niveles_generados = new Nivel[n_partidas];
            for(int i = 0; i < n_partidas; i++){
                Nivel nivel_aux = new Nivel(1);
                niveles_generados[i] = nivel_aux.genera_tablero_aleatorio(this);
            }
        }

        actualiza_views_jugadores(mRoom);


    }

}
