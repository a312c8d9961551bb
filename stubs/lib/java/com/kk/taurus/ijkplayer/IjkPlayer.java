// Stand-in for IjkPlayer's decoder class (library not served): only named in a DecoderPlan; loads no native code.
package com.kk.taurus.ijkplayer;

public class IjkPlayer {
}
