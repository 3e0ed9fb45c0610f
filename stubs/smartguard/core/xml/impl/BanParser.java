package smartguard.core.xml.impl;

import smartguard.api.entity.IHwidEntity;
import smartguard.api.entity.manager.ban.IBan;

/**
 * Stand-in for SmartGuard's ban list entries.
 */
public class BanParser {
    public record Ban(IHwidEntity hwid, String comment) implements IBan {
    }
}
