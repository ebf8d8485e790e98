// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
    /**
     * Six constants only; Bukkit's Material has many more.
     */
    AIR, STONE, TNT, FLINT_AND_STEEL, LAVA_BUCKET, WATER_BUCKET;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
