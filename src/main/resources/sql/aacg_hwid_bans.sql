CREATE TABLE IF NOT EXISTS `aacg_hwid_bans` (
  `hwid` VARCHAR(64) NOT NULL,
  `until` BIGINT NOT NULL DEFAULT 0,
  `comment` VARCHAR(255),
  PRIMARY KEY (`hwid`)
);
