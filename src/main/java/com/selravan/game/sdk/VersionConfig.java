package com.selravan.game.sdk;

/**
 * The newest version of the game and whether updating to it is forced.
 */
public final class VersionConfig {

    /**
     * Compared with the installed version code; once installed, even a forced update no longer
     * shows.
     */
    private final long _code;

    private final boolean _forceUpdate;

    public VersionConfig(long code, boolean forceUpdate) {
        _code = code;
        _forceUpdate = forceUpdate;
    }

    public long getCode() {
        return _code;
    }

    public boolean isForceUpdate() {
        return _forceUpdate;
    }
}
