/*
 * Bridges Google Play Games real-time multiplayer to native code. createRoom submits an auto-match
 * room request with this object as the room, message and status listener. The Play Games callbacks
 * then fill in the room id, this device's participant id and display name, the participant list
 * and the `state` int, and report each outcome to native code as an MTFPEvent through
 * MTFPJNI.notifyEvent. Only unreliable incoming messages are forwarded, and sendData sends
 * unreliable messages to one participant. leaveRoom, CleanUp and onStop all end the session
 * through the stored room id.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play リアルタイムマルチプレイ用クラス
 */
class MTFPGooglePlayRTM implements RoomUpdateListener,
							RealTimeMessageReceivedListener,
							RoomStatusUpdateListener
{
	private static final String logTag    = "MTFPGooglePlayRTM";

	private static int requestCode = 10002;
	
	private Room room;			// 現在のルーム
	/**
	 * 0 with no room or after onLeftRoom, 1 once onRoomCreated succeeds, 2 once onRoomConnected
	 * succeeds; onP2PDisconnected reads it to choose between a connect error and a per-peer
	 * disconnect event.
	 */
	private int state = 0;
	/**
	 * Latest list from the room callbacks, replaced wholesale by updateParticipants; null after
	 * createRoom until the first callback, and sendData returns early while it is null.
	 */
	private ArrayList<Participant> participants = null;
	
	/**
	 * Other participants (self excluded), filled when the room connects and emptied only by
	 * createRoom; native code reads it by index through the getStartingMember* methods.
	 */
	private ArrayList<Participant> startingMembers = new ArrayList<Participant>();

	/**
	 * Non-null from a successful onRoomCreated until leaveRoom, onLeftRoom or
	 * onDisconnectedFromRoom; leaveRoom and sendData do nothing without it.
	 */
	private String roomId 			= null;
	/**
	 * Participant id of this device within the room, not the Games player id; every self
	 * comparison in this class uses it.
	 */
	private String selfPlayerId 	= null;
	private String selfGamerId 		= null;

	// Acitivity
	private Activity activity			= null;  
	
	// GoogleApiClient
	private GoogleApiClient apiClient 		= null;
	
	private int reserved1;
	private int reserved2;
	private int reserved3;
	private int reserved4;
	private int reserved5;
	private int reserved6;
	private int reserved7;
    private boolean reservedFlag1,reservedFlag2;
    private int reserved8;
    private int reserved9;
	private int reserved10;
	private int reserved11;
	private int reserved12;
	private int reserved13;
	private int reserved14;

	public MTFPGooglePlayRTM(final Activity activity, GoogleApiClient apiClient) {
		this.activity = activity;
		this.apiClient = apiClient;
	}

	public void CleanUp() {
		leaveRoom();
	}

    //////////////////////// ルーム関連

    /**
     * ルーム作成.
     * @param numPlayers 参加希望プレーヤー数(自分を含む)
     * @param variant バリアント(この値でルームを分ける)
     * @param exclusiveBitMask 排他ビットマスク
     */
    public void createRoom(int numPlayers, int variant, long exclusiveBitMask) {
    	// Reset per request so members and participants from an earlier room are not reused.
    	startingMembers.clear();			
    	participants = null;			
		// Counts exclude this device and min equals max, so numPlayers 4 asks for exactly 3
		// opponents, and numPlayers 1 asks for 0.
		int minAutoPlayers = numPlayers - 1;
		int maxAutoPlayers = minAutoPlayers;

    	Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoPlayers, maxAutoPlayers, exclusiveBitMask);
    	RoomConfig.Builder builder = RoomConfig.builder(this);
		builder.setMessageReceivedListener(this);
		builder.setRoomStatusUpdateListener(this);
        builder.setAutoMatchCriteria(autoMatchCriteria);
        
        // Variant 0 maps to VARIANT_DEFAULT; any other value is passed through, so only rooms with
        // the same variant are matched.
        if (variant == 0) {
			builder.setVariant(RoomConfig.VARIANT_DEFAULT);
        }
        else {
        	builder.setVariant(variant);
        }
        
		// An exception from submitting is reported at once as CREATE_REQUEST / CREATE_FAILED (-1);
		// a submitted request reports later through onRoomCreated.
		try {
			Games.RealTimeMultiplayer.create(apiClient, builder.build());
		} catch(Exception e) {
			notifyRoomStatusWithValue(RBN_MULTIPLAYER_ROOM_STATUS_CREATE_REQUEST, RBN_MULTIPLAYER_ROOM_CREATE_FAILED, 0);
		}
    }

	/**
	 * Appends without clearing, so it relies on createRoom having emptied the list; with
	 * selfPlayerId still null, equals is false for every entry and all participants are added.
	 */
	public void setStartingMemberList(Room room) {  
        ArrayList<Participant> participants = room.getParticipants();  
        String myId = selfPlayerId;  
          
        for(int i = 0; i < participants.size(); ++i)  
        {  
            if(!participants.get(i).getParticipantId().equals(myId))  
            {  
                this.startingMembers.add(participants.get(i));  
            }  
        }  
    }  
	
    public int getStartingMemberListNum() {
    	return this.startingMembers.size();
    }
    
    /**
     * i must be in 0..getStartingMemberListNum()-1, or ArrayList.get throws; returns the
     * participant's display name.
     */
    public String getStartingMemberGamerId(int i) {
        String ret = null;

        ret = startingMembers.get(i).getDisplayName();
        
    	return ret;
    }

    /**
     * Returns the room participant id, the kind of id sendData expects as its target.
     */
    public String getStartingMemberPlayerId(int i) {
        String ret = null;

        ret = startingMembers.get(i).getParticipantId();
    	return ret;
    }

    /**
     * True only when the activity's connectivity service reports an active network that is
     * connected.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm =
            (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * ルームを抜ける.
     */
    public int leaveRoom() {
    	// Returns 1 when a leave request was sent and 0 when there was no room; roomId is cleared
    	// at once, so a second call returns 0 and completion arrives later in onLeftRoom.
    	int ret = 0;
    	
    	if(roomId != null)
    	{
    		Games.RealTimeMultiplayer.leave(apiClient, this, roomId);
    		roomId = null;

    		ret = 1;
    	}
    	
    	return ret;
    }

	@Override
	public void onConnectedToRoom(Room room) {}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		// Clearing the id turns later leaveRoom and sendData calls into no-ops; no event is sent
		// here.
		roomId = null;
	}
	
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
	}

	@Override
	public void onLeftRoom(int statusCode, String playerId) {
		
        // A failed leave may disconnect the API client, but the state reset and the LEAVE_ROOM
        // finished event below happen whatever the status.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
        	disconnectOnStatus(statusCode);
		}

        state = 0;
        roomId = null;
        
		notifyRoomStatusWithValue(RBN_MULTIPLAYER_ROOM_STATUS_LEAVE_ROOM, RBN_MULTIPLAYER_ROOM_LEAVE_ROOM_FINISHED, 0);
	}

    public String getSelfPlayerId() {

        return selfPlayerId;
    }

	public String getSelfGamerId() {
		return selfGamerId;
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		// 内部のparticipantsの情報を更新します
		updateParticipants(room);
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
        String peer_str;
        
        // Each peer is reported as LEFT_ROOM (100) with its id before the list is refreshed.
        for (int i=0; i<peers.size(); i++) {
            peer_str = peers.get(i);
        	notifyPeerLeft(peer_str);
        }
		
		// 内部のparticipantsの情報を更新します
		updateParticipants(room);
	}

	@Override
	public void onPeerLeft(Room room, List<String> peers) {
		String peer_str;
		
        // 内部のparticipantsの情報を更新します
        updateParticipants(room);
		
        // Runs after the refresh; after the per-peer events, a peer leaving is also reported as a
        // CONNECT_ROOM error (-1).
        for (int i=0; i<peers.size(); i++) {
            peer_str = peers.get(i);
        	notifyPeerLeft(peer_str);
        }
		
		notifyRoomStatusWithValue(RBN_MULTIPLAYER_ROOM_STATUS_CONNECT_ROOM, RBN_MULTIPLAYER_ROOM_CONNECT_ROOM_ERROR, 0);		
    }


	@Override
	public void onPeerDeclined(Room room, List<String> peers) {}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> peers) {}

	@Override
	public void onPeerJoined(Room room, List<String> peers) {
        // 内部のparticipantsの情報を更新します
        updateParticipants(room);
	}

	@Override
	public void onP2PConnected(String participantId) {
	}

	@Override
	public void onP2PDisconnected(String participantId) {
		
		// State 1 means created but not yet connected, so losing a peer link fails the connection;
		// in state 0 or 2 it sends a two-parameter event with DISCONNECTED (101) and the
		// participant id.
		if (state == 1) {
			notifyRoomStatusWithValue(RBN_MULTIPLAYER_ROOM_STATUS_CONNECT_ROOM, RBN_MULTIPLAYER_ROOM_CONNECT_ROOM_ERROR, 0);
		}
		else {
            MTFPEvent evt = new MTFPEvent("MTFPGooglePlayRTM", 2);
			evt.setParameter(0, new IntEventParam(evt, RBN_MULTIPLAYER_PEER_CONNECT_STATUS_DISCONNECTED));
			evt.setParameter(1, new StringEventParam(evt, participantId));
			MTFPJNI.notifyEvent(evt);
			
		}
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		// On failure the raw Play Games status code is forwarded as the room status, so native
		// code sees the status value and not CREATE_FAILED.
		if (statusCode != GamesStatusCodes.STATUS_OK) {

        	disconnectOnStatus(statusCode);
			
			notifyRoomStatusWithValue(RBN_MULTIPLAYER_ROOM_STATUS_CREATE_REQUEST, statusCode, 0);
		} else {
			
			state = 1;
			
			// Converts the signed-in Games player id into this room's participant id, which the
			// loop below and all later self checks compare against.
			selfPlayerId = room.getParticipantId(Games.Players.getCurrentPlayerId(apiClient));

			ArrayList<Participant> participants = room.getParticipants();
	        Participant one;

	        for (int i = 0; i < participants.size(); ++i) {
	            one = participants.get(i);
	            if (one.getParticipantId().equals(selfPlayerId)) {
	                selfGamerId = one.getDisplayName();
	            }
	        }

			// The room id is set before the finished event, so native code reacting to that event
			// can already send or leave.
			roomId = room.getRoomId();

            notifyRoomStatusWithValue(RBN_MULTIPLAYER_ROOM_STATUS_CREATE_REQUEST, RBN_MULTIPLAYER_ROOM_CREATE_FINISHED, 0);
		}
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		
		// 内部のparticipantsの情報を更新します
		updateParticipants(room);
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
        	
        	disconnectOnStatus(statusCode);
			notifyRoomStatusWithValue(RBN_MULTIPLAYER_ROOM_STATUS_CONNECT_ROOM, statusCode, 0);
        }
        else {
			// Runs while selfPlayerId is set from onRoomCreated, so self is filtered out of the
			// starting members.
			setStartingMemberList(room);  
			
            // 内部のparticipantsの情報を更新します
    		updateParticipants(room);

            state = 2;
			
			notifyRoomStatusWithValue(RBN_MULTIPLAYER_ROOM_STATUS_CONNECT_ROOM, RBN_MULTIPLAYER_ROOM_CONNECT_ROOM_FINISHED, 0);
        }
	}

	@Override
	public void onRoomConnecting(Room room) {
        // 内部のparticipantsの情報を更新します
        updateParticipants(room);

    	notifyRoomStatusWithValue(RBN_MULTIPLAYER_ROOM_STATUS_CONNECTING_ROOM, 0, 0);
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        byte[] buf = rtm.getMessageData();
        String from = rtm.getSenderParticipantId();
        
        // Reliable messages are dropped; each unreliable one becomes a three-parameter event:
        // RECEIVE_EVENT (10), sender participant id, raw bytes.
        if (!rtm.isReliable()) {
        	{
                MTFPEvent evt = new MTFPEvent("MTFPGooglePlayRTM", 3);
        		evt.setParameter(0, new IntEventParam(evt, RBN_MULTIPLAYER_RECEIVE_EVENT));
        		evt.setParameter(1, new StringEventParam(evt, from));
        		evt.setParameter(2, new ObjectEventParam(evt, buf));
    			MTFPJNI.notifyEvent(evt);
        	}        	
        }
	}
	
	// 指定のプレーヤーにメッセージを送信します
    public void sendData(String playerId, byte[] buffers) {
        // Returns without sending when there is no room or no participant list; otherwise the
        // bytes go unreliably to playerId, a room participant id.
        if (roomId == null) {
        	return;
        }

        if (participants == null) {
        	return;
        }

        Participant one;
		for (int i = 0; i<participants.size(); ++i) {
		    one = participants.get(i);
		    if (one.getParticipantId().equals(selfPlayerId)) {
		    	continue;
		    }

		    if (one.getStatus() != Participant.STATUS_JOINED) {
		    	continue;
		    }
		}
		
        //指定のプレイヤーにメッセージを送信
        Games.RealTimeMultiplayer.sendUnreliableMessage(apiClient, buffers, roomId, playerId);
    }

    // 内部のparticipantsの情報を更新します
    private void updateParticipants(Room room) {
        // A null room keeps the previous list.
        if (room != null) {
        	participants = room.getParticipants();
        }                    
    }

	public void onStop() {
		leaveRoom();
	}
	
	private static void logMatching(String message) {
	}
	
	
    /**
     * Codes forwarded to native code: the ROOM_STATUS_* values are the first event parameter
     * (which operation), and the result values after them are the second (0 for finished, -1 for
     * failure).
     */
    private static final int RBN_MULTIPLAYER_RECEIVE_EVENT						= 10;
    
    private static final int RBN_MULTIPLAYER_ROOM_STATUS_CREATE_REQUEST			= 2;
    private static final int RBN_MULTIPLAYER_ROOM_STATUS_LEAVE_ROOM				= 3;
    private static final int RBN_MULTIPLAYER_ROOM_STATUS_CONNECTING_ROOM		= 4;
    private static final int RBN_MULTIPLAYER_ROOM_STATUS_CONNECT_ROOM			= 5;
    
    private static final int RBN_MULTIPLAYER_ROOM_CREATE_FINISHED				= 0;
    private static final int RBN_MULTIPLAYER_ROOM_CREATE_FAILED					= -1;
    
    private static final int RBN_MULTIPLAYER_ROOM_LEAVE_ROOM_FINISHED			= 0;
    
    private static final int RBN_MULTIPLAYER_ROOM_CONNECT_ROOM_FINISHED			= 0;
    private static final int RBN_MULTIPLAYER_ROOM_CONNECT_ROOM_ERROR			= -1;
    
    private static final int RBN_MULTIPLAYER_PEER_CONNECT_STATUS_DISCONNECTED	= 101;
    private static final int RBN_MULTIPLAYER_PEER_CONNECT_STATUS_LEFT_ROOM		= 100;
    	
    /**
     * Two-int room status event: operation kind, then result.
     */
    private static void notifyRoomStatus(int status, int roomStatus) {
        MTFPEvent evt = new MTFPEvent("MTFPGooglePlayRTM", 2);
		evt.setParameter(0, new IntEventParam(evt, status));
		evt.setParameter(1, new IntEventParam(evt, roomStatus));
		MTFPJNI.notifyEvent(evt);
    }

    /**
     * Three-parameter room status event: operation kind, result, then a third int.
     */
    private static void notifyRoomStatusWithValue(int status, int roomStatus, int value) {
        MTFPEvent evt = new MTFPEvent("MTFPGooglePlayRTM", 3);
		evt.setParameter(0, new IntEventParam(evt, status));
		evt.setParameter(1, new IntEventParam(evt, roomStatus));
		evt.setParameter(2, new IntEventParam(evt, 0));
		MTFPJNI.notifyEvent(evt);
    }

    /**
     * Two-parameter event: LEFT_ROOM (100) followed by the participant id.
     */
    private static void notifyPeerLeft(String playerId) {
        MTFPEvent evt = new MTFPEvent("MTFPGooglePlayRTM", 2);
		evt.setParameter(0, new IntEventParam(evt, RBN_MULTIPLAYER_PEER_CONNECT_STATUS_LEFT_ROOM));
		evt.setParameter(1, new StringEventParam(evt, playerId));
		MTFPJNI.notifyEvent(evt);
    }

    private static void notifyPeerDisconnected(String playerId) {
        MTFPEvent evt = new MTFPEvent("MTFPGooglePlayRTM", 2);
		evt.setParameter(0, new IntEventParam(evt, RBN_MULTIPLAYER_PEER_CONNECT_STATUS_DISCONNECTED));
		evt.setParameter(1, new StringEventParam(evt, playerId));
		MTFPJNI.notifyEvent(evt);
    }
	
	
	private static void notifyMessage(String playerId, byte[] buff) {
        MTFPEvent evt = new MTFPEvent("MTFPGooglePlayRTM", 3);
		evt.setParameter(0, new IntEventParam(evt, RBN_MULTIPLAYER_RECEIVE_EVENT));
		evt.setParameter(1, new StringEventParam(evt, playerId));
		evt.setParameter(2, new ObjectEventParam(evt, buff));
		MTFPJNI.notifyEvent(evt);
	}

    /**
     * Single-parameter event carrying one int.
     */
    private static void notifyState(int value) {
        MTFPEvent evt = new MTFPEvent("MTFPGooglePlayRTM", 1);
		evt.setParameter(0, new IntEventParam(evt, value));
		MTFPJNI.notifyEvent(evt);
    }

    private static void notifyRoomParams(int score, int health, int maxHealth) {
        MTFPEvent evt = new MTFPEvent("MTFPGooglePlayRTM", 3);
		evt.setParameter(0, new IntEventParam(evt, score));
		evt.setParameter(1, new IntEventParam(evt, health));
		evt.setParameter(2, new IntEventParam(evt, maxHealth));
		MTFPJNI.notifyEvent(evt);
    }
    
    // 再接続が必要なステータスの場合のみ切断する
    private void disconnectOnStatus(int status) {
    	switch (status) {
    	case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
    		apiClient.disconnect();
    		break;
    	default:
    		break;
    	}
    }
}
