package com.teltano.games.onboarding.presentation.model;

/**
 * A country or region shown in the flag picker: its lang_alter code, its name, its flag drawable
 * (0 when there is none) and whether choosing it first opens its regions.
 */
public class Flag {

    private final String code;
    private final String name;
    private final boolean hasRegion;
    private final int flagResId;

    public Flag(String code, String name, boolean hasRegion, int flagResId) {
        this.code = code;
        this.name = name;
        this.hasRegion = hasRegion;
        this.flagResId = flagResId;
    }

    /**
     * A region, which has no regions of its own.
     */
    public Flag(String code, String name, int flagResId) {
        this(code, name, false, flagResId);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getFlagResId() {
        return flagResId;
    }

    public boolean hasSubFlag() {
        return hasRegion;
    }
}
