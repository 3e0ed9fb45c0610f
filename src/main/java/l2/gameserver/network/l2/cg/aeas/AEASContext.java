/*
 * Per-client context that pairs the inner module's context with a session handle opened on the
 * antispam service, and can report the logged-in character's details to that session. The module
 * creates it in initClient and reads the wrapped context on every delegated call. doneClient
 * clears that context through setImpl.
 */
package l2.gameserver.network.l2.cg.aeas;

import com.mmobite.as.api.AntispamAPI;
import com.mmobite.as.api.model.GameSessionInfo;

import l2.gameserver.model.Player;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;

public class AEASContext extends CGModule.CGContext {
	private final long antispamSession;
	/**
	 * Not final because doneClient sets it to null, after which getWrappedCtx returns null.
	 */
	private CGModule.CGContext impl;

	public AEASContext(GameClient gameClient, long antispamSession, CGModule.CGContext impl) {
		super(gameClient);
		this.antispamSession = antispamSession;
		this.impl = impl;
	}

	public long getAntispamSession() {
		return antispamSession;
	}

	public CGModule.CGContext getWrappedCtx() {
		return impl;
	}

	public void setImpl(CGModule.CGContext impl) {
		this.impl = impl;
	}

	/**
	 * Runs each time handlePacket sees the reporting opcode in game, so the same details can be
	 * sent more than once per session.
	 */
	public void initGameSession(){
		Player player;
		if(getGameClient() == null || !getGameClient().isConnected() || (player = getGameClient().getActiveChar()) == null){
			return;
		}
		GameSessionInfo gameSessionInfo = new GameSessionInfo();

		gameSessionInfo.account_name = player.getAccountName();
		gameSessionInfo.character_name = player.getName();
		// A client without a known hardware id is reported under the fixed marker NO_HWID rather
		// than null.
		gameSessionInfo.hwid = getGameClient().getHwid() != null ? getGameClient().getHwid() : "NO_HWID";
		gameSessionInfo.char_dbid = player.getObjectId();
		gameSessionInfo.account_dbid = player.getObjectId();
		// Dividing by 1000 and narrowing to int drops the remainder, so 90500 becomes 90.
		gameSessionInfo.online_time = (int)(player.getOnlineTime() / 1000L);
		gameSessionInfo.char_level = player.getLevel();

		AntispamAPI.sendGameSessionInfo(getAntispamSession(), gameSessionInfo);
	}
}
