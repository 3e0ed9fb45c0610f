/*
 * Checks a hardware identifier sent at the end of the login packet against a ban table in the
 * database, and refuses the login when the identifier is banned or missing. For opcode 8, while
 * the client is still CONNECTED, handlePacket supplies a subclass of AuthLogin. Its readImpl takes
 * four 64-bit parts from the last 32 bytes of the packet. Its runImpl builds text from the parts
 * chosen by hwidMask, checks the ban table, runs the normal login, and only after that stores the
 * text in the per-client AACGContext. getHWIDText and addHWIDBan read that stored text later, and
 * addHWIDBan writes permanent bans through the same static HWIDManager that the login check
 * queries.
 */
package l2.gameserver.network.l2.cg;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import l2.gameserver.database.DatabaseFactory;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;
import l2.gameserver.network.l2.GameCrypt;
import l2.gameserver.network.l2.c2s.AuthLogin;
import l2.gameserver.network.l2.c2s.L2GameClientPacket;
import l2.gameserver.network.l2.s2c.LoginFail;

public class ActiveAntiCheatGuardModule extends CGModule<ActiveAntiCheatGuardModule.AACGContext, byte[]> {
    public static final String MODULE_NAME = "ActiveAntiCheat";

    /**
     * Per-client state. The hwid stays null until a login packet passes both the ban check and the
     * normal login handling, so callers of getHwid must handle null.
     */
    public static final class AACGContext extends CGModule.CGContext {
        private String hwid;

        public AACGContext(GameClient gameClient) {
            super(gameClient);
        }

        public String getHwid() {
            return hwid;
        }

        public void setHwid(String hwid) {
            this.hwid = hwid;
        }
    }

    /**
     * Database access for the aacg_hwid_bans table. Both methods open and close their own
     * connection on each call and wrap any failure in a RuntimeException, which runImpl turns into
     * a SYSTEM_ERROR login refusal.
     */
    private static final class HWIDManager {
        public boolean isBanned(String hwid) {
            try(
                    Connection con = DatabaseFactory.getInstance().getConnection();
                    PreparedStatement pstmt = con.prepareStatement("SELECT \n count(*) AS `cnt` \nFROM `aacg_hwid_bans` \nWHERE \n `hwid` = ? AND (`until` > ? OR `until` <= 0)")
            ) {
                pstmt.setString(1, hwid);
                // A ban counts while its until value, in epoch milliseconds, is later than now, or
                // when until is zero or less, which makes it permanent. A ban stored with until
                // set to now plus 60000 matches for one minute.
                pstmt.setLong(2, System.currentTimeMillis());

                try (ResultSet rset  = pstmt.executeQuery()) {
                    if (rset.next()) {
                        // Only a count of exactly zero clears the identifier. Any other outcome
                        // falls through to true.
                        if (rset.getInt(1) == 0) {
                            return false;
                        }
                    }
                }

                return true;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        /**
         * until uses the same scale that isBanned compares against: epoch milliseconds, or zero or
         * less for a ban that never ends.
         */
        public void banHwid(String hwid, long until, String comment) {
            try (
                    Connection con = DatabaseFactory.getInstance().getConnection();
                    PreparedStatement pstmt = con.prepareStatement("REPLACE INTO `aacg_hwid_bans` " +
                            " (`hwid`, `until`, `comment`) " +
                            "VALUES " +
                            " (?, ?, ?)")
            ) {
                pstmt.setString(1, hwid);
                pstmt.setLong(2, until);
                pstmt.setString(3, comment);

                pstmt.executeUpdate();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Shared by every module instance. It holds no state of its own.
     */
    private static final HWIDManager hwidManager = new HWIDManager();
    /**
     * Bit flags that select which of the four identifier parts go into the text. Bits 1, 2, 4 and
     * 8 match indexes 0 to 3 of the parts read from the packet.
     */
    private static final int MASK_CPU = 1;
    private static final int MASK_BIOS = 2;
    private static final int MASK_HDD = 4;
    private static final int MASK_MAC = 8;

    /**
     * Defaults to all four parts, and init can narrow it. Stored bans are compared against text
     * built with the current mask, and each enabled part adds 16 hex characters, so changing the
     * mask changes the text of every identifier.
     */
    private int hwidMask;

    public ActiveAntiCheatGuardModule() {
        hwidMask = MASK_CPU | MASK_BIOS | MASK_HDD | MASK_MAC;
    }

    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public CGModule init(String arg) {
        // A null argument keeps the mask set by the constructor. Only the text before the first
        // comma is read. It is a list of part names split on semicolons, matched without regard to
        // case after trimming, and unknown names are skipped. For example, "cpu; Mac,x" gives 1 |
        // 8 = 9.
        if (arg != null) {
            String[] args = arg.split(",");
            if (args.length > 0) {
                String hwidMaskText = args[0];

                // Stays null until a known name is seen. This tells an empty or wholly unknown
                // list apart from a real mask, and in that case all four parts are used again.
                Integer hwidMask = null;

                for(String hwidMaskTextComponent : hwidMaskText.split(";")) {
                    switch(hwidMaskTextComponent.trim().toUpperCase()) {
                        case "CPU":
                            hwidMask = (hwidMask != null ? hwidMask : 0) | MASK_CPU;
                            break;
                        case "BIOS":
                            hwidMask = (hwidMask != null ? hwidMask : 0) | MASK_BIOS;
                            break;
                        case "HDD":
                            hwidMask = (hwidMask != null ? hwidMask : 0) | MASK_HDD;
                            break;
                        case "MAC":
                            hwidMask = (hwidMask != null ? hwidMask : 0) | MASK_MAC;
                            break;
                    }
                }

                if (hwidMask != null) {
                    this.hwidMask = hwidMask;
                } else {
                    this.hwidMask = MASK_CPU | MASK_BIOS | MASK_HDD | MASK_MAC;
                }
            }
        }

        info("Initializing default ActiveAntiCheat module.");

        return this;
    }

    @Override
    public void done() {
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public AACGContext initClient(GameClient gameClient) {
        return new AACGContext(gameClient);
    }

    @Override
    public void doneClient(AACGContext aacgContext) {
        // Dropping the client reference makes later handlePacket calls on this context return
        // null.
        aacgContext.setGameClient(null);
    }

    @Override
    public GameCrypt<AACGContext, byte[]> initCrypt(AACGContext aacgContext) {
        return new GameCrypt<AACGContext, byte[]>() {

        };
    }

    @Override
    public L2GameClientPacket handlePacket(AACGContext aacgContext, int opcode, Integer opcodeEx) {
        if (aacgContext == null) {
            return null;
        }

        GameClient client = aacgContext.getGameClient();
        if (client == null) {
            return null;
        }

        // Only opcode 8 while the client is CONNECTED gets the checking AuthLogin. Every other
        // packet, and a login packet in any later state, returns null from this module.
        switch (opcode) {
            case 8:
                if (client.getState() != GameClient.GameClientState.CONNECTED) {
                    return null;
                }

                return new AuthLogin() {
                    // Stays null when fewer than 32 bytes remain after the read position. runImpl
                    // treats that as a refused login.
                    private long[] hwid = null;

                    // Formats one part as 16 lowercase hex digits: the high 32 bits, then the low
                    // 32 bits, each padded to 8 digits. For example, the value 0x1234 becomes
                    // 0000000000001234.
                    private String getHwidComponent(int idx) {
                        long component = hwid[idx];
                        return String.format("%08x%08x", (int)((component >> 32) & 0xFFFFFFFFL), (int)(component & 0xFFFFFFFFL) );
                    }

                    // Every enabled part, in the order CPU, BIOS, HDD, MAC, is joined into the
                    // text. With a mask of BIOS|MAC, the text is the BIOS part then the MAC part. If
                    // the mask has no bits set, the result is an empty string, not null.
                    private String getHwid() {
                        if (hwid == null) {
                            return null;
                        }

                        StringBuilder hwidText = new StringBuilder();

                        if ((ActiveAntiCheatGuardModule.this.hwidMask & MASK_CPU) != 0) {
                            hwidText.append(getHwidComponent(0));
                        }
                        if ((ActiveAntiCheatGuardModule.this.hwidMask & MASK_BIOS) != 0) {
                            hwidText.append(getHwidComponent(1));
                        }
                        if ((ActiveAntiCheatGuardModule.this.hwidMask & MASK_HDD) != 0) {
                            hwidText.append(getHwidComponent(2));
                        }
                        if ((ActiveAntiCheatGuardModule.this.hwidMask & MASK_MAC) != 0) {
                            hwidText.append(getHwidComponent(3));
                        }

                        return hwidText.toString();
                    }

                    @Override
                    protected void readImpl() {
                        // The base login fields are read first. The identifier is then taken with
                        // absolute reads counted back from the limit, so those reads do not move
                        // the position. Because the check below needs 32 remaining bytes, all four
                        // reads lie at or after the current position.
                        super.readImpl();

                        ByteBuffer buff;

                        // 32 byte HWID
                        if (((buff = getByteBuffer()) != null) && (buff.remaining() >= 32)) {
                            int lim = buff.limit();

                            hwid = new long[4];

                            // The four offsets are 8 bytes apart and end at the limit. Each long
                            // is read in the buffer's own byte order.
                            hwid[0] = buff.getLong(lim - 32); // CPU
                            hwid[1] = buff.getLong(lim - 24); // BIOS
                            hwid[2] = buff.getLong(lim - 16); // HDD
                            hwid[3] = buff.getLong(lim - 8); // MAC
                        }
                    }

                    @Override
                    protected void runImpl() {
                        GameClient client;
                        if ((client = getClient()) == null) {
                            return;
                        }

                        // A missing identifier is refused before any database access.
                        String hwid = getHwid();
                        if (hwid == null) {
                            client.close(new LoginFail(LoginFail.INCORRECT_ACCOUNT_INFO_CONTACT_CUSTOMER_SUPPORT));
                            return;
                        }

                        // The ban check runs before the normal login, and the text is stored in
                        // the context only after super.runImpl returns. A refused or failed login
                        // therefore leaves the context hwid null. Any exception here, including a
                        // database failure from isBanned, closes the client with
                        // SYSTEM_ERROR_LOGIN_LATER.
                        try {
                            if (hwidManager.isBanned(hwid)) {
                                client.close(new LoginFail(LoginFail.INCORRECT_ACCOUNT_INFO_CONTACT_CUSTOMER_SUPPORT));
                                return;
                            }

                            super.runImpl();

                            aacgContext.setHwid(getHwid());
                        } catch (Exception ex) {
                            client.close(new LoginFail(LoginFail.SYSTEM_ERROR_LOGIN_LATER));
                        }
                    }
                };
        }

        return null;
    }

    @Override
    public String getHWIDText(AACGContext aacgContext) {
        // Returns null until a login has passed the checks for this client.
        return aacgContext.getHwid();
    }

    @Override
    public void addHWIDBan(AACGContext aacgContext, String hwid, String ip, String account, String comment) {
        // An explicit hwid argument takes precedence over the one stored at login. With neither,
        // nothing is written and only a warning is logged.
        if (hwid == null) {
            hwid = aacgContext.getHwid();
        }

        if (hwid == null) {
            warn("ActiveAntiCheatModule: HWID is null for account \"" +account + "\" ip [" + ip + "]");
            return;
        }

        // An until of 0 makes the ban permanent under isBanned. The stored comment follows the
        // pattern account="..." ip=[...] comment: ....
        hwidManager.banHwid(hwid, 0, String.format("account=\"%s\" ip=[%s] comment: %s", account, ip, comment));
    }
}
