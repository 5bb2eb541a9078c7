// Replacement for BetterVideoPlayer: a view over the platform's VideoView.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class BetterVideoPlayer extends FrameLayout {
    private final VideoView videoView;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSource(Uri source) {
        videoView.setVideoURI(source);
        videoView.start();
    }

    public void setSource(Uri source, Map<String, String> headers) {
        videoView.setVideoURI(source, headers);
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }
}
