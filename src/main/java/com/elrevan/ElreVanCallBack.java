/*
 * A single-method listener; each SDK call reports its ElreVanResult through onFinshed.
 */
package com.elrevan;

/**
 * The one callback every SDK call reports through.
 */
public interface ElreVanCallBack {
    void onFinshed(ElreVanResult result);
}
