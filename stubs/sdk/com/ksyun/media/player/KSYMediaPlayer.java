// Stands in for the KSY player class: only the option enums the app passes to KSYTextureView.
package com.ksyun.media.player;

public class KSYMediaPlayer {

    public enum KSYReloadMode { KSY_RELOAD_MODE_ACCURATE }

    public enum KSYDecodeMode { KSY_DECODE_MODE_AUTO }
}
