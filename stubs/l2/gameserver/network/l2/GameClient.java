/*
 * The constructor has the module create the context first and then the cipher from that context.
 * Incoming data is decrypted in place, and its first byte, read unsigned, is the opcode. The
 * chosen packet gets the rest as a little-endian slice. Outgoing data is printed before
 * encryption. Disconnecting ends the module context first, then removes the character and closes.
 */
package l2.gameserver.network.l2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HexFormat;

import l2.gameserver.model.GameObjectsStorage;
import l2.gameserver.model.Player;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.s2c.L2GameServerPacket;

/**
 * Stand-in for the game server's client connection: it holds the module's context and cipher,
 * lets the module take client packets first and prints what the server sends.
 */
public class GameClient {
    public enum GameClientState {
        CONNECTED, AUTHED, IN_GAME
    }

    private final CGModule _module;
    private final String _ipAddr;
    private final CGModule.CGContext _cgContext;
    private final GameCrypt _crypt;
    private GameClientState _state = GameClientState.CONNECTED;
    private boolean _isConnected = true;
    private String _login;
    private Player _activeChar;
    private int _revision;

    @SuppressWarnings("unchecked")
    public GameClient(CGModule module, String ipAddr) {
        _module = module;
        _ipAddr = ipAddr;
        _cgContext = module.initClient(this);
        _crypt = module.initCrypt(_cgContext);
    }

    /**
     * Decrypts a client packet and runs it when the module takes it; false when no module does.
     */
    @SuppressWarnings("unchecked")
    public boolean receivePacket(byte[] data) throws Exception {
        _crypt.decrypt(data, 0, data.length);
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        L2GameClientPacket packet = _module.handlePacket(_cgContext, buf.get() & 0xFF, null);
        if (packet == null) {
            return false;
        }
        packet.run(this, buf.slice().order(ByteOrder.LITTLE_ENDIAN));
        return true;
    }

    public void sendPacket(L2GameServerPacket packet) {
        byte[] data = packet.getData();
        System.out.printf("[%s] send %s %s%n", _ipAddr, packet.getClass().getSimpleName(), HexFormat.of().formatHex(data));
        _crypt.encrypt(data, 0, data.length);
    }

    public void close(L2GameServerPacket packet) {
        sendPacket(packet);
        closeNow(false);
    }

    public void closeNow(boolean error) {
        System.out.printf("[%s] close%n", _ipAddr);
        _isConnected = false;
    }

    public Player enterWorld(String name, int objectId, boolean isGM) {
        _activeChar = new Player(this, objectId, name, isGM);
        _state = GameClientState.IN_GAME;
        GameObjectsStorage.put(_activeChar);
        return _activeChar;
    }

    @SuppressWarnings("unchecked")
    public void disconnect() {
        _module.doneClient(_cgContext);
        if (_activeChar != null) {
            GameObjectsStorage.remove(_activeChar);
        }
        closeNow(false);
    }

    @SuppressWarnings("unchecked")
    public byte[] enableCrypt() {
        return (byte[]) _crypt.setKey(_crypt.initKey(_cgContext));
    }

    @SuppressWarnings("unchecked")
    public String getHwid() {
        return _module.getHWIDText(_cgContext);
    }

    public CGModule.CGContext getCGContext() {
        return _cgContext;
    }

    public boolean isConnected() {
        return _isConnected;
    }

    public String getIpAddr() {
        return _ipAddr;
    }

    public GameClientState getState() {
        return _state;
    }

    public void setState(GameClientState state) {
        _state = state;
    }

    public String getLogin() {
        return _login;
    }

    public void setLogin(String login) {
        _login = login;
    }

    public Player getActiveChar() {
        return _activeChar;
    }

    public void setRevision(int revision) {
        _revision = revision;
    }
}
