/*
 * Remote admin service that lets an external antispam console act on the game server. init
 * registers five packet handlers with the admin library's packet manager by opcode, then runs the
 * library's main entry on a new thread. Each handler reads its fields in read, then in run
 * performs its action and replies ok or error on the same channel. The actions are a version
 * check, kicking a character by object id, chat bans, and HWID or account bans.
 */
package l2.gameserver.network.l2.cg.aeas.admin;

import com.mmobite.admin.Main;
import com.mmobite.admin.model.packet.ReadPacket;
import com.mmobite.admin.model.server.ITcpServer;
import com.mmobite.admin.packets.PacketManager;

import io.netty.channel.ChannelHandlerContext;

import l2.commons.threading.RunnableImpl;
import l2.gameserver.model.GameObjectsStorage;
import l2.gameserver.model.Player;
import l2.gameserver.network.authcomm.AuthServerCommunication;
import l2.gameserver.network.authcomm.gs2as.ChangeAccessLevel;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.utils.AutoBan;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AEASAdmin {
	private static final Logger logger = LoggerFactory.getLogger(AEASAdmin.class);

	public static void init() {
		try{
			registerPackets();
			new Thread(new RunnableImpl() {
				public void runImpl() throws Exception {
					logger.info("AdvExtAntispam admin service init ...");
					Main.main(new String[0]);
				}
			}).start();
		}
		catch (Exception ex){
			// Surfaces in the module's reflective call as an exception that is caught and logged
			// there.
			throw new RuntimeException(ex);
		}
	}

	private static void registerPackets() {
		registerPacket(new CheckVersion());
		registerPacket(new KickCharacter());
		registerPacket(new PunishChar());
		registerPacket(new SendMessageToGameIL());
		registerPacket(new SendMessageToGameGF());
	}

	private static void registerPacket(ReadPacket pkt){
		// Registers the class rather than this instance; the instance serves only to supply the
		// opcode.
		PacketManager.addPacket(pkt.getOpcode(), pkt.getClass());
	}

	public static class CheckVersion extends ReadPacket {

		@Override
		public boolean read() {
			// The version string is read and discarded, so any version gets an ok reply.
			readS();
			return true;
		}

		@Override
		public void run(ITcpServer server, ChannelHandlerContext ctx) {
			server.replyOk(ctx, getOpcode());
		}

		@Override
		public int getOpcode() {
			return 0x00;
		}
	}

	public static class SendMessageToGameIL extends ReadPacket {

		int msgId;
		String hwid = null;
		String account;

		public SendMessageToGameIL(){
			this.account = null;
		}

		@Override
		public boolean read() {
			// Message kind 3 bans by HWID and optionally by account, and 8 bans an account; any
			// other kind reads nothing more and run replies error.
			msgId = readD();

			// More than two remaining bytes is taken to mean another string follows; otherwise
			// hwid and account stay null.
			if(getAvailableBytes() > 2){
				switch (msgId){
					case 3:
						hwid = readS();
						hwid = hwid.trim();
						if(getAvailableBytes() > 2) {
							account = readS();
						}
						break;
					case 8:
						if(getAvailableBytes() > 2) {
							account = readS();
						}
						break;
				}
			}
			return true;
		}

		private boolean banAcc(){
			boolean isOk = false;
			// Trimmed in place; a null or blank account skips both the kick and the auth-server
			// request and returns false.
			if(account != null && !(account = account.trim()).isEmpty()){
				GameClient playerClient;
				for(Player player : GameObjectsStorage.getAllPlayersForIterate()){
					// Every connected player on the account is kicked, so several characters may
					// be disconnected.
					if(player != null && (playerClient = player.getNetConnection()) != null && playerClient.isConnected() && account.equals(player.getAccountName())){
						isOk = true;
						player.kick();
					}
				}
				logger.info("Ban account {} from AdvExtAntispam", account);
				// Sent whether or not a matching player was online, while the return value
				// reflects only whether someone was kicked; an offline account is still sent, but
				// run replies error unless the HWID ban succeeded.
				AuthServerCommunication.getInstance().sendPacket(new ChangeAccessLevel(account, -100, 0));
			}
			return isOk;
		}

		@Override
		public void run(ITcpServer server, ChannelHandlerContext ctx) {
			try {
				boolean isOk = false;
				if(msgId == 3){
					// The HWID ban goes through the global module with a null context, and only
					// while that module is active.
					if(hwid != null && !hwid.isEmpty() && CGModule.getInstance().isActive()) {
						CGModule.getInstance().addHWIDBan(null, hwid, null);
						logger.info("Ban hwid {} from AdvExtAntispam", hwid);
						isOk = true;
					}
					// Runs even after a successful HWID ban, so message 3 can ban both, and either
					// success yields ok.
					if(banAcc()){
						isOk = true;
					}
				}
				else if(msgId == 8){
					if(banAcc()){
						isOk = true;
					}
				}
				if(isOk) {
					server.replyOk(ctx, getOpcode());
				} else {
					server.replyError(ctx, getOpcode(), -1);
				}
			} catch (Exception ex) {
				// Any exception, including one from the ban calls, becomes an error reply instead
				// of propagating to the admin server.
				server.replyError(ctx, getOpcode(), -1);
			}
		}

		@Override
		public int getOpcode() {
			return 0x73;
		}
	}

	/**
	 * Same reading and handling as the base class, registered under a different opcode.
	 */
	public static class SendMessageToGameGF extends SendMessageToGameIL {
		@Override
		public int getOpcode() {
			return 0x99;
		}
	}

	public static class KickCharacter extends ReadPacket {
		private int objId;
		private String adminName;

		@Override
		public boolean read() {
			objId = readD();
			adminName = readS();
			return true;
		}

		@Override
		public void run(ITcpServer server, ChannelHandlerContext ctx) {
			try {
				// A non-positive id is only logged; the reply is still ok, as it is when the
				// player is not found.
				if(objId > 0) {
					Player player = GameObjectsStorage.getPlayer(objId);
					if(player != null) {
						logger.info("Kick {} by {}", player, adminName);
						player.kick();
					} else {
						logger.warn("Player {} not found for kick by {}", objId, adminName);
					}
				} else {
					logger.warn("ObjId for kick is 0");
				}

				server.replyOk(ctx, getOpcode());
			} catch (Exception ex) {
				server.replyError(ctx, getOpcode(), -1);
			}
		}

		@Override
		public int getOpcode() {
			return 0x05;
		}
	}

	public static class PunishChar extends ReadPacket {
		private int objId;
		private int punishType;
		private int time;
		private String adminName;

		@Override
		public boolean read() {
			objId = readD();
			punishType = readD();
			time = readD();
			adminName = readS();
			return true;
		}

		@Override
		public void run(ITcpServer server, ChannelHandlerContext ctx) {
			try {
				if(objId > 0) {
					Player player = GameObjectsStorage.getPlayer(objId);
					if(player != null) {
						// Only punish type 2 has an effect; other types do nothing but still reply
						// ok.
						if(punishType == 2) {
							logger.info("ChatBan of {} by {} for {} minutes.", player, adminName, time);
							// A time below 1 is raised to 1, so 0 or a negative value gives a ban
							// of duration 1.
							AutoBan.ChatBan(player.getName(), Math.max(1, time), "Chat ban by " + adminName, adminName);
						}

					} else {
						logger.warn("Player {} not found for punish {} by {}", objId, punishType, adminName);
					}
				} else {
					logger.warn("ObjId for punish is 0");
				}

				server.replyOk(ctx, getOpcode());
			} catch (Exception ex) {
				server.replyError(ctx, getOpcode(), -1);
			}
		}

		@Override
		public int getOpcode() {
			return 0x12;
		}
	}
}
