// Stand-in for the Bukkit API (no registry serves it): the sounds DonutPay plays.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_BASS, ENTITY_PLAYER_LEVELUP
}
