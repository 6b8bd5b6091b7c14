package com.britetro.caspervip.ui.vod_vlc;

import com.britetro.caspervip.ui.vod_exo.VodActivity;

/**
 * Stand-in for the built-in VLC player screen, whose renderer is not part of this project: it
 * plays the stream as the ExoPlayer stand-in does.
 */
public class VodVlcActivity extends VodActivity {
}
