/*
 * A second argument replaces the module setting. A failing line, such as packet before connect,
 * prints its stack trace and reading goes on. The module's done() runs at end of input, before
 * exit.
 */
package l2.gameserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HexFormat;

import l2.gameserver.handler.admincommands.AdminCommandHandler;
import l2.gameserver.network.l2.CGModule;
import l2.gameserver.network.l2.GameClient;

/**
 * Stand-in for the game server's start: reads the settings (and a module config that overrides
 * theirs), builds the module, then plays client sessions read as lines from standard input:
 * "connect ip", "packet hex", "enter name objectId isGM", "admin command line", "disconnect".
 */
public class GameServer {
    public static void main(String[] args) throws Exception {
        Config.load(args[0]);
        if (args.length > 1) {
            Config.CG_MODULE = args[1];
        }
        CGModule module = CGModule.getInstance();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        GameClient client = null;
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 2);
            try {
                switch (words[0]) {
                    case "connect":
                        client = new GameClient(module, words[1]);
                        break;
                    case "packet":
                        if (!client.receivePacket(HexFormat.of().parseHex(words[1].replace(" ", "")))) {
                            System.out.println("unhandled packet, opcode " + words[1].substring(0, 2));
                        }
                        System.out.println("HWID: " + client.getHwid());
                        break;
                    case "enter":
                        String[] character = words[1].split("\\s+");
                        client.enterWorld(character[0], Integer.parseInt(character[1]), Boolean.parseBoolean(character[2]));
                        break;
                    case "admin":
                        System.out.println("admin command handled: " + AdminCommandHandler.getInstance().useAdminCommandHandler(client.getActiveChar(), words[1]));
                        break;
                    case "disconnect":
                        client.disconnect();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
        module.done();
        System.exit(0);
    }
}
