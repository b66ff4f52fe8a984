// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_LAND, BLOCK_CHEST_OPEN, BLOCK_ENCHANTMENT_TABLE_USE, BLOCK_NOTE_BLOCK_BELL,
    BLOCK_NOTE_BLOCK_CHIME, BLOCK_NOTE_BLOCK_PLING, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO, UI_BUTTON_CLICK, UI_TOAST_CHALLENGE_COMPLETE
}
