// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
